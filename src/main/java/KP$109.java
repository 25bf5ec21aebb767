/**
 * Runnable that re-packs the KP frame to its components' preferred sizes.
 */
final class KP$109 extends KPRunnable {
    KP$109(KP kp) {
        super(kp);
    }

    public void run() {
        kp.pack();
    }
}
