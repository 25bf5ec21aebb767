/**
 * Settings row bound to an AnnealLayout; localAction copies the row's current value into the
 * layout's edgeWeight.
 */
final class EdgeWeightRow extends AnnealLayout.actionRow {
    final AnnealLayout annealLayout;
    EdgeWeightRow(AnnealLayout layout,String name,double initialValue) {
	layout.super(name, initialValue);
	annealLayout = layout;
    }
    public void localAction() {
	annealLayout.edgeWeight = value;
    }
}
