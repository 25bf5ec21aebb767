/*
 * Animates a node group once around a circle and back. The current positions of outer.nodes are
 * saved in outer.oldCoords. Each of outer.iters steps moves every node to its saved point plus an
 * offset on a circle of outer.radius, draws it and refreshes the panel, then pauses 10 ms. At the
 * end all nodes return to their saved points before outer.refresh().
 */
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;

final class KP$105 extends Thread {
    final KP outer;

    KP$105(KP owner) {
        outer = owner;
    }

    public void run() {
        // move all nodes together around a circle, then put them back

        long pause = 10;
        // oldCoords is rebuilt on every run in the order of outer.nodes, which the paired
        // iterators below rely on to match each node with its own saved point.
        outer.oldCoords = new LinkedList();
        Iterator it = outer.nodes.iterator();
        while (it.hasNext()) {
            KPNode n = (KPNode) it.next();
            outer.oldCoords.add(new Point(n.getX(), n.getY()));
        }                                                                 // got current positions
        for (int i = 0; i < outer.iters; i++) {
            // The offsets are truncated to int: with iters 4 and radius 20, steps 0..3 give (0,
            // 20), (20, 0), (0, -20), (-20, 0).
            int offsetX = (int) (outer.radius * Math.sin(2 * Math.PI * i / outer.iters));
            int offsetY = (int) (outer.radius * Math.cos(2 * Math.PI * i / outer.iters));
            Iterator it1 = outer.nodes.iterator();
            Iterator old = outer.oldCoords.iterator();
            while (it1.hasNext()) {
                KPNode n = (KPNode) it1.next();
                Point o = (Point) old.next();
                n.setX(o.x + offsetX);
                n.setY(o.y + offsetY);
                n.draw(outer.kpgp.getGraphics(), outer.kpgp);
                n.update();
            }
            outer.kpgp.refresh();
            // An interrupted pause is ignored and the circle continues.
            try {
                sleep(pause);
            }
            catch (Exception e) {
            }
        }
        // return to original
        Iterator it1 = outer.nodes.iterator();
        Iterator old = outer.oldCoords.iterator();
        while (it1.hasNext()) {
            KPNode n = (KPNode) it1.next();
            Point o = (Point) old.next();
            n.setX(o.x);
            n.setY(o.y);
        }
        outer.refresh();
    }
}
