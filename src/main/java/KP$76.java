/*
 * Per-graph menu item that gives the graph a new Flow, replacing any old one, then refreshes.
 */
import javax.swing.JMenu;

final class KP$76 extends KP.KPMenuItem {
    final KP outer;

    KP$76(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        graph.flow = new Flow(graph);
        graph.refresh();
    }
}
