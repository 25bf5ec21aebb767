/**
 * Settings row bound to an AnnealLayout holding text; localAction copies its stringValue into the
 * layout's XAxisFeature.
 */
final class XAxisFeatureRow extends AnnealLayout.actionRow {
    final AnnealLayout annealLayout;
    XAxisFeatureRow(AnnealLayout layout,String name,String initialValue) {
	layout.super(name, initialValue);
	annealLayout = layout;
    }
    public void localAction() {
	annealLayout.XAxisFeature = stringValue;
    }
}
