/*
 * Exercises the layout and view menu items on graphs loaded through the GUI: annealing, jiggling,
 * circle and random placement, placement by two features, flips, recentering, rotation and
 * magnification, plus the energy function that annealing scores moves with. Two measures taken
 * from node centres, link crossings and total link length, judge whether annealing improved a
 * layout. Annealing runs while the test thread continues, so tests poll its annealing flag before
 * reading positions. Every test but the energy one starts a fresh KP window and loads
 * tab-separated node and link lines.
 */
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Line2D;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The layouts and the view transformations (issue 5). */
class LayoutTest {
    /**
     * Built once, so every test that loads it gets the same twelve-node graph.
     */
    static final String TWELVE = twelve();

    /**
     * Twelve nodes n0 to n11 joined in a ring, plus chords n0 to n6 and n3 to n9, fourteen links
     * in all. Multiplying the index by 397 and 211 modulo 600 and 450 scatters the ring so its
     * links cross: n1 sits at (80 + 397, 60 + 211) = (477, 271) and n2 at (80 + 794 % 600, 60 +
     * 422) = (274, 482).
     */
    static String twelve() {
        String s = "";
        for (int i = 0; i < 12; i++) {
            s += "node\tn" + i + "\t" + (80 + i * 397 % 600) + "\t" + (60 + i * 211 % 450) + "\n";
            // (i + 1) % 12 sends n11 back to n0, closing the ring.
            s += "link\tn" + i + "\tn" + (i + 1) % 12 + "\n";
        }
        return s + "link\tn0\tn6\nlink\tn3\tn9\n";
    }

    /**
     * Counts unordered pairs of links whose centre-to-centre segments intersect, each pair once
     * since j starts after i. Pairs sharing an endpoint are skipped, because two segments meeting
     * at one node always touch and would otherwise count as a crossing.
     */
    static int crossings(KPGraph g) {
        LinkedList links = g.getLinks();
        int c = 0;
        for (int i = 0; i < links.size(); i++) {
            for (int j = i + 1; j < links.size(); j++) {
                KPLink a = (KPLink) links.get(i);
                KPLink b = (KPLink) links.get(j);
                if (a.parent != b.parent && a.parent != b.child && a.child != b.parent && a.child != b.child
                    && Line2D.linesIntersect(Gui.cx(a.parent), Gui.cy(a.parent), Gui.cx(a.child), Gui.cy(a.child),
                                             Gui.cx(b.parent), Gui.cy(b.parent), Gui.cx(b.child), Gui.cy(b.child))) {
                    c++;
                }
            }
        }
        return c;
    }

    /**
     * Sums the straight centre-to-centre distance of every link.
     */
    static double length(KPGraph g) {
        double len = 0;
        for (Object o : g.getLinks()) {
            KPLink l = (KPLink) o;
            len += Math.hypot(Gui.cx(l.parent) - Gui.cx(l.child), Gui.cy(l.parent) - Gui.cy(l.child));
        }
        return len;
    }

    /**
     * Polls every 20 ms until the layout clears its annealing flag, then lets the event thread
     * drain pending events before the test reads positions.
     */
    static void waitFor(AnnealLayout al) throws Exception {
        while (al.annealing) {
            Thread.sleep(20);
        }
        Gui.idle();
    }

    @Test
    void annealUntanglesAndKeepsPinnedNodes() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, TWELVE);
        // A short time per temperature keeps the run quick; the thresholds below ask only for
        // halving crossings and length, not an optimum.
        kp.anneal.secondsPerTemperature = 0.15;
        KPNode pinned = g.findNode("n5");
        // A fixed node must not move: n5 has to keep its loaded x of 80 + 5 * 397 % 600 = 80 + 185
        // = 265.
        pinned.fixed = true;
        int crossings = crossings(g);
        double length = length(g);
        Gui.menu(kp, "Anneal");
        // The flag is still set when the menu action returns, so the anneal goes on off the event
        // thread and waitFor is needed.
        assertTrue(kp.anneal.annealing);
        waitFor(kp.anneal);
        assertTrue(crossings(g) < crossings / 2, crossings + " to " + crossings(g));
        assertTrue(length(g) < length / 2, length + " to " + length(g));
        assertEquals(80 + 5 * 397 % 600, pinned.getX());
        // Each node, width included, must stay inside the graph's bounds.
        for (Object o : g.getNodes()) {
            KPNode n = (KPNode) o;
            assertTrue(n.getX() >= g.getMinX() && n.getX() + n.getWidth() <= g.getMaxX(), n + " at " + n.getX());
        }
    }

    @Test
    void energyCountsCrossingsLengthAndDirection() {
        // Four nodes on the corners of a 200-pixel square, linked a to b and c to d along the two
        // diagonals, which cross at the centre. Each block turns one weight on and the previous
        // one off, so each assertion isolates one energy term.
        KPGraph g = new KPGraph();
        KPNode a = node(g, "a", 0, 0);
        KPNode b = node(g, "b", 200, 200);
        KPNode c = node(g, "c", 0, 200);
        KPNode d = node(g, "d", 200, 0);
        a.addChild(b);
        c.addChild(d);
        AnnealLayout al = new AnnealLayout();
        LinkedList nodes = g.getShownNodes();
        al.nodeDistanceWeight = 0;
        al.edgeDistanceWeight = 0;
        al.edgeCrossWeight = 2;
        d.setPosition(0, 300); // c to d no longer crosses a to b
        // The last two arguments are d's former place; moving d from (200, 0) to (0, 300) removes
        // the one crossing, so at weight 2 the change is exactly -2.
        assertEquals(-2, al.energyChange(nodes, 4, d, 200, 0), 1e-9);
        al.edgeCrossWeight = 0;
        al.edgeDistanceWeight = 1;
        b.setPosition(100, 100);
        // b moves from (200, 200) to (100, 100), shortening the link from a, so the length term
        // falls.
        assertTrue(al.energyChange(nodes, 4, b, 200, 200) < 0);
        al.edgeDistanceWeight = 0;
        al.edgeDownWeight = 1;
        b.setPosition(100, -100); // the link a to b now points up
        // b moves from (100, 100) to above a at (0, 0), so the down term rises.
        assertTrue(al.energyChange(nodes, 4, b, 100, 100) > 0);
        al.edgeDownWeight = 0;
        al.nodeDistanceWeight = 1;
        c.setPosition(20, 20); // close to a
        // c moves from (0, 200) to (20, 20), next to a at (0, 0), so the node distance term rises.
        assertTrue(al.energyChange(nodes, 4, c, 0, 200) > 0);
    }

    /**
     * Adds a node at (x, y) to g and returns it, so links can be made between the returned nodes.
     */
    static KPNode node(KPGraph g, String id, int x, int y) {
        KPNode n = new KPNode(id, x, y, g);
        g.addNode(n);
        return n;
    }

    @Test
    void settingsRowsSetTheWeights() throws Exception {
        KP kp = Gui.start();
        Gui.menu(kp, "Anneal settings...");
        // The settings window is found through a shown AnnealLayout.actionRow component and then
        // its window ancestor.
        JFrame f = (JFrame) javax.swing.SwingUtilities.getWindowAncestor(Gui.await(AnnealLayout.actionRow.class));
        Gui.run(() -> {
            // Rows are gathered in component order from the first panel of the content pane;
            // exactly eight are expected, and the assertions below tie the third to
            // edgeCrossWeight and the eighth to XAxisFeature, each row's text field being its
            // second component.
            SettingsFrame.ActionRow[] rows = new SettingsFrame.ActionRow[8];
            int k = 0;
            for (java.awt.Component c : ((java.awt.Container) f.getContentPane().getComponent(0)).getComponents()) {
                if (c instanceof SettingsFrame.ActionRow) {
                    rows[k++] = (SettingsFrame.ActionRow) c;
                }
            }
            assertEquals(8, k);
            ((JTextField) rows[2].getComponent(1)).setText("7.5");
            ((JTextField) rows[7].getComponent(1)).setText("inDegree");
        });
        // Pressing OK applies the typed texts to the layout's fields, which the next two
        // assertions read back.
        Gui.press(AnnealLayout.actionRow.class, "OK");
        assertEquals(7.5, kp.anneal.edgeCrossWeight);
        assertEquals("inDegree", kp.anneal.XAxisFeature);
    }

    @Test
    void jiggleMovesNodesALittle() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, TWELVE);
        // Jiggle uses the separate layout shortAl, whose justJiggle flag the menu item sets.
        kp.shortAl.secondsPerTemperature = 0.05;
        int[] x = new int[12];
        for (int i = 0; i < 12; i++) {
            x[i] = g.findNode("n" + i).getX();
        }
        Gui.menu(kp, "Jiggle");
        assertTrue(kp.shortAl.justJiggle);
        waitFor(kp.shortAl);
        int moved = 0;
        for (int i = 0; i < 12; i++) {
            int dx = Math.abs(g.findNode("n" + i).getX() - x[i]);
            moved += dx > 0 ? 1 : 0;
            // A jiggle moves nodes only a little: no node may shift more than 60 pixels in x, yet
            // more than six of the twelve must move at all.
            assertTrue(dx <= 60, "n" + i + " moved " + dx);
        }
        assertTrue(moved > 6);
    }

    @Test
    void circleAndRandomLayouts() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, TWELVE);
        Gui.menu(kp, "Circle");
        // The circle's centre is taken as the middle of the graph bounds, 10 pixels higher, and
        // its radius from n0; every node must lie within 2 pixels of that radius, the slack for
        // integer positions.
        double cx = (g.getMaxX() + g.getMinX()) / 2;
        double cy = (g.getMaxY() + g.getMinY()) / 2 - 10;
        double r = Math.hypot(g.findNode("n0").getX() - cx, g.findNode("n0").getY() - cy);
        for (Object o : g.getNodes()) {
            KPNode n = (KPNode) o;
            assertEquals(r, Math.hypot(n.getX() - cx, n.getY() - cy), 2);
        }
        Gui.menu(kp, "Random");
        // After Random, n0 must leave the circle and every node's corner must lie in the half-open
        // box from the minimums to the maximums.
        assertNotEquals(r, Math.hypot(g.findNode("n0").getX() - cx, g.findNode("n0").getY() - cy), 2);
        for (Object o : g.getNodes()) {
            KPNode n = (KPNode) o;
            assertTrue(n.getX() >= g.getMinX() && n.getX() < g.getMaxX() && n.getY() >= g.getMinY() && n.getY() < g.getMaxY());
        }
    }

    @Test
    void placeNodesByTwoFeatures() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        Gui.click(kp, "Place nodes by two features...");
        // The first answer chooses the x feature and the second the y feature, passed as option
        // values taken from the feature map.
        Gui.answer(g.featureMap.findNodeAction("outDegree"));
        Gui.answer(g.featureMap.findNodeAction("mk"));
        // frank is the only node with no outgoing link and erin the only one with mk 3, so each
        // pins one edge of the placement.
        assertEquals(g.getMaxX(), g.findNode("bob").getX()); // most links out
        assertEquals(g.getMinX(), g.findNode("frank").getX()); // none
        assertEquals(g.getMaxY(), g.findNode("erin").getY()); // mk 3
        assertEquals(g.getMinY(), g.findNode("alice").getY()); // mk 1
    }

    @Test
    void flipsRecenterAndRotate() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPNode bob = g.findNode("bob");
        // bob was loaded at (300, 80); the vertical flip puts his y at maxY minus 80, and the
        // horizontal flip puts his x at maxX minus 300 minus his width.
        Gui.menu(kp, "Flip vertically");
        assertEquals(g.getMaxY() - 80, bob.getY());
        Gui.menu(kp, "Flip horizontally");
        assertEquals(g.getMaxX() - 300 - bob.getWidth(), bob.getX());
        // After recentering, the leftmost left edge plus the rightmost right edge must equal minX
        // plus maxX within a pixel, so the nodes' extent is centred.
        Gui.menu(kp, "Recenter");
        int left = Integer.MAX_VALUE;
        int right = 0;
        for (Object o : g.getNodes()) {
            KPNode n = (KPNode) o;
            left = Math.min(left, n.getX());
            right = Math.max(right, n.getX() + n.getWidth());
        }
        assertEquals(g.getMinX() + g.getMaxX(), left + right, 1);
        KPNode alice = g.findNode("alice");
        double d = Math.hypot(Gui.cx(alice) - Gui.cx(bob), Gui.cy(alice) - Gui.cy(bob));
        int x = bob.getX();
        // Eight 45-degree turns make a full circle: each must keep the alice to bob distance
        // within 3 pixels, and bob's x must come back within 4, allowing for rounding.
        for (int i = 0; i < 8; i++) {
            Gui.menu(kp, "Rotate 45 degrees");
            assertEquals(d, Math.hypot(Gui.cx(alice) - Gui.cx(bob), Gui.cy(alice) - Gui.cy(bob)), 3);
        }
        assertEquals(x, bob.getX(), 4);
    }

    @Test
    void magnificationScalesTheDrawingAndTheMouseStillFindsNodes() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPNode carol = g.findNode("carol");
        // Magnification 2 doubles carol's x from 500 to 1000, the default font from 12 to 24 and
        // the panel past 1000 wide; nodeUnderPoint must still find carol at her scaled centre, and
        // magnification 1 restores both values.
        Gui.menu(kp, "2");
        assertEquals(1000, carol.getX());
        assertEquals(24, g.defaultFont.getSize());
        assertTrue(kp.kpgp.getPreferredSize().width > 1000);
        assertSame(carol, kp.kpgp.nodeUnderPoint(Gui.cx(carol), Gui.cy(carol)));
        Gui.menu(kp, "1");
        assertEquals(500, carol.getX());
        assertEquals(12, g.defaultFont.getSize());
    }

    @Test
    void energyChangeShowsWhileDraggingOneNode() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        // With the option on, a left-button drag of bob 40 pixels right and back must leave the
        // energy change in the window title.
        Gui.menu(kp, "Show energy change while dragging a node");
        assertTrue(kp.kpgp.showEnergyChange);
        KPNode bob = g.findNode("bob");
        Gui.mouse(kp.kpgp, MOUSE_PRESSED, Gui.cx(bob), Gui.cy(bob), 1, 0);
        Gui.mouse(kp.kpgp, MOUSE_DRAGGED, Gui.cx(bob) + 40, Gui.cy(bob), 1, 0);
        Gui.mouse(kp.kpgp, MOUSE_RELEASED, Gui.cx(bob), Gui.cy(bob), 1, 0);
        assertTrue(kp.getTitle().startsWith("Energy change: "), kp.getTitle());
    }
}
