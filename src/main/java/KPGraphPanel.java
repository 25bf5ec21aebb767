/*
 * Swing panel that paints one or more graphs, finds the node or link under a point, animates a
 * morph between two graphs and prints its drawing. The graphs list is painted in order, and the
 * node hit test walks it backwards so the node drawn last is found first. Popup items add
 * themselves at construction to a list of possible items. When a menu is shown, each list is
 * filtered by shouldShow, and a click runs doAction and records an undoable action on
 * parent.actionsReversed. setGraph undoes any morph and clears hover, drag and attribute-item
 * state before repainting.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Draws the graphs it shows and owns the popup menus of nodes, links and the background. The
 * mouse is handled by KPGraphPanel$32 (presses) and KPGraphPanel$35 (moves and drags).
 */
public class KPGraphPanel extends JPanel implements Printable {
    /**
     * Holds actionsReversed, the newest-first list to which menu clicks push their undoable
     * actions.
     */
    KP parent;
    KPGraphPanel thisPanel = this;
    LinkedList graphs = new LinkedList(); // the graphs shown, drawn in order
    /**
     * The ordered graphs that setGraph(int) steps through; it stays null until a series is set,
     * and setGraph(int) needs it set.
     */
    Vector graphSeries = null;
    /**
     * Position of the shown graph within graphSeries, kept in step by both setGraph methods.
     */
    int seriesIndex = 0;
    Color backgroundColor = Color.white;
    public boolean showEnergyChange = false;

    // morphing between graphs of the series
    KPGraph morphOrigin = null;
    KPGraph morphDestination = null;
    boolean fadeLinesinMorph = false;
    boolean extendLinesinMorph = false;
    /**
     * Volatile so that a write from any thread is seen by the morph thread. Once it is true, both
     * morph loops stop at their next check.
     */
    volatile boolean interrupted = false;
    public int morphSteps = 20; // steps of a morph
    public int morphStepDelay = 50; // milliseconds between the steps of a morph
    KPGraph morphed = null; // the graph whose nodes morphPositions has moved
    Point[] home = null; // and their own positions

    // mouse state
    KPNode menuNode = null;
    KPNode draggedNode = null;
    KPNode overNode = null;
    KPLink menuLink = null;
    KPLink overLink = null;
    int menuX, menuY, offsetX, offsetY, originalX, originalY;
    boolean addingALink = false;
    boolean rubberBanding = false;
    Rectangle rubberBand = new Rectangle();
    Rectangle mdr = new Rectangle(); // area to repaint while dragging

    // popup menus
    JPopupMenu nodeMenu = new JPopupMenu();
    JPopupMenu linkMenu = new JPopupMenu();
    JPopupMenu graphMenu;
    JPopupMenu valueMenu = new JPopupMenu();
    /**
     * Every item created for each menu, in creation order; setMenuItems filters these lists each
     * time a menu is built.
     */
    Vector possNodeItems = new Vector();
    Vector possLinkItems = new Vector();
    Vector possGraphItems = new Vector();
    /**
     * Attribute items for the current graph's nodes; setGraph empties it so that items tied to the
     * previous graph are dropped.
     */
    Vector setAttItems = new Vector();
    DefaultListModel nodeListModel = new DefaultListModel();
    JList nodeMenuList;
    GPMenuItem nodeHeader, linkHeader, linkStrength;
    GPCBMenuItem backgroundItem;
    SetCurrentAttItem menuAttItem = null;

    /**
     * Creation order sets menu order, because each item adds itself to its menu and to the
     * matching list. The header therefore comes first, and Block and Unblock follow the
     * fill-colour item even though their class numbers are lower.
     */
    public KPGraphPanel(KP kp) {
        parent = kp;
        // graphMenu is rebuilt from possGraphItems each time it is shown. Items whose shouldShow
        // fails are left out, as the background-image item is when the graph has no image.
        graphMenu = new GPPopupMenu(possGraphItems);
        nodeHeader = new GPMenuItem("Name", nodeMenu, possNodeItems);
        new KPGraphPanel$2(this, "Rename", nodeMenu, possNodeItems);
        new KPGraphPanel$3(this, "Add repeated visit to the policy", nodeMenu, possNodeItems);
        new KPGraphPanel$4(this, "Add link to (press on a node)", nodeMenu, possNodeItems);
        new KPGraphPanel$5(this, "Hide / show", nodeMenu, possNodeItems);
        new KPGraphPanel$8(this, "Select component", nodeMenu, possNodeItems);
        new KPGraphPanel$9(this, "Select neighbourhood to depth...", nodeMenu, possNodeItems);
        new KPGraphPanel$12(this, "Select neighbourhood by path (c, p)...", nodeMenu, possNodeItems);
        new KPGraphPanel$13(this, "Show all nodes", nodeMenu, possNodeItems);
        new KPGraphPanel$14(this, "Plot a feature over the series...", nodeMenu, possNodeItems);
        new KPGraphPanel$15(this, "Unpin", nodeMenu, possNodeItems);
        new KPGraphPanel$16(this, "Pin", nodeMenu, possNodeItems);
        new KPGraphPanel$17(this, "Fill colour for this value...", nodeMenu, possNodeItems);
        new KPGraphPanel$6(this, "Block", nodeMenu, possNodeItems);
        new KPGraphPanel$7(this, "Unblock", nodeMenu, possNodeItems);
        new KPGraphPanel$18(this, "Flow source", nodeMenu, possNodeItems);
        new KPGraphPanel$19(this, "Flow sink", nodeMenu, possNodeItems);

        linkHeader = new GPMenuItem("Link", linkMenu, possLinkItems);
        linkStrength = new KPGraphPanel$21(this, "Strength", linkMenu, possLinkItems);
        new KPGraphPanel$23(this, "Has attributes", linkMenu, possLinkItems);
        new KPGraphPanel$24(this, "Flow", linkMenu, possLinkItems);
        new KPGraphPanel$25(this, "Block", linkMenu, possLinkItems);
        new KPGraphPanel$26(this, "Unblock", linkMenu, possLinkItems);
        new KPGraphPanel$27(this, "Line style...", linkMenu, possLinkItems);

        new KPGraphPanel$28(this, "Background colour...", graphMenu, possGraphItems);
        backgroundItem = new KPGraphPanel$29(this, "Background image", graphMenu, possGraphItems);
        // Starts checked, so drawGraphs paints a graph's background image until the item is
        // unchecked.
        backgroundItem.item.setSelected(true);
        new KPGraphPanel$30(this, "New node here", graphMenu, possGraphItems);
        new KPGraphPanel$31(this, "Recompute graphics", graphMenu, possGraphItems);

        // A null list of possible items keeps this item in valueMenu permanently, outside any
        // shouldShow filtering.
        new KPGraphPanel$20(this, "Select only nodes with this value", valueMenu, null);

        addMouseListener(new KPGraphPanel$32(this));
        addMouseMotionListener(new KPGraphPanel$35(this));
    }

    /**
     * An item of a popup menu, shown when shouldShow allows; a click runs doAction, which redo
     * (KPGraphPanel$1) runs again.
     */
    class GPMenuItem implements ActionListener {
        JMenuItem item;
        KPAction redoAction = null;

        GPMenuItem(String text, JPopupMenu menu, Vector possibleItems) {
            this(new JMenuItem(text), menu, possibleItems);
        }

        /**
         * A null list keeps the item out of filtering; a null menu leaves it unplaced until
         * setMenuItems adds it.
         */
        GPMenuItem(JMenuItem i, JPopupMenu menu, Vector possibleItems) {
            item = i;
            item.addActionListener(this);
            if (possibleItems != null) {
                possibleItems.add(this);
            }
            if (menu != null) {
                menu.add(item);
            }
        }

        boolean shouldShow() {
            return true;
        }

        /** Headers and items that only show a value do nothing when clicked. */
        void doAction() {
        }

        /**
         * Hides both node-related popups first, then runs doAction. If doAction left
         * parent.actionsReversed the same size, it pushed no action of its own. A generic
         * KPGraphPanel$1 action carrying this item then goes to index 0, so the newest action is
         * always first and an item that records itself is not recorded twice. refresh then
         * recomputes the graphics and repaints.
         */
        public void actionPerformed(ActionEvent e) {
            nodeMenu.setVisible(false);
            valueMenu.setVisible(false);
            redoAction = new KPGraphPanel$1(this);
            redoAction.name = item.getText();
            redoAction.data = new Object[] { this };
            int before = parent.actionsReversed.size();
            doAction();
            if (parent.actionsReversed.size() == before) {
                parent.actionsReversed.add(0, redoAction);
            }
            refresh();
        }

        public String toString() {
            return item.getText();
        }
    }

    /** A check-box item. */
    class GPCBMenuItem extends GPMenuItem {
        GPCBMenuItem(String text, JPopupMenu menu, Vector possibleItems) {
            super(new JCheckBoxMenuItem(text), menu, possibleItems);
        }

        /**
         * Reads the Swing check box's own state, so it tracks user clicks directly.
         */
        boolean isSelected() {
            return item.isSelected();
        }

        /**
         * Lets a list show the check state, for example "[x] Background image".
         */
        public String toString() {
            return (isSelected() ? "[x] " : "[ ] ") + item.getText();
        }
    }

    /** An item that colours and shapes the nodes by one attribute (its index is attVal). */
    static class SetCurrentAttItem implements ActionListener {
        KPGraphPanel panel;
        int attVal;
        String textPrefix;
        String text;

        /**
         * The node is read only for its graph's attribute name, so the text starts as a bare
         * prefix such as "colour = " until setText replaces it.
         */
        SetCurrentAttItem(KPGraphPanel p, int attIndex, KPNode node) {
            panel = p;
            attVal = attIndex;
            textPrefix = node.graph.getAttName(attIndex) + " = ";
            text = textPrefix;
        }

        void setText(String s) {
            text = s;
        }

        public String toString() {
            return text;
        }

        /**
         * Needs panel.menuNode to be set, since the chosen index becomes the current attribute of
         * that node's graph.
         */
        public void actionPerformed(ActionEvent e) {
            panel.nodeMenu.setVisible(false);
            panel.menuNode.graph.currentAtt = attVal;
            panel.refresh();
        }
    }

    /** A popup menu that shows only the items whose shouldShow allows. */
    class GPPopupMenu extends JPopupMenu {
        Vector items;

        GPPopupMenu(Vector possibleItems) {
            items = possibleItems;
        }

        /**
         * Rebuilds the items just before display, so each opening reflects the current shouldShow
         * results.
         */
        public void show(Component c, int x, int y) {
            setMenuItems(this, items);
            super.show(c, x, y);
        }
    }

    /**
     * Fills the model with the item objects themselves. A JList renders each one through toString,
     * so check-box items appear with their [x] or [ ] prefix.
     */
    void setMenuItems(DefaultListModel model, Vector items) {
        model.clear();
        for (int i = 0; i < items.size(); i++) {
            GPMenuItem it = (GPMenuItem) items.get(i);
            if (it.shouldShow()) {
                model.addElement(it);
            }
        }
    }

    /**
     * Empties the menu, then re-adds in list order only the items whose shouldShow passes.
     */
    void setMenuItems(JPopupMenu menu, Vector items) {
        menu.removeAll();
        for (int i = 0; i < items.size(); i++) {
            GPMenuItem it = (GPMenuItem) items.get(i);
            if (it.shouldShow()) {
                if (it instanceof GPCBMenuItem) {
                    it.item.setSelected(((GPCBMenuItem) it).isSelected());
                }
                menu.add(it.item);
            }
        }
    }

    // >
    // > the graphs shown
    // >

    public KPGraph getGraph() {
        // The first graph in the list counts as the current one; the result is null when no graph
        // is shown.
        return graphs.isEmpty() ? null : (KPGraph) graphs.getFirst();
    }

    public void setGraph(KPGraph g) {
        // Runs first, so a graph left mid-morph gets its nodes back in their own positions.
        restoreMorphed();
        LinkedList shown = new LinkedList(); // a new list, as other threads set graphs while it is drawn
        shown.add(g);
        graphs = shown;
        g.panel = this;
        // A graph outside the series leaves seriesIndex unchanged.
        if (graphSeries != null && graphSeries.contains(g)) {
            seriesIndex = graphSeries.indexOf(g);
        }
        // Hover, drag and attribute-item state referred to nodes of the previous graph, so it is
        // cleared before the repaint.
        setAttItems.clear();
        overNode = null;
        overLink = null;
        draggedNode = null;
        refresh();
    }

    /**
     * Needs graphSeries set and i within 0 to size - 1; otherwise Vector.get throws.
     */
    public void setGraph(int i) {
        seriesIndex = i;
        setGraph((KPGraph) graphSeries.get(i));
    }

    /**
     * Captures the graph shown now as the start of the next morph, and the setter below captures
     * its end.
     */
    public void setMorphOrigin() {
        morphOrigin = getGraph();
    }

    public void setMorphDestination() {
        morphDestination = getGraph();
    }

    /**
     * Moves the nodes of from the proportion t of the way from their own positions to those of
     * the nodes of the same label in to.
     */
    void morphPositions(KPGraph from, KPGraph to, double t) {
        // Positions are snapshotted once per origin graph, so repeated calls with a growing t
        // always interpolate from the same start instead of compounding. Switching to another
        // origin restores the previous one first.
        if (morphed != from) {
            restoreMorphed();
            home = new Point[from.size()];
            int i = 0;
            for (Iterator it = from.getNodes().iterator(); it.hasNext(); i++) {
                KPNode n = (KPNode) it.next();
                home[i] = new Point(n.getX(), n.getY());
            }
            morphed = from;
        }
        // home is indexed in the node iteration order of from. Each node moves toward the node
        // with the same label in to, and a node with no match stays put. With t 0.5, home x 100
        // and target x 300, the node goes to 100 + 0.5 * 200 = 200; the int cast truncates.
        int i = 0;
        for (Iterator it = from.getNodes().iterator(); it.hasNext(); i++) {
            KPNode n = (KPNode) it.next();
            KPNode s = to.findNode(n.label);
            if (s != null) {
                n.setPosition((int) (home[i].x + t * (s.getX() - home[i].x)),
                              (int) (home[i].y + t * (s.getY() - home[i].y)));
            }
        }
    }

    /** Puts the nodes that morphPositions moved back in their own positions. */
    void restoreMorphed() {
        if (morphed != null) {
            int i = 0;
            // Stops at home.length, so any node beyond the snapshot stays where it is.
            for (Iterator it = morphed.getNodes().iterator(); it.hasNext() && i < home.length; i++) {
                ((KPNode) it.next()).setPosition(home[i].x, home[i].y);
            }
            morphed = null;
        }
    }

    /**
     * Moves the nodes of the morph origin step by step to their places in the destination, then
     * shows the destination; interrupted stops it.
     */
    public void morph() {
        // Origin and destination are read before the thread starts, so later calls to the setters
        // do not change a running morph.
        KPGraph from = morphOrigin;
        KPGraph to = morphDestination;
        new Thread(() -> {
            setGraph(from);
            from.linksAreTransparent = fadeLinesinMorph;
            // With 20 steps, t runs 0.05, 0.10 and so on up to 1.0, so the last step puts each
            // matched node exactly on its destination. At the default 50 ms delay, each phase
            // takes about a second.
            for (int i = 1; i <= morphSteps && !interrupted; i++) {
                morphPositions(from, to, i / (double) morphSteps);
                repaint();
                pause();
            }
            // Transparency is reset before the switch. setGraph(to) then calls restoreMorphed,
            // which returns the origin's nodes to their own positions.
            from.linksAreTransparent = false;
            setGraph(to);
            // Runs only when extendLinesinMorph is set, growing the destination's default line
            // length from 1/20 to full length.
            for (int i = 1; extendLinesinMorph && i <= morphSteps && !interrupted; i++) {
                to.defaultLineLengthProportion = i / (double) morphSteps;
                to.updateGraphics();
                repaint();
                pause();
            }
            // Resets whatever value the loop reached, including after an interruption.
            to.defaultLineLengthProportion = 1;
            refresh();
        }).start();
    }

    /**
     * An interrupt while sleeping sets interrupted, which ends both morph loops.
     */
    void pause() {
        try {
            Thread.sleep(morphStepDelay);
        } catch (InterruptedException e) {
            interrupted = true;
        }
    }

    // >
    // > finding what lies under the mouse
    // >

    public KPNode nodeUnderPoint(int x, int y) {
        // Walks graphs and nodes from last to first, the reverse of drawing order, so the topmost
        // visible node wins. The bounds are inclusive: a node at x 100 with width 40 is hit for x
        // 100 through 140.
        for (ListIterator gi = graphs.listIterator(graphs.size()); gi.hasPrevious();) {
            LinkedList nodes = ((KPGraph) gi.previous()).getNodes();
            for (ListIterator ni = nodes.listIterator(nodes.size()); ni.hasPrevious();) {
                KPNode n = (KPNode) ni.previous();
                if (!n.hidden && x >= n.getX() && y >= n.getY() && x <= n.getX() + n.getWidth()
                    && y <= n.getY() + n.getHeight()) {
                    return n;
                }
            }
        }
        return null;
    }

    public KPLink linkUnderPoint(int x, int y) {
        // Measures from the point to the segment joining the two node centres, and hits within
        // half the line width plus 3 pixels; a width-4 link accepts distances up to 5. Hidden
        // links and links with a hidden end are skipped, and the first match in list order is
        // returned.
        for (Iterator gi = graphs.iterator(); gi.hasNext();) {
            for (Iterator li = ((KPGraph) gi.next()).getLinks().iterator(); li.hasNext();) {
                KPLink l = (KPLink) li.next();
                if (l.showLink() && !l.parent.hidden && !l.child.hidden
                    && Line2D.ptSegDist(l.parent.getX() + l.parent.getWidth() / 2, l.parent.getY() + l.parent.getHeight() / 2,
                                        l.child.getX() + l.child.getWidth() / 2, l.child.getY() + l.child.getHeight() / 2,
                                        x, y) <= l.getWidth() / 2.0 + 3) {
                    return l;
                }
            }
        }
        return null;
    }

    // >
    // > drawing
    // >

    public void refresh() {
        for (Iterator gi = graphs.iterator(); gi.hasNext();) {
            ((KPGraph) gi.next()).updateGraphics();
        }
        // revalidate lets an enclosing scroll pane pick up the new preferred size after graphics
        // change node sizes.
        revalidate();
        repaint();
    }

    /** Room for every node, and at least the size of the scroll pane's view (800 by 600 outside one). */
    public Dimension getPreferredSize() {
        // getSize returns a new Dimension, so growing d leaves the parent unchanged. Each node
        // pushes the size out to its far edge plus a 10-pixel margin: a node at x 900 with width
        // 60 makes the width at least 970.
        Dimension d = getParent() != null ? getParent().getSize() : new Dimension(800, 600);
        for (Iterator gi = graphs.iterator(); gi.hasNext();) {
            for (Iterator ni = ((KPGraph) gi.next()).getNodes().iterator(); ni.hasNext();) {
                KPNode n = (KPNode) ni.next();
                d.width = Math.max(d.width, n.getX() + n.getWidth() + 10);
                d.height = Math.max(d.height, n.getY() + n.getHeight() + 10);
            }
        }
        return d;
    }

    public void refresh(int x, int y, int w, int h) {
        repaint(x, y, w, h);
    }

    public void paintComponent(Graphics g) {
        // The full fill covers whatever was painted before.
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        drawGraphs(g);
        if (rubberBanding) {
            g.setColor(Color.gray);
            // The band's width and height go negative when it is dragged up or left. min and abs
            // normalise it, so x 100 with width -40 draws from 60 with width 40.
            g.drawRect(Math.min(rubberBand.x, rubberBand.x + rubberBand.width),
                       Math.min(rubberBand.y, rubberBand.y + rubberBand.height),
                       Math.abs(rubberBand.width), Math.abs(rubberBand.height));
        }
    }

    /** Draws each graph: its background image, its links, then its nodes. */
    void drawGraphs(Graphics g) {
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Later graphs are painted over earlier ones, and nodes come after links so they sit on
        // top of the link ends.
        for (Iterator gi = graphs.iterator(); gi.hasNext();) {
            KPGraph graph = (KPGraph) gi.next();
            if (graph.backgroundImage != null && backgroundItem.isSelected()) {
                g.drawImage(graph.backgroundImage, 0, 0, this);
            }
            // A difference graph draws its own links in difference mode, then the links of its
            // second graph that have no counterpart in the first, so a shared link is drawn only
            // once.
            drawLinks(g, graph, graph instanceof DifferenceGraph, null);
            if (graph instanceof DifferenceGraph) {
                drawLinks(g, ((DifferenceGraph) graph).second, false, (DifferenceGraph) graph);
            }
            for (Iterator ni = graph.getNodes().iterator(); ni.hasNext();) {
                ((KPNode) ni.next()).draw(g, this);
            }
        }
    }

    /** Draws the links of graph, but for those that skipMatched's first graph has too. */
    void drawLinks(Graphics g, KPGraph graph, boolean difference, DifferenceGraph skipMatched) {
        for (Iterator li = graph.getLinks().iterator(); li.hasNext();) {
            KPLink l = (KPLink) li.next();
            if (skipMatched == null || skipMatched.getFirst(l) == null) {
                l.draw(g, graph, difference);
            }
        }
    }

    /** Prints the panel's drawing on one page, shrunk to fit. */
    public int print(Graphics g, PageFormat pf, int page) {
        // The whole drawing fits on one page, so any page after 0 is refused.
        if (page > 0) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        // The origin moves to the printable area before scaling, so the margin itself is not
        // scaled.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        Dimension d = getPreferredSize();
        // The scale never exceeds 1, so small drawings print at full size. A 1000 by 800 drawing
        // on a 500 by 700 area gets min(1, 0.5, 0.875) = 0.5.
        double scale = Math.min(1, Math.min(pf.getImageableWidth() / d.width, pf.getImageableHeight() / d.height));
        g2.scale(scale, scale);
        // Only the graphs are printed; the background fill and rubber band that paintComponent
        // adds are left out.
        drawGraphs(g2);
        return PAGE_EXISTS;
    }
}
