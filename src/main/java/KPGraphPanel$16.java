import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Pinning of a node.
 */
final class KPGraphPanel$16 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$16(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Hidden if the node is already fixed or a flow is active.
	 */
	boolean shouldShow() {
		if (panel.menuNode.fixed || panel.menuNode.graph.flow != null)
			return false;
		return true;
	}

	void doAction() {
		// Setting fixed hides this item and makes KPGraphPanel$15 appear, since both read this
		// flag.
		panel.menuNode.fixed = true;
	}
}
