/*
 * Menu item whose action delegates entirely to the owner's doAbout, passing no arguments.
 */
import javax.swing.JMenu;

final class KP$97 extends KP.KPMenuItem {
    final KP outer;

    KP$97(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.doAbout();
    }
}
