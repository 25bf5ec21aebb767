/*
 * Menu item that writes the policy search's evaluations to a file asked of the user. It runs only
 * with a simulation that has a policy, and a null file writes nothing.
 */
import java.io.File;

import javax.swing.JMenu;

final class KP$67 extends KP.KPMenuItem {
    final KP outer;

    KP$67(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation != null && outer.simulation.policy != null) {
            File f = outer.askForFile("File to save iterations");
            if (f != null) {
                outer.simulation.policySearch.saveEvaluationsInFile(f);
            }
        }
    }
}
