/*
 * Exercises mouse handling, the node, link and background popups, undo and redo, and Edit menu
 * commands, mostly through synthetic mouse events and menu clicks by text. selected and ids turn
 * node collections into sets of ids, so selections compare as plain strings. A test on a
 * hand-built five-node graph checks the neighbourhood and path rules without the GUI. Undo and
 * replay rely on actionsReversed holding the newest action at index 0.
 */
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

/** The mouse, the popup menus and the Edit menu (issue 4). */
class EditTest {

    /**
     * Only the keys of currentNodeSet are read.
     */
    static Set<String> selected(KPGraph g) {
        return ids(g.currentNodeSet.keySet());
    }

    @Test
    void mouseSelectsDragsBandsAndHighlights() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPGraphPanel p = kp.kpgp;
        KPNode bob = g.findNode("bob");
        KPNode carol = g.findNode("carol");
        Gui.mouse(p, MOUSE_PRESSED, Gui.cx(bob), Gui.cy(bob), 1, 0);
        // A control-press adds carol without dropping bob.
        Gui.mouse(p, MOUSE_PRESSED, Gui.cx(carol), Gui.cy(carol), 1, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Set.of("bob", "carol"), selected(g));
        // Dragging carol 20 right and 10 down moves every selected node by that offset, so bob
        // ends at x 320 and carol at y 210. The release point does not move them back.
        Gui.mouse(p, MOUSE_DRAGGED, Gui.cx(carol) + 20, Gui.cy(carol) + 10, 1, 0);
        Gui.mouse(p, MOUSE_RELEASED, Gui.cx(carol), Gui.cy(carol), 1, 0);
        assertEquals(320, bob.getX());
        assertEquals(210, carol.getY());
        // A control-press on a selected node takes it out of the selection.
        Gui.mouse(p, MOUSE_PRESSED, Gui.cx(bob), Gui.cy(bob), 1, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Set.of("carol"), selected(g));
        // A press on empty space and a drag to 650, 470 bands a rectangle that holds only erin and
        // frank.
        Gui.mouse(p, MOUSE_PRESSED, 330, 360, 1, 0);
        Gui.mouse(p, MOUSE_DRAGGED, 650, 470, 1, 0);
        Gui.mouse(p, MOUSE_RELEASED, 650, 470, 1, 0);
        assertEquals(Set.of("erin", "frank"), selected(g));
        // Hovering over bob highlights it, and moving to the corner clears the highlight.
        Gui.mouse(p, MOUSE_MOVED, Gui.cx(bob), Gui.cy(bob), 0, 0);
        assertTrue(bob.highlighted);
        Gui.mouse(p, MOUSE_MOVED, 5, 5, 0, 0);
        assertFalse(bob.highlighted);
    }

    @Test
    void rightPressOpensTheNodeLinkOrBackgroundPopup() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPGraphPanel p = kp.kpgp;
        KPNode bob = g.findNode("bob");
        // Button 3 on a node opens the node menu. Its list begins with the header and Rename,
        // holds the item for bob's colour attribute, and shows Pin but not Unpin or Flow source,
        // as those are filtered by shouldShow.
        Gui.mouse(p, MOUSE_PRESSED, Gui.cx(bob), Gui.cy(bob), 3, 0);
        assertTrue(p.nodeMenu.isVisible());
        String items = p.nodeListModel.toString();
        assertTrue(items.startsWith("[Name: bob, Rename"), items);
        assertTrue(items.contains("colour = blue") && items.contains("Pin") && !items.contains("Unpin"), items);
        assertFalse(items.contains("Flow source"), items);
        KPNode alice = g.findNode("alice");
        KPNode dave = g.findNode("dave");
        // The midpoint of the alice–dave line lies on the link, so the link menu opens with its
        // name and strength in the first two items.
        Gui.mouse(p, MOUSE_PRESSED, (Gui.cx(alice) + Gui.cx(dave)) / 2, (Gui.cy(alice) + Gui.cy(dave)) / 2, 3, 0);
        assertTrue(p.linkMenu.isVisible());
        assertEquals("alice->dave", ((JMenuItem) p.linkMenu.getComponent(0)).getText());
        assertEquals("Strength = 2.0", ((JMenuItem) p.linkMenu.getComponent(1)).getText());
        // 750, 550 is empty space, so the background menu opens, with three items because there is
        // no image.
        Gui.mouse(p, MOUSE_PRESSED, 750, 550, 3, 0);
        assertTrue(p.graphMenu.isVisible());
        assertEquals("Background colour...", ((JMenuItem) p.graphMenu.getComponent(0)).getText());
        assertEquals(3, p.graphMenu.getComponentCount()); // no background image item without an image
    }

    @Test
    void addedLinkIsUndoneAndRedoneByTheKeys() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPNode alice = g.findNode("alice");
        KPNode frank = g.findNode("frank");
        // After Add link, a left press on frank creates alice's link to frank.
        Gui.nodeItem(kp, alice, "Add link to (press on a node)");
        Gui.idle();
        Gui.mouse(kp.kpgp, MOUSE_PRESSED, Gui.cx(frank), Gui.cy(frank), 1, 0);
        assertNotNull(alice.findChildLink(frank));
        // ctrl Z undoes the link and ctrl Y redoes it; the Edit menu's Undo does the same.
        key(kp, "ctrl Z");
        assertNull(alice.findChildLink(frank));
        key(kp, "ctrl Y");
        assertNotNull(alice.findChildLink(frank));
        Gui.menu(kp, "Undo");
        assertNull(alice.findChildLink(frank));
    }

    static void key(KP kp, String stroke) throws Exception {
        // Finds the action bound to the keystroke in the root pane's window-wide input map and
        // runs it on the event thread with a null event, instead of dispatching a real key.
        Object name = kp.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(stroke));
        Gui.run(() -> kp.getRootPane().getActionMap().get(name).actionPerformed(null));
    }

    @Test
    void renameHideAndShowAllFromTheNodePopup() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        Gui.nodeItem(kp, g.findNode("bob"), "Rename");
        // Renaming sets both the label and the name.
        Gui.answer("robert");
        assertEquals("robert", g.findNode("robert").getLabel());
        assertEquals("robert", g.findNode("robert").name);
        KPNode alice = g.findNode("alice");
        Gui.nodeItem(kp, alice, "Hide / show");
        Gui.idle();
        assertTrue(alice.hidden);
        // Selecting carol and showing only the selection hides dave. Show all nodes from the node
        // menu brings all six back and sets allNodesVisible.
        Gui.run(() -> g.findNode("carol").addToCurrentNodeSet());
        Gui.menu(kp, "Show only the selection");
        assertTrue(g.findNode("dave").hidden);
        Gui.nodeItem(kp, g.findNode("carol"), "Show all nodes");
        Gui.idle();
        assertEquals(6, g.getShownNodes().size());
        assertTrue(g.allNodesVisible);
    }

    @Test
    void componentNeighbourhoodAndPathSelections() throws Exception {
        KP kp = Gui.start();
        // The extra line adds a separate two-node component, x and y.
        KPGraph g = Gui.load(kp, Gui.SIX + "link\tx\ty\n");
        Gui.nodeItem(kp, g.findNode("x"), "Select component");
        Gui.idle();
        assertEquals(Set.of("x", "y"), selected(g));
        Gui.nodeItem(kp, g.findNode("alice"), "Select neighbourhood to depth...");
        // Depth 1 around alice gives her and her direct neighbours; the other nodes are hidden.
        Gui.spin(1);
        assertEquals(Set.of("alice", "bob", "dave"), selected(g));
        assertTrue(g.findNode("erin").hidden);
        // The newest action sits at index 0, and replaying it after clearing restores the same
        // selection.
        KPAction redo = (KPAction) kp.actionsReversed.get(0);
        Gui.run(() -> {
            g.clearCurrentNodeSet();
            redo.redo();
        });
        assertEquals(Set.of("alice", "bob", "dave"), selected(g));
        Gui.menu(kp, "Show all nodes");
        Gui.nodeItem(kp, g.findNode("erin"), "Select neighbourhood by path (c, p)...");
        // From erin, the path pc selects erin and carol.
        Gui.answer("pc");
        assertEquals(Set.of("erin", "carol"), selected(g));
        Gui.nodeItem(kp, g.findNode("dave"), "Select neighbourhood by path (c, p)...");
        Gui.answer(null); // cancelled: a replay asks again
        // Redo is queued on the event thread because it opens the path dialog again. The path p
        // from dave selects dave and its parent alice.
        javax.swing.SwingUtilities.invokeLater(((KPAction) kp.actionsReversed.get(0))::redo);
        Gui.answer("p");
        assertEquals(Set.of("dave", "alice"), selected(g));
    }

    @Test
    void neighbourhoodDepthAndPathLetters() {
        KPGraph g = new KPGraph();
        // Builds n0 → n1 → n2 → n3 plus n4 → n1. Direction matters for paths but not for depth.
        KPNode[] n = new KPNode[5];
        for (int i = 0; i < n.length; i++) {
            n[i] = new KPNode("n" + i, g);
            g.addNode(n[i]);
        }
        n[0].addChild(n[1]);
        n[1].addChild(n[2]);
        n[2].addChild(n[3]);
        n[4].addChild(n[1]);
        // Depth follows links both ways: depth 1 of n2 gives n1 and n3, and depth 2 adds n1's
        // parents, n0 and n4.
        g.selectOnlyNeighborhood(n[2], 1);
        assertEquals(Set.of("n1", "n2", "n3"), selected(g));
        g.selectOnlyNeighborhood(n[2], 2);
        assertEquals(Set.of("n0", "n1", "n2", "n3", "n4"), selected(g));
        // A path selects the start node plus the nodes reached at its last step, not those in
        // between. So p from n1 gives n0 and n4, pc leads back to n1 only, and cc from n0 reaches
        // n2 through n1.
        g.selectDefinedNeighborhood("p", n[1]);
        assertEquals(Set.of("n0", "n1", "n4"), selected(g));
        g.selectDefinedNeighborhood("pc", n[1]);
        assertEquals(Set.of("n1"), selected(g));
        g.selectDefinedNeighborhood("cc", n[0]);
        assertEquals(Set.of("n0", "n2"), selected(g));
        // The component ignores direction, so all five nodes are connected to n3.
        g.selectOnlyComponent(n[3]);
        assertEquals(5, g.currentNodeSet.size());
    }

    @Test
    void pinFillColourAndSameValueSelection() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPNode bob = g.findNode("bob");
        // Pin and Unpin set and clear fixed, and the menu shows whichever one applies.
        Gui.nodeItem(kp, bob, "Pin");
        Gui.idle();
        assertTrue(bob.fixed);
        Gui.nodeItem(kp, bob, "Unpin");
        Gui.idle();
        assertFalse(bob.fixed);
        // The attribute item makes attribute 0, colour, the current one.
        Gui.nodeItem(kp, bob, "colour = blue");
        Gui.idle();
        assertEquals(0, g.currentAtt);
        // The fill colour applies to every node that shares bob's value, blue: erin turns pink,
        // while red alice does not.
        Gui.nodeItem(kp, bob, "Fill colour for this value...");
        Gui.pickColor(Color.pink);
        assertEquals(Color.pink, g.findNode("erin").getFillColor());
        assertNotEquals(Color.pink, g.findNode("alice").getFillColor());
        KPNode alice = g.findNode("alice");
        Gui.mouse(kp.kpgp, MOUSE_PRESSED, Gui.cx(alice), Gui.cy(alice), 3, 0);
        // The value menu's single item selects the nodes sharing menuAttItem's value; alice's red
        // matches carol.
        Gui.run(() -> {
            kp.kpgp.menuAttItem = (KPGraphPanel.SetCurrentAttItem) kp.kpgp.setAttItems.get(0);
            ((JMenuItem) kp.kpgp.valueMenu.getComponent(0)).doClick();
        });
        assertEquals(Set.of("alice", "carol"), selected(g));
    }

    @Test
    void linkStrengthAttributesAndLineStyle() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPGraphPanel p = kp.kpgp;
        KPNode alice = g.findNode("alice");
        KPLink l = alice.findChildLink(g.findNode("dave"));
        int x = (Gui.cx(alice) + Gui.cx(l.child)) / 2;
        int y = (Gui.cy(alice) + Gui.cy(l.child)) / 2;
        // The link menu's second entry is the strength item, and setting 5 widens the line.
        Gui.mouse(p, MOUSE_PRESSED, x, y, 3, 0);
        int width = l.getWidth();
        Gui.run(() -> ((JMenuItem) p.linkMenu.getComponent(1)).doClick());
        Gui.spin(5);
        assertEquals(5.0, l.strength);
        assertTrue(l.getWidth() > width);
        assertEquals(3, p.linkMenu.getComponentCount()); // no attributes item
        // Line style is the third entry. The click is queued with invokeLater so that this thread
        // can answer the dialog it opens.
        Gui.mouse(p, MOUSE_PRESSED, x, y, 3, 0);
        JMenuItem style = (JMenuItem) p.linkMenu.getComponent(2);
        javax.swing.SwingUtilities.invokeLater(style::doClick);
        Gui.answer("Cubic Curve");
        // A cubic curve gets two inner control points.
        assertEquals(KPLink.CubicCurve, l.mode);
        assertEquals(2, l.internalX.length);
        // Any attribute map makes Has attributes appear, ahead of Line style.
        l.attValues = new java.util.HashMap();
        Gui.mouse(p, MOUSE_PRESSED, x, y, 3, 0);
        assertEquals("Has attributes", ((JMenuItem) p.linkMenu.getComponent(2)).getText());
    }

    @Test
    void backgroundColourNewNodeAndRecompute() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPGraphPanel p = kp.kpgp;
        // A right press at empty 700, 520: item 0 sets the background colour, item 1 adds a node
        // named new at the press point, and item 2 recomputes graphics.
        Gui.mouse(p, MOUSE_PRESSED, 700, 520, 3, 0);
        javax.swing.SwingUtilities.invokeLater(((JMenuItem) p.graphMenu.getComponent(0))::doClick);
        Gui.pickColor(Color.cyan);
        assertEquals(Color.cyan, p.backgroundColor);
        Gui.mouse(p, MOUSE_PRESSED, 700, 520, 3, 0);
        Gui.run(() -> ((JMenuItem) p.graphMenu.getComponent(1)).doClick());
        assertEquals(7, g.size());
        assertEquals(700, g.findNode("new").getX());
        // The minimum is changed directly and reaches bob's width once Recompute graphics runs.
        g.minNodeWidth = 120;
        Gui.mouse(p, MOUSE_PRESSED, 700, 300, 3, 0);
        Gui.run(() -> ((JMenuItem) p.graphMenu.getComponent(2)).doClick());
        assertEquals(120, g.findNode("bob").getWidth());
    }

    @Test
    void historySearchAndSelectAll() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        Gui.click(kp, "Search nodes...");
        // The search selects the matching nodes, and kp.nodes must then contain them.
        Gui.answer("red");
        assertEquals(Set.of("alice", "carol"), selected(g));
        assertTrue(kp.nodes.contains(g.findNode("carol")));
        Thread.sleep(1000); // KP$105 circles them and puts them back
        assertEquals(500, g.findNode("carol").getX());
        Gui.click(kp, "Search nodes...");
        // A value with no match clears the selection.
        Gui.answer("zzz");
        assertTrue(selected(g).isEmpty());
        // Select all / none toggles between all six nodes and none.
        Gui.menu(kp, "Select all / none");
        assertEquals(6, selected(g).size());
        Gui.menu(kp, "Select all / none");
        assertEquals(0, selected(g).size());
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Standard output is captured to check that the history lists Load graph before the
        // search.
        System.setOut(new PrintStream(bytes));
        Gui.menu(kp, "Print action history");
        System.setOut(out);
        assertTrue(bytes.toString().indexOf("Load graph...") < bytes.toString().indexOf("Search nodes..."), bytes.toString());
    }

    @Test
    void linkingBySharedChildrenAndParents() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPNode bob = g.findNode("bob");
        KPNode dave = g.findNode("dave");
        // Bob and dave share a child, while carol shares none with bob, so only bob and dave are
        // linked, in both directions.
        Gui.run(() -> {
            bob.addToCurrentNodeSet();
            dave.addToCurrentNodeSet();
            g.findNode("carol").addToCurrentNodeSet();
            Gui.item(kp, "Link selected nodes that share children").doClick();
        });
        assertNotNull(bob.findChildLink(dave));
        assertNotNull(dave.findChildLink(bob));
        assertNull(g.findNode("carol").findChildLink(bob));
        KPGraph h = Gui.load(kp, Gui.SIX);
        // Children of a common parent are linked: bob and dave, and carol and erin, but not alice
        // and frank. Dave still has just two children, erin and a single link to bob.
        Gui.menu(kp, "Link nodes that share a parent");
        assertNotNull(h.findNode("bob").findChildLink(h.findNode("dave")));
        assertNotNull(h.findNode("carol").findChildLink(h.findNode("erin")));
        assertNull(h.findNode("alice").findChildLink(h.findNode("frank")));
        assertEquals(2, h.findNode("dave").getChildren().size()); // erin, and bob once
    }

    @Test
    void reciprocalLinksLeavesAndShowHideAll() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, "link\thub\ta\nlink\thub\tb\nlink\thub\tc\nlink\tc\td\nlink\td\tc\n");
        // Only links with a reverse partner stay shown: hub to a has none, while c and d link both
        // ways.
        Gui.menu(kp, "Show only reciprocal links");
        assertFalse(g.findNode("hub").findChildLink(g.findNode("a")).showLink());
        assertTrue(g.findNode("c").findChildLink(g.findNode("d")).showLink());
        KPGraph h = Gui.load(kp, "link\thub\ta\nlink\thub\tb\nlink\thub\tc\nlink\tc\td\n");
        // The leaves a, b and d are hidden, while hub and c keep more than one link each.
        Gui.menu(kp, "Hide leaves");
        assertEquals(Set.of("hub", "c"), ids(h.getShownNodes()));
        // Hide all, then Show all, moves the shown count from 0 to 5.
        Gui.menu(kp, "Hide all nodes");
        assertEquals(0, h.getShownNodes().size());
        Gui.menu(kp, "Show all nodes");
        assertEquals(5, h.getShownNodes().size());
    }

    /**
     * Collects the ids of any collection of KPNode into a set.
     */
    static Set<String> ids(java.util.Collection c) {
        Set<String> s = new HashSet<>();
        for (Object n : c) {
            s.add(((KPNode) n).id);
        }
        return s;
    }

    @Test
    void absorbedLeavesAreRestoredAndOnlyTheyMove() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, "node\thub\t300\t300\nnode\ta\t100\t100\nnode\tb\t500\t100\nnode\tc\t300\t500\n"
                                 + "node\td\t300\t600\nlink\thub\ta\nlink\thub\tb\nlink\thub\tc\nlink\tc\td\n");
        // A short time per temperature keeps the layout run that follows the restore brief.
        kp.anneal.secondsPerTemperature = 0.02;
        // a and b fold into hub and d into c, leaving two nodes shown.
        Gui.menu(kp, "Absorb leaves");
        assertEquals(Set.of("hub", "c"), ids(g.getShownNodes()));
        assertSame2(g.findNode("hub"), g.findNode("a").absorbedBy);
        assertSame2(g.findNode("c"), g.findNode("d").absorbedBy);
        Gui.menu(kp, "Restore absorbed nodes");
        assertEquals(5, g.getShownNodes().size());
        assertNull(g.findNode("a").absorbedBy);
        // Waits while kp.anneal reports annealing; afterwards hub's x and c's y still hold their
        // loaded values, 300 and 500.
        while (kp.anneal.annealing) {
            Thread.sleep(50);
        }
        assertEquals(300, g.findNode("hub").getX());
        assertEquals(500, g.findNode("c").getY());
    }

    /**
     * Checks identity and names both objects in the failure message.
     */
    static void assertSame2(Object a, Object b) {
        assertTrue(a == b, a + " is not " + b);
    }
}
