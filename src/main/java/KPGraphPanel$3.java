import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Shown only if we're in a simulation.
 */
final class KPGraphPanel$3 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$3(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	boolean shouldShow() {
		// doAction reaches simulation.policy, so the item is offered only while a simulation
		// exists.
		if (panel.parent.simulation != null)
			return true;
		else
			return false;

	}

	/**
	 * Adds a repVisit rule for the menu node to the simulation policy.
	 */
	void doAction() {
		panel.parent.simulation.policy.addRule(0, panel.menuNode, Policy.repVisit);
	} // end of doAction()
}
