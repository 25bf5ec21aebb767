import javax.swing.JMenu;

final class KP$57 extends KP.KPCheckBoxMenuItem {
    final KP outer;
    private final KP self;

    KP$57(KP owner, String name, JMenu menu, KP kp) {
        owner.super(name, menu);
        outer = owner;
        self = kp;
    }

    public void doEachGraph(KPGraph g) {
        // Swaps in a LinearThresholdSimulation only when none, or another kind, is set.
        if (outer.simulation == null ||
            (outer.simulation instanceof LinearThresholdSimulation == false)) {
            outer.simulation = new LinearThresholdSimulation(g, self);
        }
    }
}
