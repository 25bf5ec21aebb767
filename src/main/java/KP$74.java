/*
 * Menu item that shows the simulation's time panel, only when a simulation exists.
 */
import javax.swing.JMenu;

final class KP$74 extends KP.KPMenuItem {
    final KP outer;

    KP$74(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.simulation != null) {
            outer.simulation.showTimePanel();  
        }
    }
}
