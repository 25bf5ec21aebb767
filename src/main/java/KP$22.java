/*
 * Per-graph menu item whose doEachGraph is empty, so every graph it receives is left as is.
 */
import javax.swing.JMenu;

final class KP$22 extends KP.KPMenuItem {
    final KP outer;

    KP$22(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
    }
}
