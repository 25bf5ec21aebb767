/*
 * Per-graph menu item that sets the graph's magnification to 2.0, one of the fixed zoom steps.
 */
import javax.swing.JMenu;

final class KP$49 extends KP.KPMenuItem {
    final KP outer;

    KP$49(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.setMagnification(2.0);
    }
}
