/*
 * Per-graph menu item that recenters the graph's layout, then refreshes that graph.
 */
import javax.swing.JMenu;

final class KP$43 extends KP.KPMenuItem {
    final KP outer;

    KP$43(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        graph.recenter();
        graph.refresh();
    }
}
