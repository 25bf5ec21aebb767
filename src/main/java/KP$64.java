/*
 * Menu item that runs a policy search from the simulation's current policy, creating a
 * HillClimbingPolicySearch on first use. Without a simulation it does nothing.
 */
import javax.swing.JMenu;

final class KP$64 extends KP.KPMenuItem {
    final KP outer;

    KP$64(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation != null) {
            if (outer.simulation.policySearch == null) {
                outer.simulation.policySearch = new HillClimbingPolicySearch(outer.simulation);
            }
            // The policy is assigned on every run, so each search starts from whatever policy is
            // current at that moment.
            outer.simulation.policySearch.currentPolicy = outer.simulation.policy;
            outer.simulation.policySearch.search();
        }
    }
}
