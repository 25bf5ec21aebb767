/**
 * Spinner to determine the maximum neighbor distance shown around the menu
 * node.
 */
final class KPGraphPanel$10 extends SpinDialog {
	/**
	 * Owning menu item, used to reach the panel and its menu node on each spinner change.
	 */
	final KPGraphPanel$9 menuItem;

	KPGraphPanel$10(KPGraphPanel$9 menuItem, String title, int initialValue, int minValue, Object target) {
		super(title, initialValue, minValue, target);
		this.menuItem = menuItem;
	}

	/**
	 * Each spinner change selects the menu node's neighborhood up to stateValue steps, shows only
	 * that selection, records a repeatable action and redraws.
	 */
	public void localStateChanged() {
		menuItem.panel.menuNode.graph.selectOnlyNeighborhood(menuItem.panel.menuNode, stateValue);
		menuItem.panel.menuNode.graph.showOnlyCurrentSelection();
		KPAction a = new KPGraphPanel$11(this);
		a.name = "show neighborhood to fixed depth";
		a.data = new Object[] { menuItem.panel.menuNode.graph, menuItem.panel.menuNode,
				new Integer(stateValue) };
		// Index 0 keeps the newest action first; data holds graph, node and depth in the order
		// KPGraphPanel$11 reads them back.
		menuItem.panel.parent.actionsReversed.add(0, a);
		menuItem.panel.menuNode.graph.refresh();
	}
}
