/*
 * Unblocks a link in the flow simulation; the item appears only when a flow exists and the link is
 * a key in its blockedLinks map.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Unblocks the link.
 */
final class KPGraphPanel$26 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$26(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Shown only for a blocked link.
	 */
	boolean shouldShow() {
		if (panel.menuLink.graph.flow != null) {
			if (panel.menuLink.graph.flow.blockedLinks.get(panel.menuLink) != null)
				return true;
			else
				return false;
		} else
			return false;
	}

	void doAction() {
		// Removing the key and recomputing puts the link back into the flow at once, relying on
		// the flow that shouldShow checked for.
		panel.menuLink.graph.flow.blockedLinks.remove(panel.menuLink);
		panel.menuLink.graph.flow.recompute();
	}
}
