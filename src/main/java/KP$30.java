/**
 * Spin dialog for KP$29. Each step turns stateValue degrees back into radians for the graph's
 * minArrowFan, so 30 becomes about 0.524, records the field once, then updates graphics and
 * refreshes.
 */
final class KP$30 extends SpinDialog {
    final KP$29 menuItem;

    KP$30(KP$29 item, String title, int value, int minValue, Object target) {
        super(title, value, minValue, target);
        menuItem = item;
    }

    public void localStateChanged() {
        KPGraph g = (KPGraph) target;
        g.minArrowFan = stateValue * Math.PI / 180;
        if (g.changedFields.contains("minArrowFan") == false) {
            g.changedFields.add("minArrowFan");
        }
    }

    public void afterStateChanged() {
        ((KPGraph) target).updateGraphics();
        menuItem.outer.refresh();
    }
}
