/*
 * A menu item that toggles the menu node's hidden flag. It is offered only when the graph has no
 * flow.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

final class KPGraphPanel$5 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$5(KPGraphPanel panel, String name, JPopupMenu menu, Vector items) {
		panel.super(name, menu, items);
		this.panel = panel;
	}

	boolean shouldShow() {
		if (panel.menuNode.graph.flow == null)
			return true; 
		return false;
	}

	void doAction() {
		panel.menuNode.hidden = !panel.menuNode.hidden;
	}
}
