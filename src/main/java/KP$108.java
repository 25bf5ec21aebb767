/**
 * Thread that lays out every graph of kpgp.graphSeries in order. From the second graph on, each
 * graph first takes the previous graph's layout through one shared DifferenceGraph, is shown, and
 * is annealed. Before each step it waits for any running anneal to end. At the end the series
 * index it started from is restored.
 */
final class KP$108 extends Thread {
    final KP outer;

    KP$108(KP owner) {
        outer = owner;
    }

    public void run() {
        DifferenceGraph dg = null;
        int currentIndex = outer.kpgp.seriesIndex;
        // lay out each graph of the series in turn, starting from the previous layout
        for (int i = 0; i < outer.kpgp.graphSeries.size(); i++) {
            try {
                // Waiting here means the layout read through getGraph below is the finished result
                // of the previous anneal.
                while (outer.anneal.annealing) {
                    sleep(100);
                }
                // From i = 2 on, dg.second is the graph annealed in the previous pass, now
                // finished, and it is rotated with respect to dg.
                if (i > 1) {
                    dg.second.setRotationClosestTo(dg);
                }

                KPGraph g = (KPGraph) outer.kpgp.graphSeries.get(i);
                if (i > 0) {
                    // The DifferenceGraph is built on the first pair only, then repointed at each
                    // later pair, whose anneals run with justJiggle set.
                    if (dg == null) {
                        dg = new DifferenceGraph(outer.kpgp.getGraph(), g);
                    }
                    else {
                        dg.first = outer.kpgp.getGraph();
                        dg.second = g;
                        dg.setCorrespondence();
                        outer.anneal.justJiggle = true;
                    }
                    dg.setSecondLayoutToFirst();
                }
                outer.kpgp.setGraph(i);
                outer.anneal.layout(g);
                sleep(100);
            }
            catch (InterruptedException e) {
            }
        }
        try {
            while (outer.anneal.annealing) {
                sleep(100);
            }
        }
        catch (InterruptedException e) {
        }
        // The last annealed graph gets the same rotation that earlier graphs got at the top of the
        // following pass.
        if ((outer.kpgp.graphSeries.size() > 0) && (dg != null)) {
            dg.second.setRotationClosestTo(dg);
        }
        outer.anneal.justJiggle = false;
        // justJiggle is cleared first so later single layouts run normally.
        outer.kpgp.setGraph(currentIndex);
    }
}
