/*
 * Menu item that starts a new MorphSeriesThread for the owner each time it is chosen.
 */
import javax.swing.JMenu;

final class KP$89 extends KP.KPMenuItem {
    final KP outer;

    KP$89(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        KP.MorphSeriesThread ms = new KP.MorphSeriesThread(outer);
        ms.start();
    }
}
