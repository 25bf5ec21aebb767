/*
 * Checks that feature items map node and link values onto colours, sizes, labels and outlines. It
 * also checks that font, transparency, arrow-fan, link-threshold and display items set the graph's
 * fields. Most tests start the application with Gui.start, load the six-node sample Gui.SIX, pick
 * menu items by text and answer the dialog that follows, then assert on node, link and graph
 * state. One test works on a bare KPGraph, and the last paints the panel into an image to check
 * the background.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Node and link features, colours, fonts and display settings (issue 6). */
class AppearanceTest {

    /**
     * A null action answers as a cancel; otherwise the named node action is looked up in the
     * feature map of the graph shown after the click.
     */
    static void feature(KP kp, String item, String action) throws Exception {
        Gui.click(kp, item);
        Gui.answer(action == null ? null : kp.kpgp.getGraph().featureMap.findNodeAction(action));
    }

    @Test
    void nodeFeaturesColourSizeAndLabelTheNodes() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        KPNode alice = g.findNode("alice");
        KPNode erin = g.findNode("erin");
        feature(kp, "Node fillColor...", null); // cancelled: nothing changes
        assertEquals(Color.white, erin.getFillColor());
        feature(kp, "Node fillColor...", "inDegree");
        NodeAction in = g.featureMap.findNodeAction("inDegree");
        assertEquals(in.lowColor, alice.getFillColor()); // in-degree 0, the low end of the action's range
        // These checks assume in-degrees rise from alice to bob to erin, and that the scale grows
        // redder and less blue as the value rises.
        Color one = g.findNode("bob").getFillColor();
        assertTrue(one.getRed() > alice.getFillColor().getRed() && erin.getFillColor().getRed() > one.getRed());
        assertTrue(erin.getFillColor().getBlue() < one.getBlue());
        // Set directly on the graph, so the width comparison below runs with node sizing switched
        // on.
        g.nodesUseSize = true;
        feature(kp, "Node size...", "mk");
        assertTrue(erin.getWidth() > alice.getWidth());
        // Alice's colour attribute is red in the sample, so mapping labels to it makes her label
        // "red".
        feature(kp, "Node label...", "colour");
        assertEquals("red", alice.getLabel());
        // Label colour and fill use the same inDegree action, so they end up equal.
        feature(kp, "Node labelColor...", "inDegree");
        assertEquals(erin.getFillColor(), erin.getFontColor());
        feature(kp, "Node outlineColor...", "inDegree");
        assertEquals(in.lowColor, alice.getOutlineColor());
    }

    @Test
    void linkFeaturesLabelAndColourTheLinks() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        Gui.click(kp, "Link label...");
        // The assertions rely on the first link action following strength: dave's link to erin is
        // labelled 5.0 and drawn redder and less blue than alice's link to bob.
        Gui.answer(g.featureMap.allLinkActions[0]);
        KPLink strong = g.findNode("dave").findChildLink(g.findNode("erin"));
        KPLink weak = g.findNode("alice").findChildLink(g.findNode("bob"));
        assertEquals("5.0", strong.getLabel());
        Gui.click(kp, "Link colour...");
        Gui.answer(g.featureMap.allLinkActions[0]);
        assertTrue(strong.getColor().getRed() > weak.getColor().getRed());
        assertTrue(strong.getColor().getBlue() < weak.getColor().getBlue());
    }

    @Test
    void attributeValuesKeepTheirColourAndShape() {
        // Runs without the GUI. Colours are kept per attribute index and value: a repeat lookup of
        // red returns its first colour, a second value gets another colour, and index 1 has none
        // yet.
        KPGraph g = new KPGraph();
        Color first = g.setNextColor(0, "red", KPNode.nodeColors);
        Color second = g.setNextColor(0, "blue", KPNode.nodeColors);
        assertEquals(first, g.getAttValueColor(0, "red"));
        assertNotEquals(first, second);
        assertNull(g.getAttValueColor(1, "red"));
        g.setAttValueColor(0, "red", Color.pink);
        assertEquals(Color.pink, g.getAttValueColor(0, "red"));
        // With two shapes, two values get different ones, and each value keeps its shape on a
        // repeat request.
        int[] shapes = { KPNode.OVAL, KPNode.SQUARE };
        int red = g.getShape(0, "red", shapes);
        assertNotEquals(red, g.getShape(0, "blue", shapes));
        assertEquals(red, g.getShape(0, "red", shapes));
    }

    @Test
    void fontChangesTheLabelsAndNodeSizes() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        int width = g.findNode("carol").getWidth();
        Gui.menu(kp, "Font...");
        // Waiting for the combo box ensures the font dialog is up. Its size spinner is found in
        // the same window, and both are changed on the event thread.
        JComboBox family = Gui.await(JComboBox.class);
        Gui.run(() -> {
            JSpinner size = Gui.search(SwingUtilities.getWindowAncestor(family), JSpinner.class);
            size.setValue(20);
            family.setSelectedItem("Serif");
        });
        Gui.press(JComboBox.class, "OK");
        assertEquals(new Font("Serif", Font.PLAIN, 20), g.defaultFont);
        // changedFields must list the font, and a 20-point Serif font makes carol wider.
        assertTrue(g.changedFields.contains("defaultFont"));
        assertTrue(g.findNode("carol").getWidth() > width);
    }

    @Test
    void transparencyArrowFanAndLinkThreshold() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        Gui.menu(kp, "Transparent nodes and links");
        // 128 is half opacity, and both node fills and link colours take it.
        assertEquals(128, g.findNode("bob").getFillColor().getAlpha());
        assertEquals(128, g.findNode("bob").findChildLink(g.findNode("carol")).getColor().getAlpha());
        Gui.menu(kp, "Minimum arrow fan-out...");
        Gui.spin(40);
        // The spinner takes degrees and the field stores radians, so 40 becomes about 0.698.
        assertEquals(40 * Math.PI / 180, g.minArrowFan, 1e-9);
        assertTrue(g.changedFields.contains("minArrowFan"));
        Gui.menu(kp, "Minimum link strength shown...");
        Gui.spin(2);
        // The threshold is inclusive: alice's link to dave, strength 2 in the sample, stays shown
        // while the weaker link from alice to bob is hidden.
        assertEquals(2.0, g.minPositiveLinkStrength);
        assertFalse(g.findNode("alice").findChildLink(g.findNode("bob")).showLink());
        assertTrue(g.findNode("alice").findChildLink(g.findNode("dave")).showLink());
        Gui.menu(kp, "Minimum link strength shown...");
        Gui.spin(5);
        assertTrue(g.findNode("bob").isIsolate()); // only links weaker than 5
        // Erin keeps her strength-5 link from dave, since a link of exactly 5 still shows.
        assertFalse(g.findNode("erin").isIsolate());
    }

    @Test
    void displayCheckAndSpinItemsSetTheGraphFields() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        // Show arrows starts checked, so one click turns arrows off and marks the field as
        // changed.
        assertTrue(Gui.item(kp, "Show arrows").isSelected());
        Gui.menu(kp, "Show arrows");
        assertFalse(g.showArrows);
        assertTrue(g.changedFields.contains("showArrows"));
        Gui.menu(kp, "Outline nodes");
        // Unchecking outlines removes the outline colour.
        assertNull(g.findNode("bob").getOutlineColor());
        Gui.menu(kp, "Minimum node width...");
        Gui.spin(90);
        assertEquals(90, g.minNodeWidth);
        // Bob's own width is below 90, so the minimum sets it exactly.
        assertEquals(90, g.findNode("bob").getWidth());
    }

    @Test
    void backgroundImageIsDrawnWhileItsItemIsChecked() throws Exception {
        KP kp = Gui.start();
        File dir = Files.createTempDirectory("kpg").toFile();
        BufferedImage bg = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        // Fills all 2500 pixels: i % 50 is the column and i / 50 the row.
        for (int i = 0; i < 50 * 50; i++) {
            bg.setRGB(i % 50, i / 50, Color.green.getRGB());
        }
        ImageIO.write(bg, "png", new File(dir, "bg.png"));
        File f = new File(dir, "g.kp");
        // The graph file names its background image by a file name in the same folder, and places
        // node a at 300, 300, clear of the press below.
        Files.writeString(f.toPath(), "node\ta\t300\t300\nbackground\tbg.png\n");
        Gui.click(kp, "Load graph...");
        Gui.choose(f);
        Gui.idle();
        assertNotNull(kp.kpgp.getGraph().backgroundImage);
        // Pixel 10, 10 lies inside the 50 by 50 image, so it shows green while the item is
        // checked.
        assertEquals(Color.green.getRGB(), pixel(kp, 10, 10));
        // A right press on empty space opens the background menu. With an image present, its
        // second entry is the background-image check box, and clicking it unchecks the box so only
        // the white fill remains.
        Gui.mouse(kp.kpgp, java.awt.event.MouseEvent.MOUSE_PRESSED, 600, 500, 3, 0);
        Gui.run(() -> ((javax.swing.JMenuItem) kp.kpgp.graphMenu.getComponent(1)).doClick());
        assertEquals(Color.white.getRGB(), pixel(kp, 10, 10));
    }

    static int pixel(KP kp, int x, int y) throws Exception {
        return Gui.onEdt(() -> {
            // Paints the panel into an image of its own size on the event thread. paintComponent
            // fills the background first, so every pixel has a defined colour.
            BufferedImage img = new BufferedImage(kp.kpgp.getWidth(), kp.kpgp.getHeight(), BufferedImage.TYPE_INT_RGB);
            kp.kpgp.paintComponent(img.createGraphics());
            return img.getRGB(x, y);
        });
    }
}
