/*
 * Menu item whose action delegates entirely to the owner's saveGraphPS, passing no arguments.
 */
import javax.swing.JMenu;

final class KP$12 extends KP.KPMenuItem {
    final KP outer;

    KP$12(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.saveGraphPS();
    }
}
