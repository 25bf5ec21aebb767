/*
 * Menu item that opens the guides/dynamic.html text through the owner's showText method.
 */
import javax.swing.JMenu;

final class KP$98 extends KP.KPMenuItem {
    final KP outer;

    KP$98(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.showText("guides/dynamic.html");
    }
}
