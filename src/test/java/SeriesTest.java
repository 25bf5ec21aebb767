/*
 * Tests graph series: three graph files, written into a temporary directory and chosen together
 * through the series loader, become the panel's graphSeries. The graph function moves four nodes
 * by 100 per step and adds links as t grows, so positions and link changes are known for each
 * graph. Tests then drive the morph slider, morph origin and destination, series annealing,
 * playing, copying settings, the time panel's plots and link stream, renaming and the morph applet
 * export, checking node positions, caches and painted pixels.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.IntFunction;

import javax.swing.JFileChooser;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/** Graph series: loading, the slider, morphing, annealing and the time panel (issue 9). */
class SeriesTest {
    /**
     * The index of a name sets its x offset of 100 per place, so ann is leftmost and dan
     * rightmost.
     */
    static final String[] NAMES = { "ann", "ben", "cat", "dan" };

    /** Graph t of a series of four nodes: positions shift by 100 t, links differ. */
    static String graph(int t) {
        // In graph t node i sits at (100 + 100 i + 100 t, 100 + 50 t): ann goes from (100, 100) at
        // t 0 to (300, 200) at t 2. Links ann to ben and ben to cat are always present, cat to dan
        // from t 1 and dan to ann from t 2.
        String s = "";
        for (int i = 0; i < NAMES.length; i++) {
            s += "node\t" + NAMES[i] + "\t" + (100 + 100 * i + 100 * t) + "\t" + (100 + 50 * t) + "\n";
        }
        return s + "link\tann\tben\nlink\tben\tcat\n" + (t > 0 ? "link\tcat\tdan\n" : "") + (t > 1 ? "link\tdan\tann\n" : "");
    }

    static KP series() throws Exception {
        return series(SeriesTest::graph);
    }

    /** Loads the graphs 0 to 2 that graph gives through Series > Load graph series. */
    static KP series(IntFunction<String> graph) throws Exception {
        KP kp = Gui.start();
        File dir = Files.createTempDirectory("kpg").toFile();
        File[] files = new File[3];
        // Files for t 2, 1, 0 fill slots 0, 1, 2, so the chooser receives g2, g1, g0 in that
        // order, and the series must still come out sorted by name.
        for (int t = 2; t >= 0; t--) { // chosen out of order
            files[2 - t] = new File(dir, "g" + t + ".kp");
            Files.writeString(files[2 - t].toPath(), graph.apply(t));
        }
        Gui.click(kp, "Load graph series...");
        JFileChooser fc = Gui.await(JFileChooser.class);
        Gui.run(() -> {
            fc.setSelectedFiles(files);
            fc.approveSelection();
        });
        // Lets the loading done by the chooser's approval finish before the test reads the series.
        Gui.idle();
        return kp;
    }

    /**
     * graphSeries holds plain objects, hence the cast.
     */
    static KPGraph at(KP kp, int i) {
        return (KPGraph) kp.kpgp.graphSeries.get(i);
    }

    @Test
    void loadingSplitsTheWindowAndMarksEachGraph() throws Exception {
        KP kp = series();
        assertEquals(3, kp.kpgp.graphSeries.size());
        assertEquals(100, at(kp, 0).findNode("ann").getX()); // ordered by file name
        assertEquals(300, at(kp, 2).findNode("ann").getX());
        assertSame(at(kp, 0), kp.kpgp.getGraph());
        assertSame(kp.split, kp.getContentPane().getComponent(0));
        assertTrue(kp.timeHolder.isShowing() && kp.scrollPane.isShowing());
        assertTrue(kp.seriesMenus[0].isEnabled() && kp.seriesMenus[1].isEnabled());
        // Three graphs give a slider from 0 to 30 with four labels; the other tests use 10 for the
        // second graph, 20 for the third and 30 for the end.
        assertEquals(30, kp.morphSlider.getMaximum());
        assertEquals(4, kp.morphSlider.getLabelTable().size());
    }

    @Test
    void theSliderShowsAndMorphsBetweenGraphs() throws Exception {
        KP kp = series();
        KPNode ann = at(kp, 0).findNode("ann");
        // Value 5 lies half way from graph 0 to graph 1, so ann, at x 100 and then 200, shows at
        // 150 while graph 0 stays the current graph whose nodes move.
        Gui.run(() -> kp.morphSlider.setValue(5));
        assertSame(at(kp, 0), kp.kpgp.getGraph());
        assertEquals(150, ann.getX()); // half way to its place in the second graph
        Gui.run(() -> kp.morphSlider.setValue(20));
        assertSame(at(kp, 2), kp.kpgp.getGraph());
        // At 20 the third graph is current and graph 0's ann is back at its own x of 100.
        assertEquals(100, ann.getX()); // back in its own place
    }

    @Test
    void morphFromOriginToDestinationAndTheirDifference() throws Exception {
        KP kp = series();
        Gui.menu(kp, "Morph steps...");
        // The spin dialog's spinner is set to 4 and confirmed, which must set morphSteps.
        Gui.spin(4);
        assertEquals(4, kp.kpgp.morphSteps);
        Gui.menu(kp, "Set morph origin");
        // The morph item stays disabled until a destination is set as well as an origin.
        assertFalse(kp.morphItem.isEnabled());
        Gui.run(() -> kp.morphSlider.setValue(20));
        Gui.menu(kp, "Set morph destination");
        assertTrue(kp.morphItem.isEnabled());
        Gui.menu(kp, "fade lines");
        assertTrue(kp.kpgp.fadeLinesinMorph);
        // The fade item's text turns into its opposite after a click, so it is found again by the
        // new text.
        assertEquals("don't fade lines", Gui.item(kp, "don't fade lines").getText());
        KPNode ann = at(kp, 0).findNode("ann");
        Gui.run(kp.morphItem::doClick);
        boolean between = false;
        // Polls up to 100 times at 5 ms to catch ann mid-morph, strictly between its x of 100 and
        // 300.
        for (int i = 0; i < 100 && !between; i++) {
            between = ann.getX() > 100 && ann.getX() < 300;
            Thread.sleep(5);
        }
        assertTrue(between);
        // After the morph the destination graph is current and ann has returned to 100.
        Thread.sleep(600);
        assertSame(at(kp, 2), kp.kpgp.getGraph());
        assertEquals(100, ann.getX());
        Gui.menu(kp, "Difference of origin and destination");
        // The difference graph keeps the origin as first and maps each node to its namesake in the
        // second graph; the link from dan to ann exists only at t 2, so it has no counterpart in
        // the first.
        DifferenceGraph dg = (DifferenceGraph) kp.kpgp.getGraph();
        assertSame(at(kp, 0), dg.first);
        assertSame(at(kp, 2).findNode("dan"), dg.getSecond(ann.graph.findNode("dan")));
        assertEquals(null, dg.getFirst(at(kp, 2).findNode("dan").findChildLink(at(kp, 2).findNode("ann"))));
        // Transparent links let a pixel show how many times a link was drawn over the white.
        at(kp, 0).linksAreTransparent = at(kp, 2).linksAreTransparent = true;
        BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Gui.run(() -> kp.kpgp.paint(img.getGraphics()));
        KPNode ben = ann.graph.findNode("ben");
        Color c = ann.findChildLink(ben).getColor();
        int darkest = 255;
        // Scans seven pixels up and down at the middle of the ann to ben link and keeps the lowest
        // red. One blend over white gives 255 + (red - 255) * alpha / 255; with red 0 and alpha
        // 128 that is 255 - 128 = 127, and a second draw would be darker.
        for (int dy = -3; dy <= 3; dy++) {
            darkest = Math.min(darkest, new Color(img.getRGB((Gui.cx(ann) + Gui.cx(ben)) / 2, Gui.cy(ann) + dy)).getRed());
        }
        // the first graph's link from ann to ben, matched in the second, is drawn once over the white
        assertEquals(255 + (c.getRed() - 255) * c.getAlpha() / 255, darkest, 2);
    }

    /** How far the nodes of the third graph lie from their places in the second. */
    static double drift(KP kp) {
        // Every node moves by (100, 50) from one graph to the next, so before any annealing this
        // is 4 * hypot(100, 50), about 447.
        double d = 0;
        for (String n : NAMES) {
            d += Math.hypot(at(kp, 2).findNode(n).getX() - at(kp, 1).findNode(n).getX(),
                            at(kp, 2).findNode(n).getY() - at(kp, 1).findNode(n).getY());
        }
        return d;
    }

    @Test
    void annealingTheSeriesKeepsItsLayoutsAlike() throws Exception {
        KP kp = series();
        // A short time per temperature lets the series anneal end within the three-second sleep
        // below.
        kp.anneal.secondsPerTemperature = 0.02;
        double before = drift(kp);
        Gui.menu(kp, "Anneal the series");
        Thread.sleep(3000);
        assertFalse(kp.anneal.justJiggle);
        assertSame(at(kp, 0), kp.kpgp.getGraph());
        // Drift must shrink by at least a fifth, and graph 0 must be current again once the series
        // has been annealed.
        assertTrue(drift(kp) < before * 0.8, before + " to " + drift(kp)); // the third graph was only jiggled
    }

    @Test
    void aNodeOnlyInLaterFilesIsAddedHiddenToTheEarlierGraphs() throws Exception {
        // The regex deletes the dan line from graph 0 only, so dan appears first in the second
        // file.
        KP kp = series(t -> t == 0 ? graph(0).replaceFirst("node\tdan.*\n", "") : graph(t));
        KPNode dan = at(kp, 0).findNode("dan");
        assertTrue(dan.hidden && dan.getChildren() == null);
        // 500 is dan's x in graph 1: 100 + 100 * 3 + 100 * 1.
        assertEquals(500, dan.getX()); // where the second graph puts him
        kp.anneal.secondsPerTemperature = 0.02;
        double before = drift(kp);
        Gui.menu(kp, "Anneal the series");
        Thread.sleep(3000);
        assertTrue(drift(kp) < before * 0.8, before + " to " + drift(kp));
        Gui.click(kp, "Plot a graph property...");
        // Plots the first of allGraphActions; its per-graph cache must count one link change in
        // each later graph, even with dan absent from the first file.
        Gui.answer(at(kp, 0).featureMap.allGraphActions[0]);
        ActionTimeLine change = (ActionTimeLine) kp.kptp.features.get(0);
        assertArrayEquals(new double[] { 0, 1, 1 }, change.cache); // cat to dan, then dan to ann
    }

    @Test
    void playingTheSeriesMovesTheSliderToTheEnd() throws Exception {
        KP kp = series();
        // A 5 ms step delay lets the whole play finish within the polling below.
        kp.kpgp.morphStepDelay = 5;
        Gui.menu(kp, "Pause at each time point");
        assertTrue(kp.pauseMorphSeriesEachTimePoint);
        // The second click turns the pause back off, so the play runs to 30 without stopping.
        Gui.menu(kp, "Pause at each time point");
        Gui.menu(kp, "Play the series");
        // Polls up to 100 times at 20 ms for the slider to reach its maximum of 30.
        for (int i = 0; i < 100 && kp.morphSlider.getValue() < 30; i++) {
            Thread.sleep(20);
        }
        assertEquals(30, kp.morphSlider.getValue());
        assertSame(at(kp, 0), kp.kpgp.getGraph());
    }

    @Test
    void settingsAreCopiedToTheSeries() throws Exception {
        KP kp = series();
        Gui.menu(kp, "Show arrows");
        Gui.menu(kp, "Copy settings to the series");
        // Show arrows toggles the current graph's showArrows, and copying must carry that value to
        // graph 2 and record the field name there.
        assertFalse(at(kp, 2).showArrows);
        assertTrue(at(kp, 2).changedFields.contains("showArrows"));
    }

    @Test
    void timePanelPlotsPropertiesFeaturesAndTheLinkStream() throws Exception {
        KP kp = series();
        Gui.click(kp, "Plot a graph property...");
        Gui.answer(at(kp, 0).featureMap.allGraphActions[0]);
        ActionTimeLine change = (ActionTimeLine) kp.kptp.features.get(0);
        assertEquals(0, change.cache[0]);
        assertEquals(1, change.cache[1]); // the second graph adds the link from cat to dan
        KPNode cat = at(kp, 0).findNode("cat");
        // Right-clicks cat and plots its outDegree across the series: 0 in graph 0, 1 in graph 1
        // through the link from cat to dan.
        Gui.nodeItem(kp, cat, "Plot a feature over the series...");
        Gui.answer(at(kp, 0).featureMap.findNodeAction("outDegree"));
        ActionTimeLine out = (ActionTimeLine) kp.kptp.features.get(1);
        assertEquals(0, out.cache[0]);
        assertEquals(1, out.cache[1]);
        Gui.menu(kp, "Link stream");
        // The link stream brings the panel to four features, with a link line at the front.
        assertEquals(4, kp.kptp.features.size());
        assertTrue(kp.kptp.features.get(0) instanceof LinkTimeLine);
        Gui.click(kp, "Link stream targets...");
        JList list = Gui.await(JList.class);
        // Index 3 selects dan; the answer "ok" is one of the dialog's options, so Gui.answer sets
        // it as the pane's value.
        Gui.run(() -> list.setSelectedIndex(3));
        Gui.answer("ok");
        assertEquals(java.util.List.of("dan"), kp.kptp.targets);
        assertEquals(1, ((LinkTimeLine) kp.kptp.features.get(2)).maxConnectionsShown); // cat links to dan
        Gui.menu(kp, "Clear the time panel");
        // Clearing must leave no feature in the time panel.
        assertTrue(kp.kptp.features.isEmpty());
    }

    @Test
    void aNodeRenamedInOneGraphCountsAsChanged() throws Exception {
        KP kp = series();
        // Value 10 makes graph 1 current, so the node popup acts on graph 1's ben only.
        Gui.run(() -> kp.morphSlider.setValue(10));
        Gui.nodeItem(kp, at(kp, 1).findNode("ben"), "Rename");
        Gui.answer("benny");
        Gui.click(kp, "Plot a graph property...");
        Gui.answer(at(kp, 0).featureMap.allGraphActions[0]);
        ActionTimeLine change = (ActionTimeLine) kp.kptp.features.get(0);
        assertEquals(4, change.cache[1]); // ann's link and benny's and cat's new ones
        Gui.menu(kp, "Link stream");
        assertEquals(4, kp.kptp.features.size());
    }

    @Test
    void theLinkStreamDrawsEachGraphOfTheSeries() throws Exception {
        // Graph 0 gets an extra link from ann to cat, so ann has two links and the link stream
        // shows at most two connections.
        KP kp = series(t -> graph(t) + (t == 0 ? "link\tann\tcat\n" : ""));
        Gui.menu(kp, "Link stream");
        LinkTimeLine ann = (LinkTimeLine) kp.kptp.features.get(0);
        assertEquals(2, kp.kptp.maxConnectionsShown);
        BufferedImage img = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        Gui.run(() -> kp.kptp.paint(img.getGraphics()));
        // The plot area is inset 8 pixels on each side; width / 6 falls in the first third, for
        // graph 0, and 5 width / 6 in the last, for graph 2.
        int left = kp.kptp.getX() + 8;
        int width = kp.kptp.getWidth() - 16;
        int second = (int) ann.startY + 5; // the second link, to cat, is in the first graph only
        assertEquals(Color.white.getRGB(), img.getRGB(left + width / 6, second));
        // The ann to cat row is white where the link exists and background where it does not.
        assertEquals(kp.kptp.background.getRGB(), img.getRGB(left + width * 5 / 6, second));
    }

    @Test
    void morphAppletWritesEveryGraphOfTheSeries() throws Exception {
        KP kp = series();
        File dir = Files.createTempDirectory("kpg").toFile();
        Gui.click(kp, "Save morph applet...");
        // The chooser is answered with a directory, into which the applet page and one file per
        // graph are written.
        Gui.choose(dir);
        Gui.idle();
        String html = Files.readString(new File(dir, "morph.html").toPath());
        // The page lists the graphs as graph1 to graph3, counting from one.
        assertTrue(html.contains("value=\"graph1.kp,graph2.kp,graph3.kp\""));
        KPGraph third = new KPGraph();
        third.read(new File(dir, "graph3.kp"));
        // Reading graph3 back must find the link from dan to ann, which only the third graph has,
        // so the files keep the series order.
        assertNotSame(null, third.findNode("dan").findChildLink(third.findNode("ann")));
    }
}
