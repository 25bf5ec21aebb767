/*
 * Menu item that saves the simulation's policy to a file asked of the user. It needs a simulation
 * with a policy, and a null file saves nothing.
 */
import java.io.File;

import javax.swing.JMenu;

final class KP$66 extends KP.KPMenuItem {
    final KP outer;

    KP$66(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation != null && outer.simulation.policy != null) {
            File f = outer.askForFile("File to save policy (must end in .pol)");
            if (f != null) {
                outer.simulation.policy.save(f);
            }
        }
    }
}
