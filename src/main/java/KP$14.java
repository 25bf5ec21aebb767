/*
 * Menu item that prints through the owner's doPrint, then refreshes the display afterwards.
 */
import javax.swing.JMenu;

final class KP$14 extends KP.KPMenuItem {
    final KP outer;

    KP$14(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.doPrint();
        outer.refresh();
    }
}
