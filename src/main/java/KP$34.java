/**
 * Spin dialog over a named field of its target; after each change it refreshes the owner KP
 * through KP$33.
 */
final class KP$34 extends SpinDialog {
    final KP$33 menuItem;

    KP$34(KP$33 item, String title, String fieldName, int minValue, Object target) {
        super(title, fieldName, minValue, target);
        menuItem = item;
    }

    public void afterStateChanged() {
        menuItem.outer.refresh();
    }
}
