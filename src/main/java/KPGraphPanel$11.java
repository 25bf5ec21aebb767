/**
 * Repeats showing the neighborhood to a fixed depth.
 */
final class KPGraphPanel$11 extends KPAction {
	final KPGraphPanel$10 dialog;

	KPGraphPanel$11(KPGraphPanel$10 dialog) {
		this.dialog = dialog;
	}

	/**
	 * Expects data as {KPGraph, KPNode, Integer}, built by KPGraphPanel$10; it does not refresh.
	 */
	public void redoAction() {
		KPGraph g = (KPGraph) data[0];
		KPNode n = (KPNode) data[1];
		int depth = ((Integer) data[2]).intValue();
		g.selectOnlyNeighborhood(n, depth);
		g.showOnlyCurrentSelection();
	}
}
