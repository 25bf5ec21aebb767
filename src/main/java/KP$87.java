/*
 * Menu item that loads a graph series through the owner's loadGraphSeries method.
 */
import javax.swing.JMenu;

final class KP$87 extends KP.KPMenuItem {
    final KP outer;

    KP$87(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.loadGraphSeries();
    }
}
