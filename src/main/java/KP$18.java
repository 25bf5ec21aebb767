/*
 * Menu item that undoes the last recorded action, the same call as the action KP$101.
 */
import javax.swing.JMenu;

final class KP$18 extends KP.KPMenuItem {
    final KP outer;

    KP$18(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.undoLastAction();
    }
}
