import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Shown if the link has attribute values.
 */
final class KPGraphPanel$23 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$23(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Shown if the link has attValues
	 */
	boolean shouldShow() {
		// This class adds no action; only its visibility depends on attValues being non-null.
		if (panel.menuLink.attValues != null)
			return true;
		else
			return false;
	}
}
