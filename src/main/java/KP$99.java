/*
 * Menu item that opens the guides/flow.html text through the owner's showText method.
 */
import javax.swing.JMenu;

final class KP$99 extends KP.KPMenuItem {
    final KP outer;

    KP$99(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.showText("guides/flow.html");
    }
}
