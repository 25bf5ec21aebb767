/**
 * adjust strength
 */
final class KPGraphPanel$22 extends SpinDialog {
	final KPGraphPanel$21 menuItem;

	KPGraphPanel$22(KPGraphPanel$21 menuItem, String title, int initialValue, Object target) {
		super(title, initialValue, target);
		this.menuItem = menuItem;
	}

	/**
	 * Each spinner step applies the new strength at once and, while a flow is active, recomputes
	 * it so flows reflect the change.
	 */
	public void localStateChanged() {
		menuItem.panel.menuLink.setStrength(stateValue);
		if(menuItem.panel.menuLink.graph.flow != null) {
			menuItem.panel.menuLink.graph.flow.recompute();
		}
	}

	/**
	 * Repaints the panel once the state change has been applied.
	 */
	public void afterStateChanged() {
		menuItem.panel.refresh();
	}
}
