/*
 * Menu item that prints the recorded actions to standard output, oldest first. actionsReversed
 * holds the newest at index 0, so it is walked from its end. Each action's name is printed, then
 * each of its data items on a line of its own.
 */
import javax.swing.JMenu;

final class KP$17 extends KP.KPMenuItem {
    final KP outer;

    KP$17(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        for (int i = outer.actionsReversed.size() - 1; i >= 0; i--) {
            KPAction a = (KPAction) outer.actionsReversed.get(i);
            System.out.print(a.name);
            if (a.data != null && a.data.length > 0) {
                for (int j = 0; j < a.data.length; j++) {
                    System.out.println(" " + a.data[j]);
                }
            }
            System.out.println("");
        }
    }
}
