/**
 * Settings row bound to an AnnealLayout; localAction copies the row's current value into the
 * layout's edgeCrossWeight.
 */
final class EdgeCrossWeightRow extends AnnealLayout.actionRow {
    final AnnealLayout annealLayout;
    EdgeCrossWeightRow(AnnealLayout layout,String name,double initialValue) {
	layout.super(name, initialValue);
	annealLayout = layout;
    }
    public void localAction() {
	annealLayout.edgeCrossWeight = value;
    }
}
