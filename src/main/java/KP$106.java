import javax.swing.JSplitPane;

/**
 * Replaces the bare graph scroll pane with a vertical split over the time holder, the graph taking
 * 70%, then enables every series menu, sets showingSlider and selects graph 0.
 */
final class KP$106 extends KPRunnable {
    KP$106(KP kp) {
        super(kp);
    }

    public void run() {
        kp.getContentPane().remove(kp.scrollPane);
        kp.split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, kp.scrollPane, kp.timeHolder);
        kp.getContentPane().add(kp.split);
        kp.split.setDividerLocation(0.7);
        for (int i = 0; i < kp.seriesMenus.length; i++) {
            kp.seriesMenus[i].setEnabled(true);
        }
        kp.showingSlider = true;
        kp.kpgp.setGraph(0);
        kp.refresh();
    }
}
