/**
 * Redo entry that reapplies showOnlyCurrentSelection to the graph kept in data[0].
 */
final class KP$47 extends KPAction {
    final KP$46 menuItem;

    KP$47(KP$46 item) {
        menuItem = item;
    }

    public void redoAction() {
        KPGraph g = (KPGraph) data[0];
        g.showOnlyCurrentSelection();
    }
}
