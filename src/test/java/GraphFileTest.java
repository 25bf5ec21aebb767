/*
 * Covers start-up, new graph, loading, saving, cancelled choosers and quitting. Most tests drive
 * the window through Gui; the loader test calls KPGraph.read directly on a file. The quit test
 * runs this class's main in a child JVM so the exit code can be checked without ending the test
 * run.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Start, new graph, load and save (issue 2). */
class GraphFileTest {

    @Test
    void startShowsMenusAndAnEmptyGraph() throws Exception {
        KP kp = Gui.start();
        assertTrue(kp.isShowing());
        // At start the bar holds eight menus, the graph is empty, and the panel is the scroll
        // pane's view.
        assertEquals(8, kp.getJMenuBar().getMenuCount());
        assertEquals(0, kp.kpgp.getGraph().size());
        assertSame(kp.kpgp, kp.scrollPane.getViewport().getView());
    }

    @Test
    void newGraphReplacesTheShownGraph() throws Exception {
        KP kp = Gui.start();
        KPGraph loaded = Gui.load(kp, Gui.SIX);
        Gui.menu(kp, "New graph");
        // New graph is expected to put in a new graph object rather than empty the loaded one.
        assertNotSame(loaded, kp.kpgp.getGraph());
        assertEquals(0, kp.kpgp.getGraph().size());
    }

    @Test
    void loadedGraphIsDrawnWithItsNodesAndLinks() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        assertEquals(6, g.size());
        KPNode bob = g.findNode("bob");
        assertEquals(300, bob.getX());
        assertEquals("blue", bob.getAttValue(0));
        assertEquals(3.0, bob.findChildLink(g.findNode("carol")).strength);
        // The bob-carol link, with strength 3, must be drawn wider than bob-erin.
        assertTrue(bob.findChildLink(g.findNode("carol")).getWidth() > bob.findChildLink(g.findNode("erin")).getWidth());
        // The panel is painted on the event thread into a new RGB image, which starts black, so
        // the white found at 700, 550 shows that paintComponent fills its background.
        BufferedImage img = Gui.onEdt(() -> {
            BufferedImage i = new BufferedImage(kp.kpgp.getWidth(), kp.kpgp.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2 = i.createGraphics();
            kp.kpgp.paintComponent(g2);
            return i;
        });
        // the outline of bob's oval at its left edge, and the link from alice to bob
        assertFalse(isWhite(img, bob.getX(), bob.getY() + bob.getHeight() / 2));
        // At x = 200 on alice's middle row lies the link from alice to bob.
        assertFalse(isWhite(img, 200, g.findNode("alice").getY() + g.findNode("alice").getHeight() / 2));
        assertTrue(isWhite(img, 700, 550));
    }

    /**
     * Compares the exact RGB, so any shade just off white counts as drawn.
     */
    static boolean isWhite(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) == Color.white.getRGB();
    }

    @Test
    void savedGraphLoadsBackTheSame() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        // Edits are made on the event thread: erin gets a new name and label, and carol moves, so
        // the round trip must carry the changes.
        Gui.run(() -> {
            g.findNode("erin").name = "erin2";
            g.findNode("erin").setLabel("erin2");
            g.findNode("carol").setPosition(42, 43);
        });
        File saved = File.createTempFile("kpg", ".kp");
        Gui.click(kp, "Save graph...");
        Gui.choose(saved);
        Gui.idle();
        Gui.click(kp, "Load graph...");
        Gui.choose(saved);
        Gui.idle();
        KPGraph back = kp.kpgp.getGraph();
        assertNotSame(g, back);
        assertEquals(g.attNames, back.attNames);
        assertEquals(6, back.size());
        for (Object o : g.getNodes()) {
            KPNode n = (KPNode) o;
            // Nodes are matched by label, which is why erin's label is changed along with the
            // name.
            KPNode m = back.findNode(n.getLabel());
            assertNotNull(m, n.getLabel());
            assertEquals(n.getX(), m.getX());
            assertEquals(n.getY(), m.getY());
            for (int i = 0; i < g.attNames.size(); i++) {
                assertEquals(n.getAttValue(i), m.getAttValue(i));
            }
            // A node with no children may return null, which is counted as 0.
            assertEquals(n.getChildren() == null ? 0 : n.getChildren().size(), m.getChildren() == null ? 0 : m.getChildren().size());
        }
        // The dave-erin link keeps its strength of 5 under erin's new name.
        assertEquals(5.0, back.findNode("dave").findChildLink(back.findNode("erin2")).strength);
    }

    @Test
    void cancelledChoosersSaveAndLoadNothing() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        File dir = java.nio.file.Files.createTempDirectory("kpg").toFile();
        // Both choosers are cancelled with an empty temporary directory as the data path, so that
        // directory must stay empty and the shown graph must be the same object.
        kp.dataPath = dir.getPath();
        Gui.click(kp, "Save graph...");
        Gui.choose(null);
        Gui.click(kp, "Load graph...");
        Gui.choose(null);
        Gui.idle();
        assertSame(g, kp.kpgp.getGraph());
        assertEquals(0, dir.list().length);
    }

    @Test
    void loaderCreatesUnknownLinkEndsAndSkipsComments() throws Exception {
        KPGraph g = new KPGraph();
        // Lines starting with # and blank or all-space lines are skipped; the link line creates x
        // and y, the later node line then places x, and #node makes no z.
        g.read(Gui.file("# a comment\n\nlink\tx\ty\t2\n   \nnode\tx\t5\t6\n#node\tz\t1\t1\n"));
        assertEquals(2, g.size());
        assertEquals(5, g.findNode("x").getX());
        assertNotNull(g.findNode("x").findChildLink(g.findNode("y")));
        assertEquals(null, g.findNode("z"));
        // y, created only by the link line, gets a position within the graph's bounds.
        assertTrue(g.findNode("y").getX() >= g.getMinX() && g.findNode("y").getX() <= g.getMaxX());
    }

    /** Starts the program in a process of its own and quits it from the menu or by closing. */
    public static void main(String[] args) throws Exception {
        // After asking to quit, it sleeps 10 s and then exits with 3, so an exit code of 0 can
        // only come from the program ending the JVM first.
        KP kp = new KP();
        SwingUtilities.invokeAndWait(() -> {
            kp.pack();
            kp.setVisible(true);
            if (args[0].equals("menu")) {
                Gui.item(kp, "Quit").doClick();
            } else {
                kp.dispatchEvent(new WindowEvent(kp, WindowEvent.WINDOW_CLOSING));
            }
        });
        Thread.sleep(10000);
        System.exit(3);
    }

    @Test
    void quitAndClosingTheWindowEndTheProgram() throws Exception {
        // Each way runs in its own JVM with the test class path, which must end within 30 s with
        // code 0.
        for (String way : new String[] { "menu", "close" }) {
            Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "GraphFileTest", way)
                .inheritIO().start();
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue(), way);
        }
    }
}
