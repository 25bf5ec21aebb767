import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Chooses how the link is drawn.
 */
final class KPGraphPanel$27 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$27(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Choose straight or curved drawing
	 */
	void doAction() {
		Object[] possibleValues = { "Straight Line",
				"Straight Line Segments", "Quadratic Curve", "Cubic Curve" };
		// The option index must match the mode constants, since mode also indexes possibleValues
		// for the default.
		int selectedValue = JOptionPane.showOptionDialog(null,
				"Whether and how to use curves for this line", // MESSAGE
				"Whether and how to use curves for this line", // TITLE
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				possibleValues, possibleValues[panel.menuLink.mode]);
		// Closing the dialog, or choosing the current mode, changes nothing.
		if (selectedValue != JOptionPane.CLOSED_OPTION && selectedValue != panel.menuLink.mode) {
			panel.menuLink.mode = selectedValue;
			// A quadratic curve needs one control point; defaults are set only when none exist, so
			// existing points are kept.
			if (panel.menuLink.mode == KPLink.QuadCurve
					&& (panel.menuLink.internalX == null || panel.menuLink.internalX.length < 1)) { // set default control point for arc
				panel.menuLink.internalX = new double[1];
				panel.menuLink.internalY = new double[1];
				panel.menuLink.internalX[0] = 0.3;
				panel.menuLink.internalY[0] = 0.7;
			} else if (panel.menuLink.mode == KPLink.CubicCurve
					&& (panel.menuLink.internalX == null || panel.menuLink.internalX.length < 2)) { // set default control points for bezier
				panel.menuLink.internalX = new double[2];
				panel.menuLink.internalY = new double[2];
				panel.menuLink.internalX[0] = 0.3;
				panel.menuLink.internalY[0] = 0.6;
				panel.menuLink.internalX[1] = 0.7;
				panel.menuLink.internalY[1] = 0.8;
			}
		}
	}
}
