/*
 * Swing action whose every firing asks the owner KP to redo its last undone action.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class KP$102 extends AbstractAction {
    final KP outer;

    KP$102(KP owner) {
        outer = owner;
    }

    public void actionPerformed(ActionEvent e) {
        outer.redoLastAction();
    }
}
