/*
 * Per-graph menu item that hides every node, clears allNodesVisible and refreshes. It reverses
 * KP$39, which shows them all.
 */
import java.util.ListIterator;

import javax.swing.JMenu;

final class KP$40 extends KP.KPMenuItem {
    final KP outer;

    KP$40(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        ListIterator nli = graph.getNodes().listIterator();
        while (nli.hasNext()) {
            KPNode n = (KPNode) nli.next();
            n.hidden = true;
        }
        graph.allNodesVisible = false;
        graph.refresh();
    }
}
