/*
 * Frees a pinned node: the item appears only while menuNode.fixed is true, and clearing that flag
 * is its whole action.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Unpinning of a node.
 */
final class KPGraphPanel$15 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$15(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	boolean shouldShow() {
		return panel.menuNode.fixed;
	}

	void doAction() {
		panel.menuNode.fixed = false;
	}
}
