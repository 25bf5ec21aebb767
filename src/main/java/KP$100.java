/*
 * Menu item that opens the guides/search.html text through the owner's showText method.
 */
import javax.swing.JMenu;

final class KP$100 extends KP.KPMenuItem {
    final KP outer;

    KP$100(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.showText("guides/search.html");
    }
}
