/*
 * Menu item that clears the time panel kptp through its clear method.
 */
import javax.swing.JMenu;

final class KP$96 extends KP.KPMenuItem {
    final KP outer;

    KP$96(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.kptp.clear();
    }
}
