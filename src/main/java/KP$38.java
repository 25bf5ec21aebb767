import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JMenu;

final class KP$38 extends KP.KPMenuItem {
    final KP outer;

    KP$38(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        Vector newNodes = new Vector();
        ListIterator nli = graph.getNodes().listIterator();
        while (nli.hasNext()) {
            KPNode n = (KPNode) nli.next();
            if (n.hidden == false && n.absorbedNodes != null) {
                // Copied before unAbsorb runs, so newNodes keeps every absorbed node; unAbsorb
                // removes each from the list, which is walked from its end.
                newNodes.addAll(n.absorbedNodes);
                for (int i = n.absorbedNodes.size() - 1; i >= 0; i--) {
                    n.unAbsorb((KPNode) n.absorbedNodes.get(i));
                }
            }
        }
        System.out.println("added back " + newNodes.size() + "new nodes");
        // Only the restored nodes are handed to the annealer as moveable; the field is cleared
        // again once layout returns.
        outer.anneal.moveableNodes = newNodes;
        outer.anneal.layout(graph);
        outer.anneal.moveableNodes = null;
    }
}
