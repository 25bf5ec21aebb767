import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.geom.Line2D;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Simulated-annealing layout. A node's energy is the weighted sum of: the other nodes too close to
 * it (nodeDistanceWeight), the length of its links (edgeDistanceWeight, plus edgeWeight for each
 * unit of link strength), the links that its links cross (edgeCrossWeight), the links that do not
 * point down (edgeDownWeight) and, when XAxisFeature names a node action, the nodes out of order
 * along x by that action. Random moves that lower the energy are kept, and moves that raise it
 * are kept less often as the temperature falls. A jiggle keeps each node within half a link
 * length of where it was.
 */
public class AnnealLayout extends GraphLayout {
    public double nodeDistanceWeight = 1;
    public double edgeDistanceWeight = 1;
    public double edgeCrossWeight = 1;
    public double edgeDownWeight = 0;
    public double edgeWeight = 0;
    public double jiggleEdgeDistanceWeight = 0.5;
    public double secondsPerTemperature = 0.3;
    public String XAxisFeature = "";

    /** True while a layout runs. */
    public volatile boolean annealing = false;
    /** When true, layouts only make small moves from the current positions. */
    public boolean justJiggle = false;
    /** When set, only these nodes move. */
    public Collection moveableNodes = null;

    int temperatures = 8;
    Random random = new Random();

    /** A settings row whose value sets a field of this layout, through localAction. */
    class actionRow extends SettingsFrame.ActionRow {
        String stringValue;

        actionRow(String name, double initialValue) {
            super(null, name, initialValue);
            value = initialValue;
        }

        actionRow(String name, String initialValue) {
            super(null, name, 0);
            jt.setText(initialValue);
            stringValue = initialValue;
        }

        public void actionPerformed(ActionEvent e) {
            stringValue = jt.getText();
            super.actionPerformed(e);
        }
    }

    /** Starts laying out the shown nodes of graph in a thread of its own. */
    public void layout(KPGraph graph) {
        if (annealing) {
            return;
        }
        annealing = true;
        Collection moveable = moveableNodes;
        double edw = justJiggle ? jiggleEdgeDistanceWeight : edgeDistanceWeight;
        boolean jiggle = justJiggle;
        new Thread(() -> anneal(graph, moveable, edw, jiggle)).start();
    }

    void anneal(KPGraph graph, Collection moveable, double edw, boolean jiggle) {
        try {
            LinkedList nodes = graph.getShownNodes();
            Vector movers = new Vector();
            for (Iterator i = nodes.iterator(); i.hasNext();) {
                KPNode n = (KPNode) i.next();
                if (!n.fixed && (moveable == null || moveable.contains(n))) {
                    movers.add(n);
                }
            }
            if (movers.isEmpty()) {
                return;
            }
            double unit = unit(graph, nodes.size());
            HashMap start = new HashMap(); // where each node was, which a jiggle stays near
            for (Iterator i = movers.iterator(); i.hasNext();) {
                KPNode n = (KPNode) i.next();
                start.put(n, new Point(n.getX(), n.getY()));
            }
            double reach = jiggle ? unit / 3 : (graph.getMaxX() - graph.getMinX()) / 3.0;
            double temperature = jiggle ? 0.05 : 1;
            for (int k = 0; k < (jiggle ? 3 : temperatures); k++) {
                long end = System.currentTimeMillis() + (long) (secondsPerTemperature * 1000);
                do {
                    KPNode v = (KPNode) movers.get(random.nextInt(movers.size()));
                    int ox = v.getX();
                    int oy = v.getY();
                    int nx = clamp(ox + (int) ((random.nextDouble() * 2 - 1) * reach), graph.getMinX(),
                                   graph.getMaxX() - v.getWidth());
                    int ny = clamp(oy + (int) ((random.nextDouble() * 2 - 1) * reach), graph.getMinY(),
                                   graph.getMaxY() - v.getHeight());
                    if (jiggle && ((Point) start.get(v)).distance(nx, ny) > unit / 2) {
                        continue;
                    }
                    double change = energy(nodes, nodes.size(), v, nx, ny, edw)
                        - energy(nodes, nodes.size(), v, ox, oy, edw);
                    if (change < 0 || random.nextDouble() < Math.exp(-change / temperature)) {
                        v.setPosition(nx, ny);
                    }
                } while (System.currentTimeMillis() < end);
                temperature *= 0.6;
                reach *= 0.7;
                graph.refresh();
            }
        } finally {
            annealing = false;
            graph.refresh();
        }
    }

    static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(v, Math.max(min, max)));
    }

    /** The link length at which a link's pull and its nodes' push balance, for n nodes. */
    static double unit(KPGraph graph, int n) {
        double area = (double) (graph.getMaxX() - graph.getMinX()) * (graph.getMaxY() - graph.getMinY());
        return Math.max(40, 0.5 * Math.sqrt(area / Math.max(n, 1)));
    }

    /**
     * The change of energy when node moved from (oldX, oldY) to where it is, among the n shown
     * nodes.
     */
    public double energyChange(LinkedList nodes, int n, KPNode node, int oldX, int oldY) {
        return energy(nodes, n, node, node.getX(), node.getY(), edgeDistanceWeight)
            - energy(nodes, n, node, oldX, oldY, edgeDistanceWeight);
    }

    /** The energy of the terms that involve v, were v at (x, y). */
    double energy(LinkedList nodes, int n, KPNode v, int x, int y, double edw) {
        double unit = unit(v.graph, n);
        double cx = x + v.getWidth() / 2.0;
        double cy = y + v.getHeight() / 2.0;
        NodeAction xAction = v.graph.featureMap.findNodeAction(XAxisFeature);
        double e = 0;
        LinkedList links = new LinkedList(); // every shown link
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            KPNode u = (KPNode) i.next();
            if (u.getChildren() != null) {
                for (Iterator j = u.getChildren().iterator(); j.hasNext();) {
                    KPLink l = (KPLink) j.next();
                    if (l.showLink() && !l.child.hidden) {
                        links.add(l);
                    }
                }
            }
            if (u == v) {
                continue;
            }
            double dx = u.getX() + u.getWidth() / 2.0 - cx;
            double dy = u.getY() + u.getHeight() / 2.0 - cy;
            e += nodeDistanceWeight * unit * unit / Math.max(dx * dx + dy * dy, 1);
            if (xAction != null && (xAction.getNumber(u) - xAction.getNumber(v)) * dx < 0) {
                e += 1;
            }
        }
        for (Iterator i = links.iterator(); i.hasNext();) {
            KPLink l = (KPLink) i.next();
            if (l.parent != v && l.child != v) {
                continue;
            }
            double[] p = ends(l, v, cx, cy);
            double len2 = (p[2] - p[0]) * (p[2] - p[0]) + (p[3] - p[1]) * (p[3] - p[1]);
            e += (edw + edgeWeight * Math.abs(l.strength)) * len2 / (unit * unit);
            if (p[1] > p[3]) {
                e += edgeDownWeight * (p[1] - p[3]) / unit;
            }
            for (Iterator j = links.iterator(); j.hasNext();) {
                KPLink m = (KPLink) j.next();
                if (m.parent == l.parent || m.parent == l.child || m.child == l.parent || m.child == l.child) {
                    continue;
                }
                double[] q = ends(m, v, cx, cy);
                if (Line2D.linesIntersect(p[0], p[1], p[2], p[3], q[0], q[1], q[2], q[3])) {
                    e += edgeCrossWeight;
                }
            }
        }
        return e;
    }

    /** The centres of a link's parent and child, with v's centre at (cx, cy). */
    static double[] ends(KPLink l, KPNode v, double cx, double cy) {
        return new double[] {
            l.parent == v ? cx : l.parent.getX() + l.parent.getWidth() / 2.0,
            l.parent == v ? cy : l.parent.getY() + l.parent.getHeight() / 2.0,
            l.child == v ? cx : l.child.getX() + l.child.getWidth() / 2.0,
            l.child == v ? cy : l.child.getY() + l.child.getHeight() / 2.0 };
    }

    /** A window with one row for each weight; OK sets them, Apply also lays out graph. */
    public void settings(KPGraph graph) {
        SettingsFrame sf = new SettingsFrame() {
            public void apply() {
                actionPerformed(new ActionEvent(this, 0, "OK"));
                layout(graph);
            }
        };
        sf.actions = new SettingsFrame.ActionRow[] {
            new EdgeWeightRow(this, "Link length weight per unit of strength", edgeWeight),
            new EdgeDistanceWeightRow(this, "Link length weight", edgeDistanceWeight),
            new EdgeCrossWeightRow(this, "Link crossing weight", edgeCrossWeight),
            new EdgeDownWeightRow(this, "Links not pointing down weight", edgeDownWeight),
            new NodeDistanceWeightRow(this, "Nodes too close weight", nodeDistanceWeight),
            new JiggleEdgeDistanceWeightRow(this, "Link length weight when jiggling", jiggleEdgeDistanceWeight),
            new SecondsPerTemperatureRow(this, "Seconds per temperature", secondsPerTemperature),
            new XAxisFeatureRow(this, "Order x by the node feature", XAxisFeature) };
        sf.settings = new JFrame("Anneal settings");
        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
        for (int i = 0; i < sf.actions.length; i++) {
            p.add(sf.actions[i]);
        }
        JPanel buttons = new JPanel();
        String[] names = { "OK", "Apply", "Cancel" };
        for (int i = 0; i < names.length; i++) {
            JButton b = new JButton(names[i]);
            b.addActionListener(sf);
            buttons.add(b);
        }
        p.add(buttons);
        sf.settings.getContentPane().add(p);
        sf.settings.pack();
        sf.settings.setVisible(true);
    }
}
