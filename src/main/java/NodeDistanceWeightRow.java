/**
 * Settings row bound to an AnnealLayout; localAction copies the row's current value into the
 * layout's nodeDistanceWeight.
 */
final class NodeDistanceWeightRow extends AnnealLayout.actionRow {
    final AnnealLayout annealLayout;
    NodeDistanceWeightRow(AnnealLayout layout,String name,double initialValue) {
	layout.super(name, initialValue);
	annealLayout = layout;
    }
    public void localAction() {
	annealLayout.nodeDistanceWeight = value;
    }
}
