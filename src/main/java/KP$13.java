/*
 * Menu item whose action delegates entirely to the owner's saveMorphApplet, passing no arguments.
 */
import javax.swing.JMenu;

final class KP$13 extends KP.KPMenuItem {
    final KP outer;

    KP$13(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.saveMorphApplet();
    }
}
