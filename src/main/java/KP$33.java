import javax.swing.JMenu;

final class KP$33 extends KP.KPMenuItem {
    final KP outer;

    KP$33(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph graph) {
        // Spin dialog over the graph attribute minPositiveLinkStrength, no lower than 1.
        new KP$34(this, "Choose minimum link strength to be shown",
                  "minPositiveLinkStrength", 1, graph);
    }
}
