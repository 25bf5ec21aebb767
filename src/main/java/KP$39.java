/*
 * Per-graph menu item that unhides every node, sets allNodesVisible and refreshes. It reverses
 * KP$40, which hides them all.
 */
import java.util.ListIterator;

import javax.swing.JMenu;

final class KP$39 extends KP.KPMenuItem {
    final KP outer;

    KP$39(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        ListIterator nli = graph.getNodes().listIterator();
        while (nli.hasNext()) {
            KPNode n = (KPNode) nli.next();
            n.hidden = false;
        }
        graph.allNodesVisible = true;
        graph.refresh();
    }
}
