/*
 * Link menu item whose per-link step sets each link's label to its current value, re-running
 * setLabel.
 */
import javax.swing.JMenu;

final class KP$31 extends KP.LinkActionMenuItem {
    final KP outer;

    KP$31(KP owner, String name, JMenu menu, String fieldName) {
        owner.super(name, menu, fieldName);
        outer = owner;
    }

    public void updateLink(KPLink link) {
        link.setLabel(link.getLabel());
    }
}
