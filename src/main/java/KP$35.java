/*
 * Per-graph menu item that hides one-way links. A link from n to a child stays only when the child
 * has a link back to n that is itself shown. Every other link is hidden, then the graph refreshes.
 */
import java.util.ListIterator;

import javax.swing.JMenu;

final class KP$35 extends KP.KPMenuItem {
    final KP outer;

    KP$35(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        ListIterator li = graph.getNodes().listIterator();
        while (li.hasNext()) {
            KPNode n = (KPNode) li.next();
            // A node without a child list has no links of its own to hide.
            if (n.getChildren() == null) {
                continue;
            }
            ListIterator cli = n.getChildren().listIterator();
            while (cli.hasNext()) {
                KPLink l = (KPLink) cli.next();
                KPNode child = l.child;
                KPLink r = child.findChildLink(n);
                // Because hiding runs in list order, a reverse link hidden earlier in the pass no
                // longer counts as shown.
                if (r != null && r.showLink() == true) {
                    continue;
                }
                l.hide();
            }
        }
        graph.refresh();
    }
}
