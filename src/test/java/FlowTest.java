/*
 * Exercises the Flow menu and the flow items of the node and link popups. A helper loads a graph,
 * starts a new flow, and marks s as source and t as sink, after which tests read the maximum flow
 * and the per-link values from g.flow, block and unblock nodes and links, ignore link direction,
 * and watch the animation. Link popups are opened by a press at a link's midpoint, and their items
 * are picked by position.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/** The Flow menu and the flow items of the popups (issue 8). */
class FlowTest {
    // two directed paths from s to t (bottlenecks 2 and 1) and one, through e and f, against a link
    static final String FLOW = "node\ts\t60\t300\nnode\ta\t250\t150\nnode\tb\t450\t150\nnode\tc\t250\t300\n"
        + "node\td\t450\t300\nnode\te\t250\t450\nnode\tf\t450\t450\nnode\tt\t650\t300\n"
        + "link\ts\ta\t3\nlink\ta\tb\t3\nlink\tb\tt\t2\nlink\ts\tc\t4\nlink\tc\td\t1\nlink\td\tt\t4\n"
        + "link\ts\te\t2\nlink\tf\te\t2\nlink\tf\tt\t2\n";
    // the first path found, s-a-b-t, takes a-b, and the one through r and w reaches t only by
    // sending that flow back from b to a and on through p and q
    static final String REROUTE = "node\ts\t60\t250\nnode\ta\t200\t150\nnode\tb\t400\t250\nnode\tt\t600\t250\n"
        + "node\tp\t300\t60\nnode\tq\t500\t60\nnode\tr\t150\t380\nnode\tw\t300\t380\n"
        + "link\ts\ta\nlink\ts\tr\nlink\ta\tb\nlink\tb\tt\nlink\ta\tp\nlink\tp\tq\nlink\tq\tt\n"
        + "link\tr\tw\nlink\tw\tb\n";

    static KPGraph flow(KP kp) throws Exception {
        return flow(kp, FLOW);
    }

    /**
     * The order matters: the graph must be shown before New flow, and source and sink are set on
     * that flow; the idle wait lets the result settle before the caller checks it.
     */
    static KPGraph flow(KP kp, String text) throws Exception {
        KPGraph g = Gui.load(kp, text);
        Gui.menu(kp, "New flow");
        Gui.nodeItem(kp, g.findNode("s"), "Flow source");
        Gui.nodeItem(kp, g.findNode("t"), "Flow sink");
        Gui.idle();
        return g;
    }

    /**
     * Presses at the integer midpoint of the link's two end centres so the press hits the link and
     * opens linkMenu; items are fetched by index, so reordering that menu changes what callers
     * get.
     */
    static JMenuItem linkItem(KP kp, KPLink l, int index) throws Exception {
        Gui.mouse(kp.kpgp, MouseEvent.MOUSE_PRESSED, (Gui.cx(l.parent) + Gui.cx(l.child)) / 2,
                  (Gui.cy(l.parent) + Gui.cy(l.child)) / 2, 3, 0);
        return (JMenuItem) kp.kpgp.linkMenu.getComponent(index);
    }

    @Test
    void sourceAndSinkGiveTheMaximumFlowOnTheLinks() throws Exception {
        KP kp = Gui.start();
        KPGraph g = flow(kp);
        assertEquals(3.0, g.flow.value);
        assertTrue(kp.getTitle().startsWith("KP: flow of 3.0"), kp.getTitle());
        KPLink ab = g.findNode("a").findChildLink(g.findNode("b"));
        // Directed, the paths are s-a-b-t, limited to 2 by b-t, and s-c-d-t, limited to 1 by c-d,
        // so the total is 3 and a-b carries 2.
        assertEquals(2.0, g.flow.flowValue(ab));
        assertEquals("Flow = 2.0", linkItem(kp, ab, 2).getText());
        assertTrue(g.findNode("a").isInCurrentNodeSet());
        assertEquals(0.0, g.flow.flowInto(g.findNode("s")));
        assertEquals(3.0, g.flow.flowOutOf(g.findNode("s")));
        // With node sizes in use, choosing flowSizeAction in the size dialog sizes each node by
        // its flow: t receives all 3, and c passes the 1 of its path.
        g.nodesUseSize = true;
        Gui.click(kp, "Node size...");
        Gui.answer(g.flow.flowSizeAction);
        assertEquals(3.0, g.findNode("t").size);
        assertEquals(1.0, g.findNode("c").size);
        assertTrue(g.findNode("t").getWidth() > g.findNode("c").getWidth());
    }

    @Test
    void blockingNodesAndLinksLowersTheFlow() throws Exception {
        KP kp = Gui.start();
        KPGraph g = flow(kp);
        // Blocking c cuts s-c-d-t and leaves 2; unblocking brings back 3.
        Gui.nodeItem(kp, g.findNode("c"), "Block");
        Gui.idle();
        assertEquals(2.0, g.flow.value);
        assertNotNull(g.flow.blockedNodes.get(g.findNode("c")));
        Gui.nodeItem(kp, g.findNode("c"), "Unblock");
        Gui.idle();
        assertEquals(3.0, g.flow.value);
        KPLink ab = g.findNode("a").findChildLink(g.findNode("b"));
        // Item 3 toggles between Block and Unblock; blocking a-b leaves only the 1 through c-d,
        // and the blocked link is drawn with a dashed stroke.
        JMenuItem block = linkItem(kp, ab, 3);
        assertEquals("Block", block.getText());
        Gui.run(block::doClick);
        assertEquals(1.0, g.flow.value);
        assertTrue(ab.getStroke().getDashArray() != null);
        JMenuItem unblock = linkItem(kp, ab, 3);
        assertEquals("Unblock", unblock.getText());
        Gui.run(unblock::doClick);
        assertEquals(3.0, g.flow.value);
    }

    @Test
    void ignoringLinkDirectionRaisesTheFlow() throws Exception {
        KP kp = Gui.start();
        KPGraph g = flow(kp);
        // With direction ignored, f-e can be used backwards, so s-e-f-t adds its 2 for a total of
        // 5; the flow on f-e then reads -2 because it runs against the link, and e receives 2.
        Gui.menu(kp, "Ignore link direction");
        assertTrue(g.flow.ignoreLinkDirection);
        assertEquals(5.0, g.flow.value);
        assertEquals(-2.0, g.flow.flowValue(g.findNode("f").findChildLink(g.findNode("e"))));
        assertEquals(2.0, g.flow.flowInto(g.findNode("e")));
    }

    @Test
    void flowAlreadySentIsReroutedToReachTheMaximum() throws Exception {
        KP kp = Gui.start();
        KPGraph g = flow(kp, REROUTE);
        // The test expects 2 in total, nothing left on a-b, and 1 on q-t, so the flow first sent
        // over a-b must have been moved to a-p-q-t.
        assertEquals(2.0, g.flow.value);
        assertEquals(0.0, g.flow.flowValue(g.findNode("a").findChildLink(g.findNode("b"))));
        assertEquals(1.0, g.flow.flowValue(g.findNode("q").findChildLink(g.findNode("t"))));
    }

    @Test
    void animationRunsBubblesAlongTheFlow() throws Exception {
        KP kp = Gui.start();
        KPGraph g = flow(kp);
        KPLink ab = g.findNode("a").findChildLink(g.findNode("b"));
        Gui.menu(kp, "Animate flow");
        assertTrue(g.flow.animateFlow);
        boolean seen = false;
        // Polls about once every 10 ms, up to 100 times, for a white bubble on a-b; 2.5 s later
        // the bubble colour is expected to be cleared.
        for (int i = 0; i < 100 && !seen; i++) {
            seen = Color.white.equals(ab.gfx.bubbleColor);
            Thread.sleep(10);
        }
        assertTrue(seen);
        Thread.sleep(2500);
        assertNull(ab.gfx.bubbleColor);
    }
}
