/*
 * Menu item that shows a DifferenceGraph built from kpgp's current morph origin and destination.
 */
import javax.swing.JMenu;

final class KP$86 extends KP.KPMenuItem {
    final KP outer;

    KP$86(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.kpgp.setGraph(new DifferenceGraph(outer.kpgp.morphOrigin, outer.kpgp.morphDestination));
    }
}
