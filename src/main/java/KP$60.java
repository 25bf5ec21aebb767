import javax.swing.JMenu;

final class KP$60 extends KP.KPMenuItem {
    final KP outer;
    private final KP self;

    KP$60(KP owner, String name, JMenu menu, KP kp) {
        owner.super(name, menu);
        outer = owner;
        self = kp;
    }

    public void doAction() {
        // A base Simulation is made only when none exists and a panel is present; the second check
        // covers the case where none was made.
        if (outer.simulation == null && outer.kpgp != null) {
            outer.simulation = new Simulation(outer.kpgp.getGraph(), self);
        }
        if (outer.simulation != null) {
            outer.simulation.settings();
        }
    }
}
