/*
 * Per-graph menu item that folds leaf nodes into their neighbours. For each visible node it counts
 * the shown links to visible children and parents. A node with exactly one such link is absorbed
 * by the node at the other end, then the graph refreshes.
 */
import java.util.ListIterator;

import javax.swing.JMenu;

final class KP$37 extends KP.KPMenuItem {
    final KP outer;

    KP$37(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        ListIterator nli = graph.getNodes().listIterator();
        while (nli.hasNext()) {
            KPNode n = (KPNode) nli.next();
            if (n.hidden) {
                continue;
            }
            int totalLinks = 0;
            // other ends as the last counted neighbour; it is used only when the count is 1, so it
            // is then the single neighbour and never null.
            KPNode other = null;
            if (n.getChildren() != null) {
                for (int i = 0; i < n.getChildren().size(); i++) {
                    KPLink l = (KPLink) n.getChildren().get(i);
                    if (l.showLink() && l.child.hidden == false) {
                        totalLinks++;
                        other = l.child;
                    }
                }
            }
            if (n.getParents() != null) {
                for (int i = 0; i < n.getParents().size(); i++) {
                    KPLink l = (KPLink) n.getParents().get(i);
                    if (l.showLink() && l.parent.hidden == false) {
                        totalLinks++;
                        other = l.parent;
                    }
                }
            }
            if (totalLinks == 1) {
                // absorb runs during the scan, so whatever it changes in n or other is seen by the
                // checks of the nodes that come later.
                other.absorb(n);
            }
        }
        graph.refresh();
    }
}
