/*
 * Menu item that loads layout data through the owner's loadLayoutData method.
 */
import javax.swing.JMenu;

final class KP$6 extends KP.KPMenuItem {
    final KP outer;

    KP$6(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.loadLayoutData();
    }
}
