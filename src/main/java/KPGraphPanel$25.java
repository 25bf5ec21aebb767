import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Sets an item in the HashMap of blocked links. This link will be blocked when
 * the flow simulation is recalculated later.
 */
final class KPGraphPanel$25 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$25(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	boolean shouldShow() {
		if (panel.menuLink.graph.flow != null) {
			if (panel.menuLink.graph.flow.blockedLinks.get(panel.menuLink) == null) // NOT already blocked
				return true;
			else
				return false;
		}
		return false;
	}

	void doAction() {
		// The link is both key and value; a non-null get marks it blocked, which KPGraphPanel$26
		// checks.
		panel.menuLink.graph.flow.blockedLinks.put(panel.menuLink, panel.menuLink);
		// Recomputed at once so the block takes effect.
		panel.menuLink.graph.flow.recompute();
	}
}
