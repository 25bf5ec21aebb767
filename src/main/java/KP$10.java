/*
 * Menu item that saves a PNG graph image, passing 3 to saveGraphImage where KP$9 passes 1.
 */
import javax.swing.JMenu;

final class KP$10 extends KP.KPMenuItem {
    final KP outer;

    KP$10(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.saveGraphImage("PNG", 3);
    }
}
