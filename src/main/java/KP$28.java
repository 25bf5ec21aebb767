/*
 * Check-box item that flips node and link transparency together on each graph, records both field
 * names in changedFields, and refreshes the graph.
 */
import javax.swing.JMenu;

final class KP$28 extends KP.KPCheckBoxMenuItem {
    final KP outer;

    KP$28(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        g.nodesAreTransparent = !g.nodesAreTransparent;
        g.linksAreTransparent = !g.linksAreTransparent;
        // The contains checks keep each name in changedFields once, however often the item is
        // toggled.
        if (g.changedFields.contains("nodesAreTransparent") == false) {
            g.changedFields.add("nodesAreTransparent");
        }
        if (g.changedFields.contains("linksAreTransparent") == false) {
            g.changedFields.add("linksAreTransparent");
        }
        g.refresh();
    }
}
