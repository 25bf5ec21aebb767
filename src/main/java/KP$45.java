/*
 * Check-box item that toggles the selection. When every node is already in the current node set,
 * or the graph has no node list, the set is cleared; otherwise every node is added.
 */
import java.util.Iterator;

import javax.swing.JMenu;

final class KP$45 extends KP.KPCheckBoxMenuItem {
    final KP outer;

    KP$45(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (g.getNodes() == null || g.currentNodeSet.size() == g.getNodes().size()) {
            g.clearCurrentNodeSet();
        }
        else {
            Iterator i = g.getNodes().iterator();
            while (i.hasNext()) {
                KPNode n = (KPNode) i.next();
                n.addToCurrentNodeSet();
            }
        }
    }
}
