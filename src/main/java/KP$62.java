/*
 * Menu item that shows the simulation's policy; it does nothing without a simulation or a policy.
 */
import javax.swing.JMenu;

final class KP$62 extends KP.KPMenuItem {
    final KP outer;

    KP$62(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation != null && outer.simulation.policy != null) {
            outer.simulation.policy.show();
        }
    }
}
