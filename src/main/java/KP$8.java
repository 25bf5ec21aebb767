/*
 * Menu item whose action delegates entirely to the owner's saveGraphWMF, passing no arguments.
 */
import javax.swing.JMenu;

final class KP$8 extends KP.KPMenuItem {
    final KP outer;

    KP$8(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.saveGraphWMF();
    }
}
