/*
 * Per-graph menu item that resets the simulation onto g. A running simulation is paused first, a
 * SimpleSimulation is created if none exists, and then it is initialised for g.
 */
import javax.swing.JMenu;

final class KP$54 extends KP.KPMenuItem {
    final KP outer;

    KP$54(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (outer.simulation != null) {
            outer.simulation.pause();
        }
        if (outer.simulation == null) {
            outer.simulation = new SimpleSimulation(g, outer);
        }
        outer.simulation.initialize(g);
    }
}
