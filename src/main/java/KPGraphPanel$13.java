import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Makes all nodes of the graph visible again.
 */
final class KPGraphPanel$13 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$13(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Only needed when some nodes are hidden.
	 */
	boolean shouldShow() {
		return !panel.menuNode.graph.allNodesVisible;
	}

	void doAction() {
		// Every node is unhidden, including ones hidden by earlier selections.
		ListIterator nli = panel.menuNode.graph.getNodes().listIterator();
		while (nli.hasNext()) {
			KPNode n = (KPNode) nli.next();
			n.hidden = false;
		}
		// Clearing shownNodes and setting the flag hides this item again via shouldShow.
		panel.menuNode.graph.shownNodes = null;
		panel.menuNode.graph.allNodesVisible = true;
	}
}
