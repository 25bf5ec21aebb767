import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Toggles a flow sink.
 */
final class KPGraphPanel$19 extends KPGraphPanel.GPCBMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$19(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Appears only while a flow is active.
	 */
	boolean shouldShow() {
		if (panel.menuNode.graph.flow != null)
			return true;
		else
			return false;
	}

	boolean isSelected() {
		LinkedList l = null;
		if (panel.menuNode.graph.flow != null)
			l = panel.menuNode.graph.flow.sinks;
		if (l == null || !(l.contains(panel.menuNode))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Called when item is clicked. Toggles the node as a flow sink; a source
	 * is never made a sink.
	 */
	void doAction() {
		// Assumes a flow exists, since shouldShow offers this item only then.
		LinkedList l = panel.menuNode.graph.flow.sinks;
		if (!l.contains(panel.menuNode)) {
			// A node that is already a source is not added as a sink.
			if (!panel.menuNode.graph.flow.sources.contains(panel.menuNode))
				l.add(panel.menuNode);
		} else {
			l.remove(panel.menuNode);
		}
		// Recomputed after every toggle so flow values match the sinks.
		panel.menuNode.graph.flow.recompute();
	}
}
