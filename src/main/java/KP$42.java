/*
 * Per-graph menu item that mirrors the layout about getMaxX; subtracting each node's width keeps
 * boxes aligned, so with maximum 500 and width 40, x 100 becomes 360.
 */
import java.util.ListIterator;

import javax.swing.JMenu;

final class KP$42 extends KP.KPMenuItem {
    final KP outer;

    KP$42(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        if (graph.getNodes() == null) {
            return;
        }
        int maxX = graph.getMaxX();
        ListIterator nli = graph.getNodes().listIterator();
        while (nli.hasNext()) {
            KPNode n = (KPNode) nli.next();
            n.setX(maxX - n.getX() - n.getWidth());
        }
        graph.refresh();
    }
}
