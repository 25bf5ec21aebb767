/**
 * Settings row bound to an AnnealLayout; localAction copies the row's current value into the
 * layout's edgeDownWeight.
 */
final class EdgeDownWeightRow extends AnnealLayout.actionRow {
    final AnnealLayout annealLayout;
    EdgeDownWeightRow(AnnealLayout layout,String name,double initialValue) {
	layout.super(name, initialValue);
	annealLayout = layout;
    }
    public void localAction() {
	annealLayout.edgeDownWeight = value;
    }
}
