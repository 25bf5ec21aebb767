/*
 * Per-graph menu item that runs the simulation in a new thread with feedback on, creating a plain
 * Simulation on g if none exists.
 */
import javax.swing.JMenu;

final class KP$71 extends KP.KPMenuItem {
    final KP outer;

    KP$71(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (outer.simulation == null) {
            outer.simulation = new Simulation(g, outer);
        }
        outer.simulation.feedback = true;
        outer.simulation.runInNewThread();
    }
}
