/*
 * Check-box item that makes the owner's simulation a ViscositySimulation on g, keeping the current
 * one if it already is that type.
 */
import javax.swing.JMenu;

final class KP$56 extends KP.KPCheckBoxMenuItem {
    final KP outer;

    KP$56(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (outer.simulation == null ||
            (outer.simulation instanceof ViscositySimulation == false)) {
            outer.simulation = new ViscositySimulation(g, outer);
        }
    }
}
