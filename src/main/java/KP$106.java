import javax.swing.JSplitPane;

final class KP$106 extends KPRunnable {
    final KP outer;

    KP$106(KP owner, KP kp) {
        super(kp);
        outer = owner;
    }

    /**
     * Moves scrollPane into a vertical split above timeHolder; a divider at 0.7 gives the upper
     * pane 70% of the height.
     */
    public void run() {
        kp.getContentPane().remove(outer.scrollPane);
        kp.split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, outer.scrollPane, outer.timeHolder);
        kp.getContentPane().add(outer.split);
        kp.split.setDividerLocation(0.7);
        for (int i = 0; i < outer.seriesMenus.length; i++) {
            kp.seriesMenus[i].setEnabled(true);
        }
        kp.showingSlider = true;
        kp.kpgp.setGraph(0);
        kp.refresh();
    }
}
