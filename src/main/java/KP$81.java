/*
 * Menu item that toggles kpgp.fadeLinesinMorph. Its text names what the next click will do, e.g.
 * "don't fade lines" while fading is on.
 */
import javax.swing.JMenu;

final class KP$81 extends KP.KPMenuItem {
    final KP outer;

    KP$81(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.kpgp.fadeLinesinMorph) {
            outer.kpgp.fadeLinesinMorph = false;
            setText("fade lines");
        }
        else {
            outer.kpgp.fadeLinesinMorph = true;
            setText("don't fade lines");
        }
    }
}
