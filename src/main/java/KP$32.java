/*
 * Link menu item whose per-link step sets each link's color to its current value, re-running
 * setColor.
 */
import javax.swing.JMenu;

final class KP$32 extends KP.LinkActionMenuItem {
    final KP outer;

    KP$32(KP owner, String name, JMenu menu, String fieldName) {
        owner.super(name, menu, fieldName);
        outer = owner;
    }

    public void updateLink(KPLink link) {
        link.setColor(link.getColor());
    }
}
