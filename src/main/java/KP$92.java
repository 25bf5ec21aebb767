/*
 * Per-graph menu item that copies the current graph's feature map and settings to every other
 * graph in kpgp.graphSeries, then updates their graphics. It returns early when there is no
 * series.
 */
import javax.swing.JMenu;

final class KP$92 extends KP.KPMenuItem {
    final KP outer;

    KP$92(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        if (outer.kpgp.graphSeries == null) {
            return;
        }
        KPGraph current = outer.kpgp.getGraph();
        for (int i = 0; i < outer.kpgp.graphSeries.size(); i++) {
            KPGraph that = (KPGraph) outer.kpgp.graphSeries.get(i);
            // The reference check skips the source graph, so it is never copied onto itself.
            if (that != current) {
                that.featureMap.copyMap(current.featureMap);
                that.copySettingsFrom(current);
                that.updateGraphics();
            }
        }
    }
}
