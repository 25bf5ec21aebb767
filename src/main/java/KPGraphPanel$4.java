/*
 * A menu item that switches the panel into add-link mode. The next non-right press chooses the
 * destination node.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

final class KPGraphPanel$4 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$4(KPGraphPanel panel, String name, JPopupMenu menu, Vector items) {
		panel.super(name, menu, items);
		this.panel = panel;
	}

	void doAction() {
		panel.addingALink = true;
	}
}
