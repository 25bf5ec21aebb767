/*
 * A menu item that calls selectOnlyComponent on the graph for the node under the menu. It is
 * offered only when the graph has no flow.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

final class KPGraphPanel$8 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$8(KPGraphPanel panel, String name, JPopupMenu menu, Vector items) {
		panel.super(name, menu, items);
		this.panel = panel;
	}

	boolean shouldShow() {
		if (panel.menuNode.graph.flow == null)
			return true; 
		return false;
	}

	void doAction() {
		panel.menuNode.graph.selectOnlyComponent(panel.menuNode);
	}
}
