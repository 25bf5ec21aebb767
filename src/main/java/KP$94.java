/*
 * Menu item that sets the time panel's out-link stream to whichever of two fixed node ids exist in
 * the current graph, passing null as the first argument.
 */
import java.util.Vector;

import javax.swing.JMenu;

final class KP$94 extends KP.KPMenuItem {
    final KP outer;

    KP$94(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        Vector tmp = new Vector();
        if (outer.kpgp.getGraph().findNode("pat") != null) {
            tmp.add("pat");
        }
        if (outer.kpgp.getGraph().findNode("lee") != null) {
            tmp.add("lee");
        }
        outer.kptp.setLinkStream(null, tmp, KPTimePanel.OUTLINK);
    }
}
