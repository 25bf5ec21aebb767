/*
 * Per-graph menu item that hides leaf nodes. It counts each node's links to visible children and
 * visible parents. A node with exactly one such link is hidden, and the graph is marked as not
 * fully visible.
 */
import java.util.ListIterator;

import javax.swing.JMenu;

final class KP$36 extends KP.KPMenuItem {
    final KP outer;

    KP$36(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        ListIterator nli = graph.getNodes().listIterator();
        while (nli.hasNext()) {
            KPNode n = (KPNode) nli.next();
            int totalLinks = 0;
            if (n.getChildren() != null) {
                for (int i = 0; i < n.getChildren().size(); i++) {
                    if (((KPLink) n.getChildren().get(i)).child.hidden == false) {
                        totalLinks++;
                    }
                }
            }
            if (n.getParents() != null) {
                for (int i = 0; i < n.getParents().size(); i++) {
                    if (((KPLink) n.getParents().get(i)).parent.hidden == false) {
                        totalLinks++;
                    }
                }
            }
            // Hiding happens in the same pass, so later nodes no longer count a hidden neighbour:
            // in a chain A–B–C listed in that order, A is hidden, then B has one visible link and
            // is hidden too, while C ends with none.
            if (totalLinks == 1) {
                graph.allNodesVisible = false;
                n.hidden = true;
            }
        }
        graph.refresh();
    }
}
