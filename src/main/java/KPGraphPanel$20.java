/*
 * Rebuilds the current node set from nodes sharing the menu node's value for the attribute in
 * menuAttItem. doAction clears the set first, then scans every node of the graph and adds each
 * whose value matches.
 */
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Restricts the selection to nodes whose value for the menu attribute matches
 * that of menuNode.
 */
final class KPGraphPanel$20 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$20(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	public void doAction() {
		// With no attribute chosen, the current set is left untouched.
		if (panel.menuAttItem == null)
			return;
		panel.menuNode.graph.clearCurrentNodeSet();
		Object value = panel.menuNode.getAttValue(panel.menuAttItem.attVal);
		System.out.println("Restricting to nodes with value " + value);
		Iterator i;
		for (i = panel.menuNode.graph.getNodes().iterator(); i.hasNext();) {
			KPNode n = (KPNode) i.next();
			Object nv = n.getAttValue(panel.menuAttItem.attVal);
			// Matching uses the menu node's value's equals, so a value of 3 picks every node also
			// holding 3.
			if (value.equals(nv)) {
				System.out.println("Matched " + n);
				n.addToCurrentNodeSet();
			}
		}
	}
}
