/*
 * Menu item that asks the time panel kptp to change its targets.
 */
import javax.swing.JMenu;

final class KP$95 extends KP.KPMenuItem {
    final KP outer;

    KP$95(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.kptp.changeTargets();
    }
}
