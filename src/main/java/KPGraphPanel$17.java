import java.awt.Color;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JPopupMenu;

/**
 * Controls the fill color for whatever node you're on and whatever is the
 * current layout field.
 */
final class KPGraphPanel$17 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$17(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Shown only when no flow is active.
	 */
	boolean shouldShow() {
		if (panel.menuNode.graph.flow == null)
			return true;
		return false;
	}

	void doAction() {
		KPGraph g = panel.menuNode.graph;
		// The color is keyed by the current attribute index and this node's value for it.
		int index = g.currentAtt;
		String fieldName = g.getAttName(index);

		Object value = panel.menuNode.getAttIndex(index);
		// Fallback name, used only in the dialog title, when the attribute has no name.
		if (fieldName == null || fieldName.length() == 0)
			fieldName = "field value";
		Color c = JColorChooser.showDialog(item,
				"Fill color when " + fieldName + " = " + value,
				panel.menuNode.getFillColor());
		// Null means the chooser was cancelled; nothing changes and there is no repaint.
		if (c != null) {
			panel.menuNode.graph.setAttValueColor(index,
					panel.menuNode.getAttIndex(index), c);
			panel.refresh();
		}

	}
}
