/*
 * Per-graph menu item that shows only the current selection, then records a KP$47 entry holding
 * the graph at the head of actionsReversed.
 */
import javax.swing.JMenu;

final class KP$46 extends KP.KPMenuItem {
    final KP outer;

    KP$46(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.showOnlyCurrentSelection();
        KPAction a = new KP$47(this);
        a.data = new Object[1];
        a.data[0] = g;
        outer.actionsReversed.add(0, a);
        g.refresh();
    }
}
