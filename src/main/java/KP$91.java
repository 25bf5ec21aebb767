/*
 * Menu item for a numeric field with a minimum value, read on kpgp rather than on the graph.
 */
import javax.swing.JMenu;

final class KP$91 extends KP.KPMenuItem {
    final KP outer;

    KP$91(KP owner, String name, JMenu menu, String fieldName, int minValue) {
        owner.super(name, menu, fieldName, minValue);
        outer = owner;
    }

    public Object targetObject(KPGraph graph) {
        return outer.kpgp;
    }
}
