/*
 * Per-graph menu item that sets the graph's magnification to 0.5, one of the fixed zoom steps.
 */
import javax.swing.JMenu;

final class KP$52 extends KP.KPMenuItem {
    final KP outer;

    KP$52(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.setMagnification(0.5);
    }
}
