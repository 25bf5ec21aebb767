/*
 * Lets the user pick the panel background color, starting the chooser at the current one. A
 * cancelled chooser returns null, leaving color and display unchanged.
 */
import java.awt.Color;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;

final class KPGraphPanel$28 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$28(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	void doAction() {
		Color c = JColorChooser.showDialog(item, "background color",
				panel.backgroundColor);
		if (c != null) {
			panel.backgroundColor = c;
			panel.refresh();
		}
	}
}
