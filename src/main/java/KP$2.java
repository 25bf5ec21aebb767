/*
 * Spin dialog for a menu item's field. The spun object is whatever the item's targetObject picks
 * for its graph, and each change refreshes the owner.
 */
import java.lang.reflect.Field;

final class KP$2 extends SpinDialog {
    final KP.KPMenuItem menuItem;

    KP$2(KP.KPMenuItem item, String title, Field field, int minValue, Object target) {
        super(title, field, minValue, target);
        menuItem = item;
    }

    public Object targetSpinObject() {
        return menuItem.targetObject(menuItem.graph);
    }

    public void afterStateChanged() {
        menuItem.outer.refresh();
    }
}
