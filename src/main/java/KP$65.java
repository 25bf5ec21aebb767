import javax.swing.JMenu;

final class KP$65 extends KP.KPMenuItem {
    final KP outer;

    KP$65(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        // Replaces any existing policy with a new one for the simulation's graph, when there is a
        // simulation.
        if (outer.simulation != null) {
            outer.simulation.policy = new Policy(outer.simulation.graph);
        }
    }
}
