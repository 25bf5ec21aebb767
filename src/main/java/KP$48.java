/*
 * Per-graph menu item that sets the graph's magnification to 4.0, its largest fixed zoom step.
 */
import javax.swing.JMenu;

final class KP$48 extends KP.KPMenuItem {
    final KP outer;

    KP$48(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.setMagnification(4.0);
    }
}
