/*
 * Drives the File menu's imports and exports the way a user would: each test starts the program,
 * usually loads the sample graph, clicks an item, answers the file chooser and waits for idle,
 * then checks the graph or the written file. Imports of attribute, layout and Cora text change the
 * shown graph, while exports go to temporary files that are read back with ImageIO, as text, or
 * through a WMF-to-SVG parser. Printing is called directly on a white in-memory page, and the
 * morph applet test reads back the files written into a chosen directory.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.arnx.wmf2svg.gdi.svg.SvgGdi;
import net.arnx.wmf2svg.gdi.wmf.WmfParser;

import org.junit.jupiter.api.Test;

/** The File menu's imports and exports (issue 3). */
class FileMenuTest {

    @Test
    void attributeDataReplacesTheAttributesAndSkipsUnknownIds() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        Gui.click(kp, "Load attribute data...");
        // The first row is a header naming the id column and two attributes; bob is in the graph,
        // zed is not, so zed's row must be dropped rather than make a node.
        Gui.choose(Gui.file("id\tsize\tteam\nbob\t7\tx\nzed\t1\ty\n"));
        Gui.idle();
        // The attribute names are replaced by the header's names after the id column, in header
        // order.
        assertEquals(java.util.List.of("size", "team"), g.attNames);
        assertEquals("7", g.findNode("bob").getAttValue(0));
        // Alice has no row, so her value for team (index 1) is expected to be null.
        assertNull(g.findNode("alice").getAttValue(1));
        assertNull(g.findNode("zed"));
        // Each loaded attribute is expected to get a feature-map node action found by its name.
        assertNotNull(g.featureMap.findNodeAction("team"));
    }

    @Test
    void layoutDataMovesTheNodes() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        Gui.click(kp, "Load layout data...");
        // Rows are name, x, y; ghost names no node and is expected to be skipped.
        Gui.choose(Gui.file("bob\t11\t12\nghost\t1\t1\n"));
        Gui.idle();
        assertEquals(11, g.findNode("bob").getX());
        assertEquals(12, g.findNode("bob").getY());
        // Alice has no row, so she keeps the x of 100 she had before the import.
        assertEquals(100, g.findNode("alice").getX());
    }

    /**
     * Makes an empty temporary file with the given suffix and hands it to the chooser that the
     * named item opens; the idle wait comes before the return, so callers read the file only after
     * the menu's queued work has run.
     */
    static File export(KP kp, String item, String suffix) throws Exception {
        File f = File.createTempFile("kpg", suffix);
        Gui.click(kp, item);
        Gui.choose(f);
        Gui.idle();
        return f;
    }

    @Test
    void imagesShowThePanelAtScaleOneAndThree() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        BufferedImage one = ImageIO.read(export(kp, "Save as PNG...", ".png"));
        BufferedImage three = ImageIO.read(export(kp, "Save as PNG, 3 times the size...", ".png"));
        BufferedImage jpeg = ImageIO.read(export(kp, "Save as JPEG, 3 times the size...", ".jpg"));
        // The plain PNG is as wide as the panel, so panel and image pixels match one to one, and
        // the tripled images must be exactly three times that.
        assertEquals(kp.kpgp.getWidth(), one.getWidth());
        assertEquals(3 * one.getWidth(), three.getWidth());
        assertEquals(3 * one.getHeight(), jpeg.getHeight());
        KPNode bob = g.findNode("bob");
        // The vertical middle of bob's oval; at bob's x this lands on its outline. In the tripled
        // image the point is scaled by 3, one pixel further right.
        int y = bob.getY() + bob.getHeight() / 2;
        assertFalse(GraphFileTest.isWhite(one, bob.getX(), y));
        assertFalse(GraphFileTest.isWhite(three, 3 * bob.getX() + 1, 3 * y));
    }

    @Test
    void postScriptHoldsThePage() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, Gui.SIX);
        // A PostScript file must begin with %!PS, and showpage is the operator that emits a page.
        String ps = Files.readString(export(kp, "Save as PostScript...", ".ps").toPath());
        assertTrue(ps.startsWith("%!PS"));
        assertTrue(ps.contains("showpage"));
    }

    @Test
    void wmfReadsBackWithItsNodesLinksAndLabels() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, Gui.SIX);
        File wmf = export(kp, "Save as WMF...", ".wmf");
        // The WMF is parsed back into SVG so its shapes can be counted as text.
        SvgGdi gdi = new SvgGdi();
        new WmfParser().parse(new FileInputStream(wmf), gdi);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gdi.write(out);
        String svg = out.toString("UTF-8");
        // The test expects six ellipses, seven lines, carol's label as a text element, and a white
        // fill.
        assertEquals(6, count(svg, "<ellipse"));
        assertEquals(7, count(svg, "<line"));
        assertTrue(svg.contains(">carol</text>"));
        assertTrue(svg.contains("fill: rgb(255,255,255)"));
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so n matches give n + 1 pieces even
     * when the match ends the string: "a<lineb<line" splits into a, b and an empty piece, giving
     * 2.
     */
    static int count(String s, String part) {
        return s.split(part, -1).length - 1;
    }

    @Test
    void printingDrawsTheGraphOnOnePage() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, Gui.SIX);
        // A white 600 by 800 page; any pixel that is not white afterwards was drawn by print.
        BufferedImage page = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = page.createGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, 600, 800);
        PageFormat pf = new PageFormat();
        // The panel's print runs on the event thread; page 0 exists and page 1 does not, so the
        // graph takes a single page.
        assertEquals(Printable.PAGE_EXISTS, (int) Gui.onEdt(() -> kp.kpgp.print(g, pf, 0)));
        assertEquals(Printable.NO_SUCH_PAGE, (int) Gui.onEdt(() -> kp.kpgp.print(g, pf, 1)));
        int dark = 0;
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 800; y++) {
                dark += page.getRGB(x, y) != java.awt.Color.white.getRGB() ? 1 : 0;
            }
        }
        // The dark-pixel count is put in the message so a failure shows how much was drawn.
        assertTrue(dark > 500, "drawn pixels: " + dark);
    }

    @Test
    void morphAppletWritesTheGraphAndAPageNamingIt() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, Gui.SIX);
        // The item asks for a directory and is expected to write graph1.kp there, which must read
        // back with six nodes, plus morph.html whose applet tag names that file in its series
        // parameter.
        File dir = Files.createTempDirectory("kpg").toFile();
        Gui.click(kp, "Save morph applet...");
        Gui.choose(dir);
        Gui.idle();
        KPGraph back = new KPGraph();
        back.read(new File(dir, "graph1.kp"));
        assertEquals(6, back.size());
        String html = Files.readString(new File(dir, "morph.html").toPath());
        assertTrue(html.contains("<applet code=\"KP.class\""));
        assertTrue(html.contains("<param name=\"series\" value=\"graph1.kp\">"));
    }

    @Test
    void coraDataLinksCitingToCitedWithTheirClasses() throws Exception {
        KP kp = Gui.start();
        File dir = Files.createTempDirectory("kpg").toFile();
        // Each cites row gives a cited id, then a citing id; each content row gives an id, word
        // flags and a class last. Node 7 has no citations, so it comes only from the content file.
        Files.writeString(new File(dir, "c.cites").toPath(), "35\t1033\n35\t103482\n1033\t103482\n");
        Files.writeString(new File(dir, "c.content").toPath(), "35 0 1 Theory\n1033 1 0 Neural_Networks\n103482 1 1 Theory\n7 0 0 Rules\n");
        Gui.click(kp, "Read Cora data...");
        // Only the .cites file is chosen; the class values checked below show that c.content
        // beside it is read too.
        Gui.choose(new File(dir, "c.cites"));
        Gui.idle();
        KPGraph g = kp.kpgp.getGraph();
        assertEquals(4, g.size());
        // The row 35 then 1033 must give a link from 1033, the citing paper, to 35, and none the
        // other way.
        assertNotNull(g.findNode("1033").findChildLink(g.findNode("35")));
        assertNull(g.findNode("35").findChildLink(g.findNode("1033")));
        assertEquals("Neural_Networks", g.findNode("1033").getAttValue(g.attNames.indexOf("class")));
        // Node 7's class is read at index 0, so class is expected to be the first attribute.
        assertEquals("Rules", g.findNode("7").getAttValue(0));
    }
}
