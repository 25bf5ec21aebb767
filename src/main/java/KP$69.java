/*
 * Per-graph menu item that prints each node's id and its value of the attribute named by
 * marketFieldName, largest value first as ordered by KP$70. The nodes are copied into an array and
 * sorted, then the attribute's index is looked up in attNames. If no name matches, nothing is
 * printed.
 */
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JMenu;

final class KP$69 extends KP.KPMenuItem {
    final KP outer;

    KP$69(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (g.getNodes() == null) {
            return;
        }
        String marketFieldName = "HN_Total";
        KPNode[] tmpArray = new KPNode[g.getNodes().size()];
        int i = 0;
        Iterator j = g.getNodes().iterator();
        while (j.hasNext()) {
            tmpArray[i++] = (KPNode) j.next();
        }
        Arrays.sort(tmpArray, new KP$70(this));
        int field = -1;
        // The loop runs to the end, so if the name appears twice the last matching index wins.
        for (i = 0; i < g.attNames.size(); i++) {
            if (marketFieldName.equals(g.attNames.get(i))) {
                field = i;
            }
        }
        if (field == -1) {
            return;
        }
        // Each value must be a String holding a number, as parseDouble requires.
        for (i = 0; i < tmpArray.length; i++) {
            System.out.println("" + tmpArray[i].id + " has val " +
                               Double.parseDouble((String) tmpArray[i].getAttValue(field)));
        }
    }
}
