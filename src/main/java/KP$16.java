/*
 * Menu item that shuts the program down through shutDown, the same path as closing the window.
 */
import javax.swing.JMenu;

final class KP$16 extends KP.KPMenuItem {
    final KP outer;

    KP$16(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.shutDown();
    }
}
