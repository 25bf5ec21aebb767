final class KP$104 extends KPRunnable {
    final KP outer;

    KP$104(KP owner, KP kp) {
        super(kp);
        outer = owner;
    }

    /**
     * Packs before showing, so the window opens at its components' preferred size.
     */
    public void run() {
        kp.pack();
        kp.setVisible(true);
    }
}
