/*
 * Check-box item that makes the owner's simulation a LinearThresholdSimulation on g, keeping the
 * current one if it already is that type.
 */
import javax.swing.JMenu;

final class KP$57 extends KP.KPCheckBoxMenuItem {
    final KP outer;

    KP$57(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (outer.simulation == null ||
            (outer.simulation instanceof LinearThresholdSimulation == false)) {
            outer.simulation = new LinearThresholdSimulation(g, outer);
        }
    }
}
