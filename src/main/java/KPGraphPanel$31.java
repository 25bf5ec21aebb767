import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * recalculates many things in updateGraphics of every graph.
 */
final class KPGraphPanel$31 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$31(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	void doAction() {
		// Every graph in the panel is updated, not only the menu node's graph.
		ListIterator li = panel.graphs.listIterator();
		while (li.hasNext()) {
			KPGraph g = (KPGraph) li.next();
			g.updateGraphics();
		}
	} // end of doAction()
}
