/**
 * Settings row bound to an AnnealLayout; localAction copies the row's current value into the
 * layout's edgeDistanceWeight.
 */
final class EdgeDistanceWeightRow extends AnnealLayout.actionRow {
    final AnnealLayout annealLayout;
    EdgeDistanceWeightRow(AnnealLayout layout,String name,double initialValue) {
	layout.super(name, initialValue);
	annealLayout = layout;
    }
    public void localAction() {
	annealLayout.edgeDistanceWeight = value;
    }
}
