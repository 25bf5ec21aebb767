import javax.swing.JMenu;

final class KP$72 extends KP.KPMenuItem {
    final KP outer;

    KP$72(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (outer.simulation == null) {
            outer.simulation = new Simulation(g, outer);
        }
        outer.simulation.feedback = false;
        outer.simulation.runInNewThread();
        // Feedback is off for this run; the snapshot view is set once its thread has ended.
        Simulation sim = outer.simulation;
        new Thread(() -> {
            try {
                sim.thread.join();
            } catch (InterruptedException e) {
            }
            sim.setSnapShotView();
        }).start();
    }
}
