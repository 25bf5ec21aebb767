/**
 * Settings row bound to an AnnealLayout; localAction copies the row's current value into the
 * layout's jiggleEdgeDistanceWeight.
 */
final class JiggleEdgeDistanceWeightRow extends AnnealLayout.actionRow {
    final AnnealLayout annealLayout;
    JiggleEdgeDistanceWeightRow(AnnealLayout layout,String name,double initialValue) {
	layout.super(name, initialValue);
	annealLayout = layout;
    }
    public void localAction() {
	annealLayout.jiggleEdgeDistanceWeight = value;
    }
}
