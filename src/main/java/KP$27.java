/*
 * Per-graph menu item that opens a FontChanger window for the graph, built with the owner KP.
 */
import javax.swing.JMenu;

final class KP$27 extends KP.KPMenuItem {
    final KP outer;

    KP$27(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        KP.FontChanger fc = new KP.FontChanger(outer, graph);
        fc.setVisible(true);
    }
}
