/*
 * A menu item that blocks the menu node in the graph's flow and recomputes it. It is offered only
 * when a flow exists and the node is not already a key in blockedNodes.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

final class KPGraphPanel$6 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$6(KPGraphPanel panel, String name, JPopupMenu menu, Vector items) {
		panel.super(name, menu, items);
		this.panel = panel;
	}

	boolean shouldShow() {
		if (panel.menuNode.graph.flow != null && panel.menuNode.graph.flow.blockedNodes.get(panel.menuNode) == null)
			return true; 
		return false;
	}

	void doAction() {
		// The node is stored as both key and value. The show checks test only whether the key is
		// present.
		panel.menuNode.graph.flow.blockedNodes.put(panel.menuNode, panel.menuNode);
		panel.menuNode.graph.flow.recompute();
	}
}
