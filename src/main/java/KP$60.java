/*
 * Menu item that opens the simulation settings. When no simulation exists and kpgp is present, it
 * first creates a plain Simulation on the current graph.
 */
import javax.swing.JMenu;

final class KP$60 extends KP.KPMenuItem {
    final KP outer;

    KP$60(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation == null && outer.kpgp != null) {
            outer.simulation = new Simulation(outer.kpgp.getGraph(), outer);
        }
        if (outer.simulation != null) {
            outer.simulation.settings();
        }
    }
}
