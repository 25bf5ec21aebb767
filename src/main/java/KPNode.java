import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * Data for a node in a KPGraph. This consists of all the information needed to
 * display it: label, color, (x, y) position and shape.
 */
public class KPNode {
    KPGraph graph; // the graph the node is part of

    LinkedList children = null; // list of children (targets of out-links)

    LinkedList parents = null; // list of parents (sources of in-links)

    LinkedList shownChildren = null;// links to the children currently shown

    LinkedList shownParents = null; // like shownChildren...

    Vector absorbedNodes; // the nodes this node has absorbed

    KPNode absorbedBy = null; // if non-null this is the node

    // that absorbed this one...
    boolean hidden = false; // hidden

    boolean highlighted = false; // > if this node is highlighted

    boolean fixed = false;

    int x; // > x-position of left edge in panel coords.

    int y; // > y-position of top edge in panel coords.

    Object attValues[] = null; // attribute values of the node

    String label = null; // the node label

    String name = null; // the name for a node (not currently used)

    String id = null; // the ID for a node (not currently used)

    double value; // > node value

    Color fontColor = Color.black; // color for node label

    Color fillColor = Color.white; // default geometry fill color for node

    Color outlineColor = Color.black; // default geometry outline color for node

    Color highlightColor = null; // geometry fill color for highlight of node

    static Color nodeColors[] = // default set of colors for node
            { new Color(128, 128, 255), // light blue
                    Color.red, Color.green, Color.yellow, Color.lightGray, Color.orange, Color.magenta, Color.cyan,
                    new Color(128, 255, 128), // light green
                    Color.pink, Color.blue, Color.darkGray, new Color(138, 43, 226), // blue violet
                    new Color(165, 42, 42), // brown
                    new Color(107, 142, 35), // olive green
                    new Color(255, 127, 80), // coral
                    new Color(255, 140, 0), // dark orange
                    new Color(255, 20, 147), // deep pink
                    new Color(154, 205, 50), // yellow green
                    new Color(216, 191, 216), // thistle
                    new Color(220, 220, 220), // gainsboro
                    new Color(222, 184, 135) }; // burlywood

    Font font = null; // font for node label

    public boolean nameTextField = false; // if true display the label for

    // the node as a text
    // field

    // > shapes currently supported

    public static final int OVAL = 1;

    public static final int SQUARE = 2;

    public static final int DIAMOND = 3;

    public static final int SHAPELESS = 4; // no geometry drawn for the node

    public int[] shapes = { OVAL, SQUARE, DIAMOND }; // for cycling through during
                                                    // display

    public int defaultShape = OVAL;

    public double size = 1; // size of node

    public Rectangle extent; // the rectangle in which the node lies

    public boolean widthNeedsRecomputing = true;

    public boolean heightNeedsRecomputing = true;

    public boolean labelNeedsRecomputing = true;

    JTextField textField = null; // for if we display the node label in a

    // text field

    // >
    // > Basic constructors and initializing methods for the node
    // >

    //
    // convenience versions
    //

    public KPNode() {
    }

    public KPNode(String pid, KPGraph pg, LinkedList p_atts) {
        makeNode(pid, 0, 0, pg, p_atts);
    }

    public KPNode(String pid, KPGraph pg) {
        makeNode(pid, 0, 0, pg, null);
    }

    public KPNode(String pid, int px, int py, KPGraph pg) {
        makeNode(pid, px, py, pg, null);
    }

    public KPNode(String pid, int px, int py, KPGraph pg, LinkedList p_atts) {
        makeNode(pid, px, py, pg, p_atts);
    }

    public void makeNode(String pid, int px, int py, KPGraph pg, LinkedList p_atts) {
        // id, name and label all start as pid. extent gets the position, but its width and height
        // stay 0 until getWidth(Graphics) and getHeight(Graphics) run.
        id = pid;
        name = pid;
        label = pid;
        x = px;
        y = py;
        graph = pg;
        absorbedNodes = new Vector();
        extent = new Rectangle();
        extent.x = px;
        extent.y = py;

        if (p_atts != null) {
            attValues = new Object[p_atts.size()];
            for (int i = 0; i < p_atts.size(); i++) {
                // graph is assigned above because setAttValue drops values while graph is null,
                // and attValues must already be sized. Every element of p_atts must be a String.
                setAttValue(i, (String) p_atts.get(i));
            }
        }
    }

    // >
    // > Methods for dealing with labels and sizing of the node...

    // >

    /**
     * Index of a node in its graph, -1 if none.
     */
    public int getIndex() {
        // Position in graph.getNodes() as matched by equals, or -1 when absent.
        int i = 0;
        for (ListIterator l = graph.getNodes().listIterator(); l.hasNext(); i++) {
            if (l.next().equals(this)) {
                return i;
            }
        }
        return -1;
    }

    String lastComputedLabel = "";

    /**
     * Recomputes the label for the node: first looks for label in feature map;
     * failing that uses whatever was last set directly with the setLabel() method.
     * This should only need to be done if labelNeedsRecomputing is true.
     */
    public String getLabel() {
        // don't spend time recomputing if it isn't necessary
        if (!labelNeedsRecomputing) {
            // Cached until update() or setLabel clears the flag, so a change in the feature map
            // alone is not seen until then.
            return lastComputedLabel;
        }

        // A "label" entry in the feature map overrides the label field.
        String s = graph.featureMap.getText(this, "label");
        String res = null;
        if (s != null) {
            res = s;
        } else {
            res = label;
        }

        lastComputedLabel = res;
        labelNeedsRecomputing = false;
        return res;
    }

    /**
     * Sets the latest, secondary label for the node.
     */
    public void setLabel(String lbl) {
        label = lbl;

        // may have to update links
        updateLinks();
        // Flags width, height and label for recomputation so the new label is measured on the next
        // draw.
        update();
    }

    public void update() {
        widthNeedsRecomputing = true;
        heightNeedsRecomputing = true;
        labelNeedsRecomputing = true;
    }

    // >
    // > Assorted things needed for showing/not showing links
    // >

    /**
     * True if the node is to be shown. This is controlled by the hidden field of
     * the node.
     */
    public boolean showNode() {
        if (hidden)
            return false;
        return true;
    }

    public void showNode(boolean val) {
        if (val) {
            hidden = false;
        } else {
            hidden = true;
        }
    }

    /**
     * Whether to show this node, i.e. whether it is not hidden.
     */
    public boolean isIn() {
        if (hidden)
            return false;
        return true;
    }

    //
    // for adjacency stuff
    //

    public LinkedList getChildren() {
        return children;
    }

    public LinkedList getParents() {
        return parents;
    }

    public LinkedList getShownChildren() {
        // Falls back to all links when setUpShownLinks has not run or clearShownLinks has reset
        // the list.
        if (shownChildren != null) {
            return shownChildren;
        } else
            return children;
    }

    public LinkedList getShownParents() {
        if (shownParents != null) {
            return shownParents;
        } else
            return parents;
    }

    /**
     * Builds the lists of shown child and parent links: those whose link is shown
     * and whose other node is in.
     */
    public void setUpShownLinks() {
        if (getChildren() != null) {
            // This is a snapshot that must be rebuilt after nodes are hidden or links change. With
            // no children, an earlier shownChildren is left as it was.
            shownChildren = new LinkedList();
            for (Iterator j = getChildren().iterator(); j.hasNext();) {
                KPLink l = (KPLink) j.next();
                KPNode o = l.child;
                if (o.isIn() && l.showLink()) {
                    shownChildren.add(l);
                }
            }
        }

        if (getParents() != null) {
            shownParents = new LinkedList();
            for (Iterator j = getParents().iterator(); j.hasNext();) {
                KPLink l = (KPLink) j.next();
                KPNode o = l.parent;
                if (o.isIn() && l.showLink()) {
                    shownParents.add(l);
                }
            }
        }
    }

    public void clearShownLinks() {
        shownChildren = null;
        shownParents = null;
    }

    /**
     * Adds a link with the given strength to the specified child, and registers it
     * with the child as a parent link. Does not check whether such a link already
     * exists.
     */
    public KPLink addChild(KPNode cld, double strength) {
        KPLink link = new KPLink(this, cld);
        link.setStrength(strength);
        return addChild(link, true);
    }

    public KPLink addChild(KPNode cld) {
        return addChild(new KPLink(this, cld), true);
    }

    public KPLink addChild(KPLink link, boolean childNeedsUpdate) {
        if (children == null) {
            children = new LinkedList();
        }
        children.add(link);
        if (childNeedsUpdate)
            link.child.addParent(link, false);
        return link;
    }

    public KPLink addParent(KPNode pt) {
        return addParent(new KPLink(pt, this), true);
    }

    public KPLink addParent(KPLink link, boolean parentNeedsUpdate) {
        if (parents == null) {
            parents = new LinkedList();
        }
        parents.add(link);
        if (parentNeedsUpdate)
            link.parent.addChild(link, false);
        return link;
    }

    public KPLink findChildLink(KPNode child) {
        if (getChildren() == null) {
            return null;
        }
        ListIterator li = getChildren().listIterator(0);
        while (li.hasNext()) {
            KPLink l = (KPLink) li.next();
            // Identity comparison; with several links to the same child only the first is
            // returned.
            if (l.child == child) {
                return l;
            }
        }
        return null;
    }

    public KPLink findParentLink(KPNode parent) {
        if (getParents() == null) {
            return null;
        }
        ListIterator li = getParents().listIterator(0);
        while (li.hasNext()) {
            KPLink l = (KPLink) li.next();
            if (l.parent == parent) {
                return l;
            }
        }
        return null;
    }

    /**
     * Removes the first link found to the given child. Does nothing if the child
     * cannot be found.
     */
    public void removeChild(KPNode child) {
        if (getChildren() != null) {
            ListIterator li = getChildren().listIterator();
            while (li.hasNext()) {
                KPLink childLink = (KPLink) li.next();
                if (childLink.child == child) {
                    getChildren().remove(childLink);
                    // The link is removed from this side before the call, so when
                    // child.removeParent calls back into removeChild it finds no matching link and
                    // returns; reversing the order would recurse without end. Returning at once
                    // also keeps the iterator from being used after the list changed.
                    child.removeParent(this);
                    return;
                }
            }
        }
    }

    public void removeParent(KPNode parent) {
        if (getParents() != null) {
            ListIterator li = getParents().listIterator();
            while (li.hasNext()) {
                KPLink parentLink = (KPLink) li.next();
                if (parentLink.parent == parent) {
                    getParents().remove(parentLink);
                    // Same ordering rule as removeChild: the parent link is gone before
                    // parent.removeChild runs, which removes its child link and then calls back
                    // here to find nothing left.
                    parent.removeChild(this);
                    return;
                }
            }
        }
    }

    /**
     * May need to update the links when the position of the node has been
     * sufficiently change, or the status of the node (in vs. out) has been sharply
     * altered.
     */
    public void updateLinks() {
        // if it has parents, tell the links to the parents to update
        if (getParents() != null) {
            ListIterator li = getParents().listIterator();
            while (li.hasNext()) {
                KPLink l = (KPLink) li.next();
                l.updateGraphics();
            }
        }

        // if it has children, tell the links to the children to update
        if (getChildren() != null) {
            ListIterator li = getChildren().listIterator();
            while (li.hasNext()) {
                KPLink l = (KPLink) li.next();
                l.updateGraphics();
            }
        }
    }

    // >
    // > self-explanatory methods
    // >

    public KPGraph getGraph() {
        return graph;
    }

    public void absorb(KPNode other) {
        System.out.println("Ingesting " + other + " into " + this);
        // Hiding the absorbed node makes isIn false, so it drops out of shown links and isolate
        // checks. The contains check keeps absorbedNodes free of duplicates.
        other.hidden = true;
        other.absorbedBy = this;
        if (!absorbedNodes.contains(other)) {
            absorbedNodes.add(other);
        }
    }

    public void unAbsorb(KPNode other) {
        if (!absorbedNodes.contains(other)) { // not absorbed!
            return;
        }
        // put it slightly below and to the right of this node
        other.setX(getX() + 10);
        other.setY(getY() + 10);

        other.hidden = false;
        other.absorbedBy = null;
        absorbedNodes.remove(other);
    }

    /**
     * Whether node has no in or out links of sufficient strength to nodes that are
     * in.
     */
    public boolean isIsolate() {
        if (parents != null) {
            ListIterator li = parents.listIterator();
            while (li.hasNext()) {
                KPLink l = (KPLink) li.next();
                KPNode parent = l.parent;
                // Links whose strength lies strictly between maxNegativeLinkStrength and
                // minPositiveLinkStrength count as too weak, and links to hidden nodes are
                // ignored.
                if ((l.strength >= graph.minPositiveLinkStrength || l.strength <= graph.maxNegativeLinkStrength)
                        && parent.isIn()) {
                    return false;
                }
            }
        }
        if (children != null) {
            ListIterator li = children.listIterator();
            while (li.hasNext()) {
                KPLink l = (KPLink) li.next();
                KPNode child = l.child;
                if ((l.strength >= graph.minPositiveLinkStrength || l.strength <= graph.maxNegativeLinkStrength)
                        && child.isIn())
                    return false;
            }
        }
        return true;
    }

    // >
    // > attribute methods
    // >

    public int getNumAtts() {
        if (attValues == null) {
            return 0;
        }
        return attValues.length;
    }

    public Object getAttIndex(int i) {
        if (attValues == null || i < 0 || i >= attValues.length) {
            return null;
        }
        return attValues[i];
    }

    public void setAttIndex(int attIndex, Object val) {
        if (attValues == null || attIndex < 0 || attIndex >= attValues.length) {
            return;
        }
        attValues[attIndex] = val;
    }

    public Object getAttValue(int i) {
        if (attValues == null) {
            return null;
        }
        // Returns null whenever graph is null, even if a value is stored.
        if (graph != null) {
            if (i < 0 || i >= attValues.length) {
                return null;
            }
            return attValues[i];
        } else {
            return null;
        }
    }

    public void setAttValue(int i, Object value) {
        if (graph == null || attValues == null) {
            return;
        }
        // No bounds check here: i must lie within attValues, which must already be sized. Values
        // are dropped while graph is null.
        attValues[i] = value;
    }

    public void addAttValue(Object val) {
        Object[] tmp;

        // make a new array for values
        if (attValues == null) {
            tmp = new Object[1];
        } else {
            tmp = new Object[attValues.length + 1];
        }

        // copy the older values
        for (int i = 0; i < tmp.length - 1; i++) {
            tmp[i] = attValues[i];
        }

        // set the current att value -- note that if graph is null (during
        // construction)
        // just set the value to null.
        if (graph == null) {
            // The array still grows by one so later indices line up; only the value is dropped
            // while graph is null.
            tmp[tmp.length - 1] = null;
        } else {
            tmp[tmp.length - 1] = val;
        }

        // finally, switch the value referred to
        attValues = tmp;
    }

    // >
    // > graphic and interface methods
    // >

    //
    // drawing method
    //

    public void draw(Graphics g, KPGraphPanel pnl) {
        // may not need to draw: if so, skip this
        //
        if (hidden) {
            return;
        }

        // to change the geometry fill color
        Color f;
        f = getFillColor();

        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(new BasicStroke());

        int width = getWidth(g);
        int height = getHeight(g);

        if (getShape() == OVAL) {
            // the node geometry with margin
            if (graph.currentNodeSet.get(this) != null) {
                g.setColor(graph.currentNodeSetHighlightColor);
                g.fillOval(getX() - graph.nodeMargin, getY() - graph.nodeMargin, width + 2 * graph.nodeMargin,
                        height + 2 * graph.nodeMargin);
            }
            // the node geomety by itself
            g.setColor(f);
            g.fillOval(getX(), getY(), width, height);

            // the outline
            if (getOutlineColor() != null) {
                g.setColor(getOutlineColor());
                g.drawOval(getX(), getY(), width, height);
            }
        } else if (getShape() == SQUARE) {
            // node geometry with margin
            if (graph.currentNodeSet.get(this) != null) {
                g.setColor(graph.currentNodeSetHighlightColor);
                g.fillRect(getX() - graph.nodeMargin, getY() - graph.nodeMargin, width + 2 * graph.nodeMargin,
                        height + 2 * graph.nodeMargin);
            }
            // node geometry without margin
            g.setColor(f);
            g.fillRect(getX(), getY(), width, height);

            // outline
            if (getOutlineColor() != null) {
                g.setColor(getOutlineColor());
                g.drawRect(getX(), getY(), width, height);
            }
        } else if (getShape() == DIAMOND) {
            int newX = getX();
            int newY = getY();
            int x[] = new int[4];
            int y[] = new int[4];
            if (graph.currentNodeSet.get(this) != null) {
                g.setColor(graph.currentNodeSetHighlightColor);
                // Diamond points run top, right, bottom, left; this halo version pushes each
                // outward by nodeMargin.
                x[0] = x[2] = newX + width / 2; // top and bottom points
                x[1] = newX + width + graph.nodeMargin;
                x[3] = newX - graph.nodeMargin;

                y[0] = newY - graph.nodeMargin;
                y[1] = y[3] = newY + height / 2; // right or left
                y[2] = newY + height + graph.nodeMargin;
                g.fillPolygon(x, y, 4);
            }
            g.setColor(f);
            x[0] = x[2] = newX + width / 2; // top and bottom points
            x[1] = newX + width;
            x[3] = newX;

            y[0] = newY;
            y[1] = y[3] = newY + height / 2; // right or left
            y[2] = newY + height;
            g.fillPolygon(x, y, 4);
            if (getOutlineColor() != null) {
                g.setColor(getOutlineColor());
                g.drawPolygon(x, y, 4);
            }
        } else if (graph.currentNodeSet.get(this) != null) {
            g.setColor(graph.currentNodeSetHighlightColor);
            g.fillOval(getX() - graph.nodeMargin, getY() - graph.nodeMargin, width + 2 * graph.nodeMargin,
                    height + 2 * graph.nodeMargin);
        }

        //
        // the label
        //

        g.setColor(getFontColor());
        if (getFont() != null) {
            g.setFont(getFont());
        }
        FontMetrics fm = g.getFontMetrics();

        Rectangle2D r = fm.getStringBounds(getLabel(), g);

        if (!nameTextField) {
            // we are just showing a string for the node
            g.drawString(getLabel(), getX() + width / 2 - (int) (r.getWidth() / 2), getY() + fm.getAscent());
        } else {
            // we want to make the label a text field
            if (textField == null) {
                textField = new JTextField(getLabel(), 10);
            }
            // Runs on every draw: the field is re-added, repositioned and the window re-packed
            // each time.
            pnl.add(textField);
            textField.setLocation(getX(), getY());
            textField.setMinimumSize(new Dimension(50, 50));
            textField.setOpaque(false);
            textField.setVisible(true);
            pnl.parent.pack(); // so the text field shows up
        }

        //
        // if a node is blocked, X it out
        //

        if (graph.flow != null) {
            if (graph.flow.blockedNodes.get(this) != null) {
                // Each arm reaches min(width, height) from the centre, so the X spans twice the
                // smaller side: a 60 by 15 node gets a 30 by 30 X.
                int quarter = Math.min(width, height);
                int cx = getX() + width / 2;
                int cy = getY() + height / 2;
                g2.setStroke(new BasicStroke(2));
                g.drawLine(cx - quarter, cy - quarter, cx + quarter, cy + quarter);
                g.drawLine(cx - quarter, cy + quarter, cx + quarter, cy - quarter);
            }
        }
    }

    /**
     * Assigns a temporary highlight color to the node; while highlighted, this
     * color is used as the fill color.
     */
    public void highlight(Color hc) {
        highlightColor = hc;
        highlighted = true;
    }

    /**
     * Indicates that the highlight has been removed.
     */
    public void dehighlight() {
        highlighted = false;
    }

    //
    // accessing location of node, its size, and related information
    //

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int xval) {
        x = extent.x = xval;
        updateLinks();
    }

    public void setY(int yval) {
        y = extent.y = yval;
        updateLinks();
    }

    public void setPosition(int xval, int yval) {
        x = extent.x = xval;
        y = extent.y = yval;
        updateLinks();
    }

    public int getMaxX() {
        return graph.getMaxX();
    }

    public int getMaxY() {
        return graph.getMaxY();
    }

    public int getMinX() {
        return graph.getMinX();
    }

    public int getMinY() {
        return graph.getMinY();
    }

    public int lastComputedWidth = 40;

    /**
     * Returns the width of the node in pixels. Idea is to take the label,
     * determine its width as written using the current font, and then make the node
     * that many pixels wide.
     */
    public int getWidth() {
        // only recompute when flagged as needed
        if (!widthNeedsRecomputing) {
            return lastComputedWidth;
        }

        // otherwise need to recompute, but if the panel doesn't exist there's not
        // much point in recomputing
        Graphics pg = graph.panel == null ? null : graph.panel.getGraphics();
        if (pg == null) {
            // Without a panel the flag is still cleared, so later calls return the cached width
            // (40 at first) until update() sets it again, even once a panel exists.
            widthNeedsRecomputing = false;
            return lastComputedWidth;
        } else {
            int w = getWidth(pg);
            pg.dispose();
            return w;
        }
    }

    public int getWidth(Graphics g) {
        // if no recomputation is needed then just use last width
        if (!widthNeedsRecomputing) {
            return lastComputedWidth;
        }

        int width = graph.minNodeWidth;

        if (graph.nodesStretchToLabel) {
            // get font, in order to check width of the text
            FontMetrics fm;
            Font f = getFont();
            // if it's not null, we can make a font and check its width...
            if (f == null) {
                // report a missing graphics context
                if (g == null) {
                    System.out.println("How did graphics get to be null?");
                }
                fm = g.getFontMetrics();
            } else {
                fm = g.getFontMetrics(f);
            }
            String l = getLabel();
            Rectangle2D r = fm.getStringBounds(l, g);

            if (getShape() == OVAL) // leave room around the sides
            {
                // Example: a label 50 px wide gives 60 for OVAL, 75 for DIAMOND and 50 for other
                // shapes, then is raised to minNodeWidth if smaller.
                width = (int) (1.2 * r.getWidth());
            } else if (getShape() == DIAMOND) {
                width = (int) (1.5 * r.getWidth());
            } else // leave no space around the sides
            {
                width = (int) (r.getWidth());
            }

            if (width < graph.minNodeWidth)
                width = graph.minNodeWidth;
        }

        // if we're using size, you can use it now
        if (graph.nodesUseSize) {
            // Size can only widen the node: size 2 with maxNodeSize 4 and maxNodeWidth 100 gives
            // 50, used only if it exceeds the label-based width.
            double altWidth = (size / graph.maxNodeSize) * graph.maxNodeWidth;
            if (altWidth > width) {
                width = (int) altWidth;
            }
        }

        // cache this value for later calls
        lastComputedWidth = width;
        // extent includes the highlight margin on both sides while the node is in the current node
        // set, matching the halo drawn in draw; the returned width does not.
        if (isInCurrentNodeSet()) {
            extent.width = width + 2 * graph.nodeMargin;
        } else {
            extent.width = width;
        }
        widthNeedsRecomputing = false;
        return width;
    }

    public int lastComputedHeight = 15;

    /**
     * Returns the height needed for the node (in pixels).
     */
    public int getHeight() {
        // This never recomputes: it returns 15 until getHeight(Graphics) has run, for instance
        // from draw.
        return lastComputedHeight;
    }

    public int getHeight(Graphics g) {
        // if no recomputation is needed then just use last height
        if (!heightNeedsRecomputing) {
            return lastComputedHeight;
        }

        FontMetrics fm;
        Font f = getFont();
        if (f == null) {
            fm = g.getFontMetrics();
        } else {
            fm = g.getFontMetrics(getFont());
        }
        Rectangle2D r = fm.getStringBounds(getLabel(), g);

        if (getShape() == OVAL) // leave room on the sides
        {
            lastComputedHeight = (int) (r.getHeight() * 1.2);
        } else // leave no space on the sides
        {
            lastComputedHeight = (int) (r.getHeight());
        }
        heightNeedsRecomputing = false;
        // As in getWidth, extent.height carries 2 * nodeMargin extra only while the node is in the
        // current node set.
        if (isInCurrentNodeSet()) {
            extent.height = lastComputedHeight + 2 * graph.nodeMargin;
        } else {
            extent.height = lastComputedHeight;
        }
        return lastComputedHeight;
    }

    // >
    // > Geometry/coloring (direct is the default, but you can
    // > have the nodes color according to the value of a selected
    // > attribute ifyou'd like).
    // >

    public Color getFontColor() {
        Color c = null;
        c = graph.featureMap.getColor(this, "labelColor");
        if (c != null) {
            return c;
        } else {
            return fontColor;
        }
    }

    public void setFontColor(Color color) {
        fontColor = color;
    }

    public Color getFillColor() {
        Color c = null;

        // Precedence: highlight color, then the feature map's fillColor, then the panel background
        // when fills are off, then the color for the current attribute value, then fillColor.
        if (highlighted) {
            c = highlightColor;
        } else {
            c = graph.featureMap.getColor(this, "fillColor");
            if (c == null) {
                if (graph.nodesUseFill == false) {
                    c = graph.panel.backgroundColor;
                } else if (graph != null && getAttIndex(graph.currentAtt) != null) {
                    Color res = graph.getAttValueColor(graph.currentAtt, getAttIndex(graph.currentAtt));
                    if (res != null) {
                        c = res;
                    } else {
                        // When the graph has no color yet for this attribute value, setNextColor
                        // is asked for one drawn from nodeColors.
                        c = graph.setNextColor(graph.currentAtt, getAttIndex(graph.currentAtt), nodeColors);
                    }
                } else {
                    // if att value not set, just return fillColor...
                    c = fillColor;
                }
            }
        }

        if (graph.nodesAreTransparent) {
            // Alpha 128 of 255 draws the fill at about half opacity over whatever lies beneath.
            return new Color(c.getRed(), c.getGreen(), c.getBlue(), 128);
        } else {
            return c;
        }
    }

    public Color getOutlineColor() {
        if (graph.nodesUseOutline == false) {
            return null;
        } else {
            Color c = null;
            c = graph.featureMap.getColor(this, "outlineColor");
            if (c != null) {
                return c;
            } else {
                return outlineColor;
            }
        }
    }

    public void setOutlineColor(Color c) {
        outlineColor = c;
    }

    public void setDefaultFillColor(Color color) {
        fillColor = color;
    }

    public void setFillColor(Color c) {
        fillColor = c;
    }

    public void setFillColor(int value) {
        // value must be 0 to 21, the index range of nodeColors.
        fillColor = nodeColors[value];
    }

    // get the shape for the node -- either the selected one to show,
    // or in the case where the current att is unset, just the
    // default shape

    public int getShape() {
        // A value for the current attribute selects a shape through the graph from the shapes
        // cycle; only without one is defaultShape used, so setShape has no visible effect then.
        Object val = getAttIndex(graph.currentAtt);
        if (graph != null && val != null) {
            return graph.getShape(graph.currentAtt, val, shapes);
        } else {
            return defaultShape;
        }
    }

    // just change the default shape
    public void setDefaultShape(int newShape) {
        defaultShape = newShape;
    }

    // change the default shape
    public void setShape(int newShape) {
        // Same effect as setDefaultShape.
        defaultShape = newShape;
    }

    public Font getFont() {
        if (font == null) {
            // Falls back to the graph's default font, so this returns null only when that is null
            // too.
            return graph.defaultFont;
        }
        return font;
    }

    public void setFont(Font ft) {
        font = ft;
    }

    public void setNameTextField(boolean val) {
        System.out.println("Setting name text field to " + val);
        nameTextField = val;
    }

    /**
     * The size of a node only influences it visual appearance if graph.nodesUseSize
     * is true.
     */
    public void setSize(double newSize) {
        // special updating, in case this is the node currently holding pole position
        // for
        // largest size...
        if (size == graph.maxNodeSize && newSize < size) {
            // Reached when this node held the largest size and shrinks, so another node may now
            // hold the maximum and the graph rescans. Growing needs only a comparison.
            size = newSize;
            graph.recomputeMaxSize();
        } else {
            size = newSize;
            if (size > graph.maxNodeSize) {
                graph.maxNodeSize = size;
            }
        }
    }

    /**
     * Whether node is in the current node set.
     */
    public boolean isInCurrentNodeSet() {
        if (graph.currentNodeSet.get(this) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Add a node to the current set of nodes and update its size, as needed...
     */
    public void addToCurrentNodeSet() {
        if (!isInCurrentNodeSet()) {
            // The membership check keeps the margin adjustment from being applied twice;
            // removeFromCurrentNodeSet undoes exactly these four changes.
            graph.currentNodeSet.put(this, this);
            extent.x -= graph.nodeMargin;
            extent.y -= graph.nodeMargin;
            extent.width += 2 * graph.nodeMargin;
            extent.height += 2 * graph.nodeMargin;
        }
    }

    /**
     * Remove a node from the current set of nodes and update its size, as needed...
     */
    public void removeFromCurrentNodeSet() {
        if (isInCurrentNodeSet()) {
            // Guarded the same way, so removing a node that is not in the set leaves extent
            // unchanged.
            graph.currentNodeSet.remove(this);
            extent.x += graph.nodeMargin;
            extent.y += graph.nodeMargin;
            extent.width -= 2 * graph.nodeMargin;
            extent.height -= 2 * graph.nodeMargin;
        }
    }

    /**
     * Looks at the d and d2 neighborhoods and returns the twoEigenvectorMeasure
     * score. If weightingFeature is non-NULL uses the scaling for feature
     * weightingFeature (representing frequencies of events, for example)
     */
    public double twoEigenvectorMeasure(String weightingFeature) {
        HashMap nbr = new HashMap();
        HashMap nbr2 = new HashMap();

        KPLink l;
        KPNode n, n2;

        if (getChildren() != null) {
            for (Iterator i = getChildren().iterator(); i.hasNext();) {
                l = (KPLink) i.next();
                n = l.child;
                if (nbr.get(n) == null) {
                    nbr.put(n, n);
                }
            }
        }

        if (getParents() != null) {
            for (Iterator i = getParents().iterator(); i.hasNext();) {
                l = (KPLink) i.next();
                n = l.parent;
                if (nbr.get(n) == null) {
                    nbr.put(n, n);
                }
            }
        }

        for (Iterator j = nbr.keySet().iterator(); j.hasNext();) {
            n = (KPNode) j.next();

            if (n.getChildren() != null) {
                for (Iterator i = n.getChildren().iterator(); i.hasNext();) {
                    l = (KPLink) i.next();
                    n2 = l.child;

                    // skip nodes already counted
                    if (nbr.get(n2) == null && nbr2.get(n2) == null) {
                        nbr2.put(n2, n2);
                    }
                }
            }

            if (n.getParents() != null) {
                for (Iterator i = n.getParents().iterator(); i.hasNext();) {
                    l = (KPLink) i.next();
                    n2 = l.parent;

                    // skip nodes already counted
                    if (nbr.get(n2) == null && nbr2.get(n2) == null) {
                        nbr2.put(n2, n2);
                    }
                }
            }
        }

        // first-level neighbors get counted twice, two-level, once
        if (weightingFeature == null) {
            // Each distinct neighbour counts 2 and each second-level node 1, regardless of link
            // direction. The node itself is reached as a neighbour of its neighbours and lands in
            // nbr2, which the -1 takes off: two neighbours, each with one further distinct
            // neighbour, give 2*2 + 3 - 1 = 6. A node with no links gives -1.
            return 2 * nbr.size() + nbr2.size() - 1;
        }

        // if we are here, a weighting feature has been specified: find its index
        double totalWeight = 0;

        int i, field;
        field = -1;

        // look up the attribute index
        for (i = 0; i < graph.attNames.size(); i++) {
            // There is no break, so if several attribute names match, the last index wins.
            if (weightingFeature.equals(graph.attNames.get(i))) {
                field = i;
            }
        }

        if (field == -1) {
            return 2 * nbr.size() + nbr2.size() - 1; // if invalid value,
                                                    // drop back to regular
                                                    // twoEigenvectorMeasure
        }

        // add up scores for first-level neighobrs
        for (Iterator i1 = nbr.keySet().iterator(); i1.hasNext();) {
            n = (KPNode) i1.next();
            // Every neighbour's value at field must be a String that parses as a double; a null or
            // non-numeric value throws. In this weighted sum the node itself, sitting in nbr2,
            // adds its own weight once and nothing is subtracted.
            totalWeight += 2 * Double.parseDouble((String) n.getAttValue(field));
        }

        // then add to that the scores for second-level neighbors
        for (Iterator i2 = nbr2.keySet().iterator(); i2.hasNext();) {
            n = (KPNode) i2.next();
            totalWeight += Double.parseDouble((String) n.getAttValue(field));
        }
        return totalWeight;
    }

    public boolean intersects(Shape shape) {
        if (shape == null) {
            // A null shape counts as intersecting every node. The test uses the cached width and
            // height.
            return true;
        }

        return shape.intersects(getX(), getY(), getWidth(), getHeight());
    }

    public String toString() {
        return getLabel();
    }

    public String childReport() {
        String res = getLabel() + "\n";

        if (getChildren() != null) {
            for (ListIterator li = getChildren().listIterator(); li.hasNext();) {
                KPLink l = (KPLink) li.next();
                res += "  --> " + l.child.getLabel() + "(strength " + l.strength + ") \n";
            }
            return res;
        } else {
            return res;
        }
    }
}
