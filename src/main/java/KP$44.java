/*
 * Per-graph menu item that rotates the graph by π/4, 45 degrees per use, then refreshes the panel.
 */
import javax.swing.JMenu;

final class KP$44 extends KP.KPMenuItem {
    final KP outer;

    KP$44(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.doRotate(Math.PI / 4);
        outer.kpgp.refresh();
    }
}
