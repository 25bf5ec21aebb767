/*
 * A menu item that unblocks the menu node in the graph's flow and recomputes it. It is offered
 * only when a flow exists and the node is in blockedNodes, the reverse of the block item.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

final class KPGraphPanel$7 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$7(KPGraphPanel panel, String name, JPopupMenu menu, Vector items) {
		panel.super(name, menu, items);
		this.panel = panel;
	}

	boolean shouldShow() {
		if (panel.menuNode.graph.flow != null && panel.menuNode.graph.flow.blockedNodes.get(panel.menuNode) != null)
			return true; 
		return false;
	}

	void doAction() {
		panel.menuNode.graph.flow.blockedNodes.remove(panel.menuNode);
		panel.menuNode.graph.flow.recompute();
	}
}
