/*
 * Menu item that sets the morph origin; the morph item is enabled once a destination is also set.
 */
import javax.swing.JMenu;

final class KP$83 extends KP.KPMenuItem {
    final KP outer;

    KP$83(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.kpgp.setMorphOrigin();
        if (outer.kpgp.morphDestination != null) {
            outer.morphItem.setEnabled(true);
        }
    }
}
