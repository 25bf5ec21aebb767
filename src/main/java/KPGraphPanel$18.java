import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Toggles a flow source.
 */
final class KPGraphPanel$18 extends KPGraphPanel.GPCBMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$18(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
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

	/**
	 * Is toggle check enabled?
	 */
	boolean isSelected() {
		// With no flow the list stays null, which counts as unchecked.
		LinkedList l = null;
		if (panel.menuNode.graph.flow != null)
			l = panel.menuNode.graph.flow.sources;
		if (l == null || !(l.contains(panel.menuNode))) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Called when item is clicked. Toggles the node as a flow source; a sink
	 * is never made a source.
	 */
	void doAction() {
		if (panel.menuNode.graph.flow == null) {
			// Creates the flow when absent so the source list exists.
			panel.menuNode.graph.flow = new Flow(panel.menuNode.graph);
		}
		if (!panel.menuNode.graph.flow.sources.contains(panel.menuNode)) {
			// A node that is already a sink is left unchanged and is not added as a source.
			if (!panel.menuNode.graph.flow.sinks.contains(panel.menuNode)) {
				panel.menuNode.graph.flow.sources.add(panel.menuNode);
			}
		} else {
			panel.menuNode.graph.flow.sources.remove(panel.menuNode);
		}
		// Recomputed after every toggle so flow values match the current sources.
		panel.menuNode.graph.flow.recompute();
	}
}
