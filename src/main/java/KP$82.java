/*
 * Menu item that toggles kpgp.extendLinesinMorph. Its text names what the next click will do, e.g.
 * "don't extend lines" while extending is on.
 */
import javax.swing.JMenu;

final class KP$82 extends KP.KPMenuItem {
    final KP outer;

    KP$82(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        if (outer.kpgp.extendLinesinMorph) {
            outer.kpgp.extendLinesinMorph = false;
            setText("extend lines");
        }
        else {
            outer.kpgp.extendLinesinMorph = true;
            setText("don't extend lines");
        }
    }
}
