/*
 * Menu item that replaces kpgp's graph with a newly constructed KPGraph.
 */
import javax.swing.JMenu;

final class KP$3 extends KP.KPMenuItem {
    final KP outer;

    KP$3(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.kpgp.setGraph(new KPGraph());
    }
}
