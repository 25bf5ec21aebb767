import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Shows the flow through the link while a flow is active.
 */
final class KPGraphPanel$24 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$24(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	boolean shouldShow() {
		if (panel.menuLink.graph.flow != null) {
		    // The label is rewritten on each visibility check, so it shows the current flow value.
		    item.setText("Flow = "+panel.menuLink.graph.flow.flowValue(panel.menuLink));
			return true;
		} else
			return false;
	}
}
