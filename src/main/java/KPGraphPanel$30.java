/*
 * Adds a node labelled "new" at the menu click point to each graph shown in the panel.
 */
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Creates a new node at the click point.
 */
final class KPGraphPanel$30 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$30(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	void doAction() {
		ListIterator li = panel.graphs.listIterator();
		while (li.hasNext()) {
			KPGraph g = (KPGraph) li.next();
			KPNode n = new KPNode("new", panel.menuX, panel.menuY, g);
			g.addNode(n);
			// Only the rectangle the new node covers is repainted, sized from that node.
			panel.refresh(panel.menuX, panel.menuY, n.getWidth(), n.getHeight());
		}
	}
}
