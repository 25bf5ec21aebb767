/*
 * Offers to graph a chosen function of the menu node across every graph in the series. doAction
 * looks up the node by label in each series graph and passes those targets, with the feature
 * chosen from the node's feature map, to addFeature.
 */
import java.util.Vector;

import javax.swing.JPopupMenu;

final class KPGraphPanel$14 extends KPGraphPanel.GPMenuItem {
	final KPGraphPanel panel;

	KPGraphPanel$14(KPGraphPanel panel, String text, JPopupMenu menu, Vector possibleItems) {
		panel.super(text, menu, possibleItems);
		this.panel = panel;
	}

	/**
	 * Shown if there are alternate targets to graph against.
	 */
	boolean shouldShow() {
		// One graph gives nothing to compare against, so at least two are needed.
		if (panel.graphSeries != null && panel.graphSeries.size() > 1)
			return true;
		else
			return false;
	}

	void doAction() {
		KPNode[] targets = new KPNode[panel.graphSeries.size()];
		int i;
		for (i = 0; i < targets.length; i++) {
			KPGraph g = (KPGraph) panel.graphSeries.get(i);
			targets[i] = g.findNode(panel.menuNode.getLabel());
		}

		panel.parent.kptp.addFeature(panel.menuNode.graph.featureMap.chooseNodeAction(item,
				"Function to graph for " + panel.menuNode.getLabel()), targets);
	}
}
