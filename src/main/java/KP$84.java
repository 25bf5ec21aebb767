/*
 * Menu item that sets the morph destination; the morph item is enabled once an origin is also set.
 */
import javax.swing.JMenu;

final class KP$84 extends KP.KPMenuItem {
    final KP outer;

    KP$84(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.kpgp.setMorphDestination();
        if (outer.kpgp.morphOrigin != null) {
            outer.morphItem.setEnabled(true);
        }
    }
}
