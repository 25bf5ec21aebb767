/*
 * Per-graph menu item that sets the graph's magnification to 0.25, its smallest fixed zoom step.
 */
import javax.swing.JMenu;

final class KP$53 extends KP.KPMenuItem {
    final KP outer;

    KP$53(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.setMagnification(0.25);
    }
}
