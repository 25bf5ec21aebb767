/*
 * Per-graph menu item that loads a policy. It makes sure a simulation exists for g, then shows a
 * file chooser opened at dataPath with a filter built for "pol", and passes the chosen file to
 * loadPolicy.
 */
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;

final class KP$61 extends KP.KPMenuItem {
    final KP outer;

    KP$61(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (outer.simulation == null) {
            outer.simulation = new Simulation(g, outer);
        }
        JFileChooser jfc = new JFileChooser(outer.dataPath);
        jfc.setDialogTitle("File containing policy");
        ExampleFileFilter eff = new ExampleFileFilter("pol");
        jfc.addChoosableFileFilter(eff);
        int returnVal = jfc.showOpenDialog(outer.kpgp);
        // Any result other than approval, such as a cancel, loads nothing and leaves the current
        // policy in place.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File loadFile = jfc.getSelectedFile();
            outer.simulation.loadPolicy(loadFile);
        }
    }
}
