/*
 * Menu item that saves the graph through the owner's saveGraphKP method.
 */
import javax.swing.JMenu;

final class KP$7 extends KP.KPMenuItem {
    final KP outer;

    KP$7(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.saveGraphKP();
    }
}
