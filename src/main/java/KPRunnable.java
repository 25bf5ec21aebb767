// A runnable task that keeps a reference to the KP instance it works on.
abstract class KPRunnable implements Runnable {
    public KP kp = null;
    public KPRunnable(KP pkp) { kp = pkp; }
}
