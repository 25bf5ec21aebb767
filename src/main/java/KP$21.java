/*
 * Per-graph menu item that links siblings. It collects every pair of nodes that share at least one
 * parent. Then it adds a child link each way between the two and marks both new links with a
 * "structural" attribute of true. All pairs are gathered before any link is added, so the scan
 * reads the parent lists as they were before this call.
 */
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JMenu;

final class KP$21 extends KP.KPMenuItem {
    final KP outer;

    KP$21(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        Vector pairs = new Vector();
        int n = 0;
        ListIterator li = g.getNodes().listIterator();
        while (li.hasNext()) {
            KPNode i = (KPNode) li.next();
            n++;
            // Only the nodes after i are paired with it, so each pair is recorded once.
            ListIterator lj = g.getNodes().listIterator(n);
            while (lj.hasNext()) {
                KPNode j = (KPNode) lj.next();
                if (j == i) {
                    continue;
                }
                // A node with no parent list can share no parent, so the pair is skipped.
                if (i.getParents() == null || j.getParents() == null) {
                    continue;
                }
                boolean found = false;
                ListIterator ci = i.getParents().listIterator();
                // found stops at the first shared parent, so each pair is recorded once, as (A, B)
                // with A before B in the node list.
                while (ci.hasNext() && found == false) {
                    KPLink linki = (KPLink) ci.next();
                    ListIterator cj = j.getParents().listIterator();
                    while (cj.hasNext() && found == false) {
                        KPLink linkj = (KPLink) cj.next();
                        // Parents are compared with equals, not by reference.
                        if (linki.parent.equals(linkj.parent)) {
                            Vector pair = new Vector();
                            pair.add(i);
                            pair.add(j);
                            pairs.add(pair);
                            found = true;
                        }
                    }
                }
            }
        }
        Boolean t = new Boolean(true);
        // Nodes A, B and C, all with parent P, give the pairs (A, B), (A, C) and (B, C), so six
        // new links in all.
        for (int ix = 0; ix < pairs.size(); ix++) {
            KPNode i = (KPNode) ((Vector) pairs.get(ix)).get(0);
            KPNode j = (KPNode) ((Vector) pairs.get(ix)).get(1);
            KPLink newLink1 = i.addChild(j);
            KPLink newLink2 = j.addChild(i);
            // attValues is replaced by a fresh map that holds only the structural flag.
            newLink1.attValues = new HashMap();
            newLink1.attValues.put("structural", t);
            newLink2.attValues = new HashMap();
            newLink2.attValues.put("structural", t);
        }
    }
}
