import javax.swing.JMenu;

final class KP$58 extends KP.KPCheckBoxMenuItem {
    final KP outer;
    private final KP self;

    KP$58(KP owner, String name, JMenu menu, KP kp) {
        owner.super(name, menu);
        outer = owner;
        self = kp;
    }

    public void doEachGraph(KPGraph g) {
        // Keeps an existing CascadeSimulation, including subclasses; anything else is replaced.
        if (outer.simulation == null || (outer.simulation instanceof CascadeSimulation == false)) {
            outer.simulation = new CascadeSimulation(g, self);
        }
    }
}
