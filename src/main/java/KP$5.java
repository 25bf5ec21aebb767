/*
 * Menu item that loads attribute data through the owner's loadAttributeData method.
 */
import javax.swing.JMenu;

final class KP$5 extends KP.KPMenuItem {
    final KP outer;

    KP$5(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.loadAttributeData();
    }
}
