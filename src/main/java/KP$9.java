/*
 * Menu item that saves a PNG graph image, passing 1 where KP$10 passes 3.
 */
import javax.swing.JMenu;

final class KP$9 extends KP.KPMenuItem {
    final KP outer;

    KP$9(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.saveGraphImage("PNG", 1);
    }
}
