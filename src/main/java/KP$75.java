/*
 * Menu item that calls setAllNonAdopters on the simulation, doing nothing when none exists.
 */
import javax.swing.JMenu;

final class KP$75 extends KP.KPMenuItem {
    final KP outer;

    KP$75(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation != null) {
                outer.simulation.setAllNonAdopters();
        }
    }
}
