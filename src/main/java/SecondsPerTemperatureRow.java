/**
 * Settings row bound to an AnnealLayout; localAction copies the row's current value into the
 * layout's secondsPerTemperature.
 */
final class SecondsPerTemperatureRow extends AnnealLayout.actionRow {
    final AnnealLayout annealLayout;
    SecondsPerTemperatureRow(AnnealLayout layout,String name,double initialValue) {
	layout.super(name, initialValue);
	annealLayout = layout;
    }
    public void localAction() {
	annealLayout.secondsPerTemperature = value;
    }
}
