/*
 * Search menu item. It asks for a string, then in every graph of kpgp.graphs collects the nodes
 * whose label or any String attribute contains it. It unhides them, makes them the graph's current
 * node set and reports the count in the title. If any matched, they become outer.nodes and circle
 * once.
 */
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

final class KP$19 extends KP.KPMenuItem {
    final KP outer;

    KP$19(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        String searchString = JOptionPane.showInputDialog(this, "Search for nodes matching ");
        // Cancelling the dialog gives null and leaves every graph unchanged.
        if (searchString == null) {
            return;
        }
        outer.foundNodes = new LinkedList();
        int foundNum = 0;
        ListIterator gli = outer.kpgp.graphs.listIterator();
        while (gli.hasNext()) {
            KPGraph graph = (KPGraph) gli.next();
            Iterator ni = graph.getNodes().iterator();
            while (ni.hasNext()) {
                KPNode n = (KPNode) ni.next();
                boolean found = false;
                // indexOf is case-sensitive, so a search for "a" does not match a label "A".
                if (n.getLabel() != null && n.getLabel().indexOf(searchString) > -1) {
                    found = true;
                }
                else {
                    // Attributes are read by index over attNames; values that are not Strings are
                    // never matched.
                    for (int i = 0; i < graph.attNames.size(); i++) {
                        Object o = n.getAttIndex(i);
                        if (o != null && o instanceof String &&
                            (((String) o)).indexOf(searchString) > -1) {
                            found = true;
                        }
                    }
                }
                if (found == true) {
                    outer.foundNodes.add(n);
                    n.hidden = false;
                    // Matches outside x 0..1000 or y 0..800 are moved to (500, 500) so they can be
                    // seen; a node at (1200, 300) goes to (500, 500).
                    if (n.getX() > 1000 || n.getX() < 0 || n.getY() < 0 || n.getY() > 800) {
                        n.setX(500);
                        n.setY(500);
                    }
                    foundNum++;
                }
            }
            graph.clearCurrentNodeSet();
            graph.addToCurrentNodeSet(outer.foundNodes);
            // Each graph overwrites the title, so it ends showing the counts of the last graph in
            // the list.
            outer.setTitle(outer.programString + ": showing " + graph.currentNodeSet.size() + " of " + graph.size() +
                           " nodes");
        }
        // The found nodes circle once (KP$105) to draw the eye.
        if (foundNum > 0) {
            outer.nodes = outer.foundNodes;
            new KP$105(outer).start();
        }
    }
}
