import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Determines whether the background image draws in background.
 */
final class KPGraphPanel$29 extends KPGraphPanel.GPCBMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$29(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * overridden to only be shown if first graph has a background
	 */
	boolean shouldShow() {
		// Only the first graph in graphs is checked; an empty list hides the item.
		ListIterator li = panel.graphs.listIterator();
		if (!li.hasNext())
			return false;
		KPGraph g = ((KPGraph) li.next());
		if (g.backgroundImage != null)
			return true;
		else
			return false;
	}
}
