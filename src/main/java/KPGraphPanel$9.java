/*
 * A menu item, offered only when the graph has no flow, that opens a spin dialog titled "Depth of
 * neighborhood". The dialog is given the values 3 and 1 and the node's graph, and is placed at the
 * node's coordinates.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

final class KPGraphPanel$9 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$9(KPGraphPanel panel, String name, JPopupMenu menu, Vector items) {
		panel.super(name, menu, items);
		this.panel = panel;
	}

	boolean shouldShow() {
		if (panel.menuNode.graph.flow == null)
			return true; 
		return false;
	}

	void doAction() {
		SpinDialog sd = new KPGraphPanel$10(this, "Depth of neighborhood", 3, 1, panel.menuNode.graph);
		sd.setLocation(panel.menuNode.getX(), panel.menuNode.getY());
	}
}
