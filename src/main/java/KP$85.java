/*
 * Menu item that clears kpgp's interrupted flag before morphing, so each morph starts
 * uninterrupted.
 */
import javax.swing.JMenu;

final class KP$85 extends KP.KPMenuItem {
    final KP outer;

    KP$85(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.kpgp.interrupted = false;
        outer.kpgp.morph();
    }
}
