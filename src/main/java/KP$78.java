/*
 * Per-graph menu item that turns flow animation on and starts it, only for graphs with a Flow.
 */
import javax.swing.JMenu;

final class KP$78 extends KP.KPMenuItem {
    final KP outer;

    KP$78(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (g.flow != null) {
            g.flow.animateFlow = true;
            g.flow.animateFlow();
        }
    }
}
