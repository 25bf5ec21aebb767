/*
 * Menu item whose action delegates entirely to the owner's annealSeries, passing no arguments.
 */
import javax.swing.JMenu;

final class KP$88 extends KP.KPMenuItem {
    final KP outer;

    KP$88(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.annealSeries();
    }
}
