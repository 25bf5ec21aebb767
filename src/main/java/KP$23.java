/*
 * Menu item that re-runs the shortAl layout on the current graph in jiggle mode, then refreshes.
 * It does nothing when no graph is shown.
 */
import javax.swing.JMenu;

final class KP$23 extends KP.KPMenuItem {
    final KP outer;

    KP$23(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        KPGraph g = outer.kpgp.getGraph();
        if (g != null) {
            outer.shortAl.justJiggle = true;
            outer.shortAl.layout(g);
            outer.refresh();
        }
    }
}
