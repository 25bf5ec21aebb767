/*
 * Per-graph menu item that flips the layout upside down about getMaxY, which is read once before
 * any node moves; with a maximum of 400, a node at y 100 goes to 300.
 */
import java.util.ListIterator;

import javax.swing.JMenu;

final class KP$41 extends KP.KPMenuItem {
    final KP outer;

    KP$41(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        if (graph.getNodes() == null) {
            return;
        }
        int maxY = graph.getMaxY();
        ListIterator nli = graph.getNodes().listIterator();
        while (nli.hasNext()) {
            KPNode n = (KPNode) nli.next();
            n.setY(maxY - n.getY());
        }
        graph.refresh();
    }
}
