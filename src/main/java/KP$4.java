/*
 * Menu item that loads a graph through the owner's loadGraph method.
 */
import javax.swing.JMenu;

final class KP$4 extends KP.KPMenuItem {
    final KP outer;

    KP$4(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.loadGraph();
    }
}
