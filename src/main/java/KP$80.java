/*
 * Check-box item that flips the owner's pauseMorphSeriesEachTimePoint flag each time its action
 * runs.
 */
import javax.swing.JMenu;

final class KP$80 extends KP.KPCheckBoxMenuItem {
    final KP outer;

    KP$80(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doAction() {
        outer.pauseMorphSeriesEachTimePoint = !outer.pauseMorphSeriesEachTimePoint;
    }
}
