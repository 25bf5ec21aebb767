/*
 * Check-box item for the field named at construction, read on the graph's panel rather than on the
 * graph.
 */
import javax.swing.JMenu;

final class KP$25 extends KP.KPCheckBoxMenuItem {
    final KP outer;

    KP$25(KP owner, String name, JMenu menu, String fieldName) {
        owner.super(name, menu, fieldName);
        outer = owner;
    }

    public Object targetObject(KPGraph g) {
        return g.panel;
    }
}
