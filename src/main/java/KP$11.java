/*
 * Menu item that saves a jpeg graph image, passing 3 to saveGraphImage like KP$10.
 */
import javax.swing.JMenu;

final class KP$11 extends KP.KPMenuItem {
    final KP outer;

    KP$11(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.saveGraphImage("jpeg", 3);
    }
}
