/*
 * Per-graph menu item: doEachGraph calls readCoraData with null on the graph it is given.
 */
import javax.swing.JMenu;

final class KP$15 extends KP.KPMenuItem {
    final KP outer;

    KP$15(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.readCoraData(null);
    }
}
