/**
 * Repeats the action of the menu item stored in data[0].
 */
final class KPGraphPanel$1 extends KPAction {
	final KPGraphPanel.GPMenuItem menuItem;

	KPGraphPanel$1(KPGraphPanel.GPMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	/**
	 * Replays via data[0], which must hold a GPMenuItem; the captured menuItem is not used.
	 */
	public void redoAction() {
		((KPGraphPanel.GPMenuItem) data[0]).doAction();
	}
}
