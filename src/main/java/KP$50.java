/*
 * Per-graph menu item that sets the graph's magnification to 1.5, one of the fixed zoom steps.
 */
import javax.swing.JMenu;

final class KP$50 extends KP.KPMenuItem {
    final KP outer;

    KP$50(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.setMagnification(1.5);
    }
}
