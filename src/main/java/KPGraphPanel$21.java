import java.awt.Point;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Opens a dialog to set the link strength.
 */
final class KPGraphPanel$21 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$21(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Adjust strength
	 */
	void doAction() {
		// The spinner starts at the strength truncated to an int.
		SpinDialog s = new KPGraphPanel$22(this, "Set link strength", (int) panel.menuLink.strength,
			panel.menuLink);
		// intended dialog location is based on the east side of related node in
		// window coords

		Point p = panel.parent.scrollPane.getViewport().getViewPosition();
		s.setLocation(panel.menuLink.parent.getX() - p.x + panel.menuLink.parent.getWidth(),
			panel.menuLink.parent.getY() - p.y);
	}
}
