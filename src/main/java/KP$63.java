/*
 * Menu item that opens the policy search settings, only when a simulation and its policySearch
 * both exist.
 */
import javax.swing.JMenu;

final class KP$63 extends KP.KPMenuItem {
    final KP outer;

    KP$63(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation != null && outer.simulation.policySearch != null) {
            outer.simulation.policySearch.settings();
        }
    }
}
