/*
 * Menu item that opens the anneal layout's settings for the graph kpgp currently shows.
 */
import javax.swing.JMenu;

final class KP$24 extends KP.KPMenuItem {
    final KP outer;

    KP$24(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.anneal.settings(outer.kpgp.getGraph());
    }
}
