/*
 * Menu item that adds a graph property, chosen from the first graph's feature map, to the time
 * panel for the whole series. It needs a series of at least two graphs.
 */
import javax.swing.JMenu;

final class KP$93 extends KP.KPMenuItem {
    final KP outer;

    KP$93(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.kpgp.graphSeries == null || outer.kpgp.graphSeries.size() <= 1) {
            return;
        }
        GraphAction ga = ((KPGraph) outer.kpgp.graphs.getFirst()).featureMap.chooseGraphAction(this,
                "Graph property");
        outer.kptp.addFeature(ga, outer.kpgp.graphSeries);
    }
}
