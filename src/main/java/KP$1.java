/**
 * Undo-history entry whose redo re-runs the menu item stored in data[0].
 */
final class KP$1 extends KPAction {
    final KP.KPMenuItem menuItem;

    KP$1(KP.KPMenuItem item) {
        menuItem = item;
    }

    public void redoAction() {
        ((KP.KPMenuItem) data[0]).actionPerformed(null);
    }
}
