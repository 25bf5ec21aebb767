/*
 * Per-graph menu item that pauses the owner's simulation; with no simulation it does nothing.
 */
import javax.swing.JMenu;

final class KP$73 extends KP.KPMenuItem {
    final KP outer;

    KP$73(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (outer.simulation != null) {
            outer.simulation.pause();
        }
    }
}
