/*
 * Per-graph menu item that asks the owner to add links for shared children among the keys of the
 * current node set.
 */
import javax.swing.JMenu;

final class KP$20 extends KP.KPMenuItem {
    final KP outer;

    KP$20(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        outer.addLinksForSharedChildren(g.currentNodeSet.keySet());
    }
}
