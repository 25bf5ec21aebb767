/*
 * Swing action whose every firing asks the owner KP to undo its last recorded action.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class KP$101 extends AbstractAction {
    final KP outer;

    KP$101(KP owner) {
        outer = owner;
    }

    public void actionPerformed(ActionEvent e) {
        outer.undoLastAction();
    }
}
