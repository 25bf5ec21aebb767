/**
 * Runnable that sizes the KP frame to its contents, then shows it.
 */
final class KP$104 extends KPRunnable {
    KP$104(KP kp) {
        super(kp);
    }

    public void run() {
        kp.pack();
        kp.setVisible(true);
    }
}
