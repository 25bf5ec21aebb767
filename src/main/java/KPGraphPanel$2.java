import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

/**
 * Renames the node and sets its label.
 */
final class KPGraphPanel$2 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$2(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	void doAction() {
		String s = JOptionPane.showInputDialog("New name for the node:",
				panel.menuNode.name); // get new label for this node
		System.out.println("Input dialog returned " + s);
		// Null means the dialog was cancelled; the old name is kept.
		if (s != null) {
			// Name and label are set together so they stay equal.
			panel.menuNode.name = s;
			panel.menuNode.setLabel(s);
		}
	}
}
