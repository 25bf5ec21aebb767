/*
 * Menu item that processes saved iterations. It asks for an input file, then an output file, and
 * passes both to processEvaluationResult. A null answer to either prompt stops it, and a
 * simulation with a policy is required.
 */
import java.io.File;

import javax.swing.JMenu;

final class KP$68 extends KP.KPMenuItem {
    final KP outer;

    KP$68(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation != null && outer.simulation.policy != null) {
            File f = outer.askForFile("File to read iterations from");
            if (f != null) {
                File o = outer.askForFile("File to save processed iterations");
                if (o != null) {
                    outer.simulation.policySearch.processEvaluationResult(f, o);
                }
            }
        }
    }
}
