/*
 * Check-box item whose field lives on the graph's Flow. After the superclass's per-graph step, the
 * flow is recomputed when the graph has one.
 */
import javax.swing.JMenu;

final class KP$77 extends KP.KPCheckBoxMenuItem {
    final KP outer;

    KP$77(KP owner, String name, JMenu menu, String fieldName) {
        owner.super(name, menu, fieldName);
        outer = owner;
    }

    public Object targetObject(KPGraph g) {
        return g.flow;
    }

    public void doEachGraph(KPGraph g) {
        super.doEachGraph(g);
        if (g.flow != null) {
            g.flow.recompute();
        }
    }
}
