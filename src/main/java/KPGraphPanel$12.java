import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Defined neighborhood.
 */
final class KPGraphPanel$12 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$12(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Shown only when no flow is active.
	 */
	boolean shouldShow() {
		if (panel.menuNode.graph.flow == null)
			return true;
		return false;
	}

	void doAction() {
		// A one-element data array marks the first run: the path is asked once, then the node and
		// path are stored for later runs.
		if (redoAction.data.length == 1) {
			String pd = JOptionPane.showInputDialog(
					"Path to define neighborhood", "");
			// A cancelled dialog stores nothing, so a later run asks again.
			if (pd == null)
				return;
			redoAction.data = new Object[] { redoAction.data[0], panel.menuNode, pd };

		}
		// Uses the stored node rather than the current menu node.
		panel.menuNode.graph.selectDefinedNeighborhood(
				(String) redoAction.data[2], (KPNode) redoAction.data[1]);
	}
}
