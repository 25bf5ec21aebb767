/*
 * Per-graph menu item that opens a spin dialog on minArrowFan, shown in whole degrees with minimum
 * 1; 0.5 radians shows as 28.
 */
import javax.swing.JMenu;

final class KP$29 extends KP.KPMenuItem {
    final KP outer;

    KP$29(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        new KP$30(this, "Choose minimum arrow fan-out",
                  (int) (graph.minArrowFan * 180 / Math.PI), 1, graph);
    }
}
