import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 * The graph model: its nodes (with their links), the names of the node attributes, the current
 * selection, the drawing settings that nodes and links read, and the reading and writing of graph
 * files.
 */
public class KPGraph {
    LinkedList nodes = new LinkedList();
    public int size = 0; // number of nodes added

    public Vector attNames = new Vector(); // names of the node attributes, by index
    public FeatureMap featureMap = new FeatureMap(this);
    public KPGraphPanel panel = null;
    public Flow flow = null;

    public HashMap currentNodeSet = new HashMap(); // the selected nodes, each mapped to itself
    public int currentAtt = -1; // attribute that colours and shapes the nodes, -1 for none
    public Vector changedFields = new Vector(); // names of the settings changed from their defaults
    public LinkedList shownNodes = null; // the nodes found shown by the last getShownNodes
    public boolean allNodesVisible = true;
    public Image backgroundImage = null;
    String backgroundFile = null; // the file name of the background image, as the graph file gives it

    // drawing settings (public, so that menu items and spin dialogs can set them by name)
    public boolean showArrows = true;
    public boolean showMultiLines = true;
    public boolean nodesUseFill = true;
    public boolean nodesUseOutline = true;
    public boolean nodesUseSize = false;
    public boolean nodesStretchToLabel = true;
    public boolean nodesAreTransparent = false;
    public boolean linksAreTransparent = false;
    public int nodeMargin = 3;
    public int minNodeWidth = 20;
    public int maxNodeWidth = 80;
    public int numberDistinctLineWidths = 4;
    public int minArrowLength = 10;
    public int flowBubbleIterations = 50;
    public double minArrowFan = Math.PI / 8;
    public double defaultLineLengthProportion = 1.0;
    public double minPositiveLinkStrength = 1;
    public double maxNegativeLinkStrength = -1;
    public double maxLinkStrengthSeen = 1;
    public double minLinkStrengthSeen = 1;
    public double maxNodeSize = 1;
    public double magnification = 1;
    public Font defaultFont = new Font("SansSerif", Font.PLAIN, 12);
    public Color currentNodeSetHighlightColor = Color.yellow;
    public Color defaultLineColor = Color.darkGray;
    public Color defaultFlowColor = new Color(0, 160, 0);

    // colours and shapes given to attribute values, keyed by "attribute index:value"
    HashMap attValueColors = new HashMap();
    HashMap attValueShapes = new HashMap();
    int nextColor = 0;
    int nextShape = 0;

    public LinkedList getNodes() {
        return nodes;
    }

    public int size() {
        return getNodes().size();
    }

    public void addNode(KPNode n) {
        nodes.add(n);
        size = nodes.size();
    }

    /** The node whose id or label is s, or null. */
    public KPNode findNode(String s) {
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            if (s.equals(n.id) || s.equals(n.label)) {
                return n;
            }
        }
        return null;
    }

    /** Every link, from the children lists of the nodes. */
    public LinkedList getLinks() {
        LinkedList res = new LinkedList();
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            if (n.getChildren() != null) {
                res.addAll(n.getChildren());
            }
        }
        return res;
    }

    /** The nodes that are not hidden, also kept in shownNodes. */
    public LinkedList getShownNodes() {
        LinkedList res = new LinkedList();
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            if (!n.hidden) {
                res.add(n);
            }
        }
        shownNodes = res;
        return res;
    }

    public String getAttName(int i) {
        if (i < 0 || i >= attNames.size()) {
            return null;
        }
        return (String) attNames.get(i);
    }

    // The area that layouts fill: the visible part of the panel, less room for the last node, or
    // 800 by 600 without a panel.
    public int getMinX() {
        return 10;
    }

    public int getMinY() {
        return 10;
    }

    public int getMaxX() {
        return (panel != null && panel.getVisibleRect().width > 0 ? panel.getVisibleRect().width : 800) - 60;
    }

    public int getMaxY() {
        return (panel != null && panel.getVisibleRect().height > 0 ? panel.getVisibleRect().height : 600) - 30;
    }

    // >
    // > selection
    // >

    public void clearCurrentNodeSet() {
        Object[] selected = currentNodeSet.keySet().toArray();
        for (int i = 0; i < selected.length; i++) {
            ((KPNode) selected[i]).removeFromCurrentNodeSet();
        }
        refresh(); // the nodes that lose their halo may lie anywhere
    }

    public void addToCurrentNodeSet(Collection c) {
        for (Iterator i = c.iterator(); i.hasNext();) {
            ((KPNode) i.next()).addToCurrentNodeSet();
        }
    }

    /** Adds to c the children (or the parents) of n. */
    static void addLinked(KPNode n, boolean children, Collection c) {
        LinkedList links = children ? n.getChildren() : n.getParents();
        if (links != null) {
            for (Iterator i = links.iterator(); i.hasNext();) {
                KPLink l = (KPLink) i.next();
                c.add(children ? l.child : l.parent);
            }
        }
    }

    /**
     * Maps n and every node reached from it to comp in hash, going at most maxDepth links deep
     * (no limit when maxDepth is negative), along links to children and, unless directed, to
     * parents.
     */
    public void dfsBuildComponent(KPNode n, String comp, HashMap hash, int depth, int maxDepth,
                                  boolean directed) {
        hash.put(n, comp);
        if (maxDepth >= 0 && depth >= maxDepth) {
            return;
        }
        LinkedList next = new LinkedList();
        addLinked(n, true, next);
        if (!directed) {
            addLinked(n, false, next);
        }
        for (Iterator i = next.iterator(); i.hasNext();) {
            KPNode m = (KPNode) i.next();
            if (hash.get(m) == null) {
                dfsBuildComponent(m, comp, hash, depth + 1, maxDepth, directed);
            }
        }
    }

    public void selectOnlyComponent(KPNode n) {
        HashMap hash = new HashMap();
        dfsBuildComponent(n, "", hash, 0, -1, false);
        clearCurrentNodeSet();
        addToCurrentNodeSet(hash.keySet());
    }

    /** Selects n and the nodes at most depth links from it, either way. */
    public void selectOnlyNeighborhood(KPNode n, int depth) {
        clearCurrentNodeSet();
        n.addToCurrentNodeSet();
        LinkedList layer = new LinkedList();
        layer.add(n);
        for (int d = 0; d < depth; d++) {
            LinkedList next = new LinkedList();
            for (Iterator i = layer.iterator(); i.hasNext();) {
                KPNode m = (KPNode) i.next();
                addLinked(m, true, next);
                addLinked(m, false, next);
            }
            layer = new LinkedList();
            for (Iterator i = next.iterator(); i.hasNext();) {
                KPNode m = (KPNode) i.next();
                if (!m.isInCurrentNodeSet()) {
                    m.addToCurrentNodeSet();
                    layer.add(m);
                }
            }
        }
    }

    /**
     * Selects n and the nodes reached from it by following path: each 'c' goes to children, each
     * 'p' to parents.
     */
    public void selectDefinedNeighborhood(String path, KPNode n) {
        if (path == null) {
            return;
        }
        HashSet reached = new HashSet();
        reached.add(n);
        for (int k = 0; k < path.length(); k++) {
            HashSet next = new HashSet();
            for (Iterator i = reached.iterator(); i.hasNext();) {
                addLinked((KPNode) i.next(), path.charAt(k) == 'c', next);
            }
            reached = next;
        }
        clearCurrentNodeSet();
        n.addToCurrentNodeSet();
        addToCurrentNodeSet(reached);
    }

    /** Hides every node that is not selected. */
    public void showOnlyCurrentSelection() {
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            n.hidden = !n.isInCurrentNodeSet();
            if (n.hidden) {
                allNodesVisible = false;
            }
        }
    }

    // >
    // > colours and shapes of attribute values
    // >

    public Color getAttValueColor(int att, Object val) {
        return (Color) attValueColors.get(att + ":" + val);
    }

    public void setAttValueColor(int att, Object val, Color c) {
        attValueColors.put(att + ":" + val, c);
    }

    /** Gives the value the next of colors, in turn. */
    public Color setNextColor(int att, Object val, Color[] colors) {
        Color c = colors[nextColor++ % colors.length];
        setAttValueColor(att, val, c);
        return c;
    }

    /** The shape of the value, the next of shapes, in turn, for a value not seen before. */
    public int getShape(int att, Object val, int[] shapes) {
        Integer s = (Integer) attValueShapes.get(att + ":" + val);
        if (s == null) {
            s = Integer.valueOf(shapes[nextShape++ % shapes.length]);
            attValueShapes.put(att + ":" + val, s);
        }
        return s.intValue();
    }

    // >
    // > geometry and display
    // >

    public void recomputeMaxSize() {
        maxNodeSize = 0;
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            maxNodeSize = Math.max(maxNodeSize, ((KPNode) i.next()).size);
        }
    }

    /** Marks every node and link for measuring and drawing anew. */
    public void updateGraphics() {
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            n.update();
            n.updateLinks();
        }
    }

    public void refresh() {
        if (panel != null) {
            panel.refresh();
        }
    }

    /** Scales the positions and the font so that the graph is drawn m times its natural size. */
    public void setMagnification(double m) {
        double factor = m / magnification;
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            n.setPosition((int) Math.round(n.getX() * factor), (int) Math.round(n.getY() * factor));
        }
        defaultFont = defaultFont.deriveFont((float) (defaultFont.getSize2D() * factor));
        magnification = m;
        updateGraphics();
        refresh();
    }

    /** Rotates the node centres by angle (radians) round their mean. */
    public void doRotate(double angle) {
        double cx = 0;
        double cy = 0;
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            cx += n.getX() + n.getWidth() / 2.0;
            cy += n.getY() + n.getHeight() / 2.0;
        }
        cx /= Math.max(size(), 1);
        cy /= Math.max(size(), 1);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            double dx = n.getX() + n.getWidth() / 2.0 - cx;
            double dy = n.getY() + n.getHeight() / 2.0 - cy;
            n.setPosition((int) Math.round(cx + dx * cos - dy * sin - n.getWidth() / 2.0),
                          (int) Math.round(cy + dx * sin + dy * cos - n.getHeight() / 2.0));
        }
    }

    /** Rotates this graph, the second of dg, to the angle that best matches the first. */
    public void setRotationClosestTo(DifferenceGraph dg) {
        Vector pairs = new Vector();
        double[] c = new double[4]; // mean x and y of this graph's matched nodes, then of the first's
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            KPNode f = dg.getFirst(n);
            if (f != null) {
                pairs.add(new KPNode[] { n, f });
                c[0] += n.getX();
                c[1] += n.getY();
                c[2] += f.getX();
                c[3] += f.getY();
            }
        }
        if (pairs.isEmpty()) {
            return;
        }
        double across = 0;
        double along = 0;
        for (int i = 0; i < pairs.size(); i++) {
            KPNode[] p = (KPNode[]) pairs.get(i);
            double ax = p[0].getX() - c[0] / pairs.size();
            double ay = p[0].getY() - c[1] / pairs.size();
            double bx = p[1].getX() - c[2] / pairs.size();
            double by = p[1].getY() - c[3] / pairs.size();
            across += ax * by - ay * bx;
            along += ax * bx + ay * by;
        }
        doRotate(Math.atan2(across, along));
    }

    /** Moves the nodes so that they lie in the middle of the layout area. */
    public void recenter() {
        if (size() == 0) {
            return;
        }
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            left = Math.min(left, n.getX());
            top = Math.min(top, n.getY());
            right = Math.max(right, n.getX() + n.getWidth());
            bottom = Math.max(bottom, n.getY() + n.getHeight());
        }
        int dx = (getMinX() + getMaxX() - left - right) / 2;
        int dy = (getMinY() + getMaxY() - top - bottom) / 2;
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            n.setPosition(n.getX() + dx, n.getY() + dy);
        }
    }

    /** Copies the settings named in other's changedFields. */
    public void copySettingsFrom(KPGraph other) {
        for (int i = 0; i < other.changedFields.size(); i++) {
            String name = (String) other.changedFields.get(i);
            try {
                Field f = KPGraph.class.getField(name);
                f.set(this, f.get(other));
                if (!changedFields.contains(name)) {
                    changedFields.add(name);
                }
            } catch (Exception e) {
                System.err.println("Cannot copy setting " + name + ": " + e);
            }
        }
    }

    // >
    // > files
    // >

    /** The node with the given id, made and added (without a position) if ids lacks it. */
    KPNode nodeFor(String id, HashMap ids, Collection created) {
        KPNode n = (KPNode) ids.get(id);
        if (n == null) {
            n = new KPNode(id, this);
            if (attNames.size() > 0) {
                n.attValues = new Object[attNames.size()];
            }
            addNode(n);
            ids.put(id, n);
            created.add(n);
        }
        return n;
    }

    HashMap idMap() {
        HashMap ids = new HashMap();
        for (Iterator i = getNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            ids.put(n.id, n);
        }
        return ids;
    }

    /** Puts the nodes at random places in the layout area. */
    void placeRandomly(Collection c) {
        for (Iterator i = c.iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            n.setPosition(getMinX() + (int) (Math.random() * (getMaxX() - getMinX())),
                          getMinY() + (int) (Math.random() * (getMaxY() - getMinY())));
        }
    }

    /** Reads a graph in the KP graph format into this graph. */
    public void read(File file) throws IOException {
        HashMap ids = idMap();
        HashSet unplaced = new HashSet();
        for (Iterator li = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).iterator(); li.hasNext();) {
            String line = (String) li.next();
            if (line.trim().length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            if (f[0].equals("attributes")) {
                attNames = new Vector();
                for (int i = 1; i < f.length; i++) {
                    attNames.add(f[i]);
                }
            } else if (f[0].equals("node")) {
                KPNode n = nodeFor(f[1], ids, unplaced);
                unplaced.remove(n);
                n.setPosition(Integer.parseInt(f[2].trim()), Integer.parseInt(f[3].trim()));
                n.attValues = new Object[attNames.size()];
                for (int i = 0; i < attNames.size() && i + 4 < f.length; i++) {
                    n.attValues[i] = f[i + 4];
                }
            } else if (f[0].equals("link")) {
                KPNode parent = nodeFor(f[1], ids, unplaced);
                KPNode child = nodeFor(f[2], ids, unplaced);
                parent.addChild(child, f.length > 3 ? Double.parseDouble(f[3].trim()) : 1.0);
            } else if (f[0].equals("background")) {
                backgroundFile = f[1];
                backgroundImage = ImageIO.read(new File(file.getAbsoluteFile().getParentFile(), f[1]));
            } else {
                System.err.println("Unknown record in " + file + ": " + line);
            }
        }
        placeRandomly(unplaced);
        featureMap.updateNodeAttsIntoNodeActions();
    }

    /** Writes this graph in the KP graph format; each node goes under its name. */
    public void save(File file) throws IOException {
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("# KP graph");
            if (attNames.size() > 0) {
                out.print("attributes");
                for (int i = 0; i < attNames.size(); i++) {
                    out.print("\t" + attNames.get(i));
                }
                out.println();
            }
            HashMap written = new HashMap(); // node to the identifier written for it
            HashSet used = new HashSet();
            for (Iterator i = getNodes().iterator(); i.hasNext();) {
                KPNode n = (KPNode) i.next();
                String id = n.name;
                // nodes of the same name get distinct identifiers, so that they stay apart
                for (int k = 2; used.contains(id); k++) {
                    id = n.name + "_" + k;
                }
                used.add(id);
                written.put(n, id);
                out.print("node\t" + id + "\t" + n.getX() + "\t" + n.getY());
                for (int k = 0; k < attNames.size(); k++) {
                    Object v = n.getAttValue(k);
                    out.print("\t" + (v == null ? "" : v));
                }
                out.println();
            }
            for (Iterator i = getNodes().iterator(); i.hasNext();) {
                KPNode n = (KPNode) i.next();
                if (n.getChildren() != null) {
                    for (Iterator j = n.getChildren().iterator(); j.hasNext();) {
                        KPLink l = (KPLink) j.next();
                        out.println("link\t" + written.get(n) + "\t" + written.get(l.child) + "\t" + l.strength);
                    }
                }
            }
            if (backgroundFile != null) {
                out.println("background\t" + backgroundFile);
            }
        }
    }

    /** Reads a table of attribute values (first line: id and the attribute names). */
    public void readAttributeData(File file) throws IOException {
        BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
        try {
            String[] header = in.readLine().split("\t", -1);
            attNames = new Vector();
            for (int i = 1; i < header.length; i++) {
                attNames.add(header[i]);
            }
            for (Iterator i = getNodes().iterator(); i.hasNext();) {
                ((KPNode) i.next()).attValues = new Object[attNames.size()];
            }
            HashMap ids = idMap();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() == 0) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                KPNode n = (KPNode) ids.get(f[0]);
                if (n == null) {
                    System.err.println("No node " + f[0] + " for the attribute data");
                    continue;
                }
                for (int k = 1; k < f.length && k <= attNames.size(); k++) {
                    n.attValues[k - 1] = f[k];
                }
            }
        } finally {
            in.close();
        }
        featureMap.updateNodeAttsIntoNodeActions();
        updateGraphics();
    }

    /** Reads node positions, one "id x y" a line. */
    public void readLayoutData(File file) throws IOException {
        HashMap ids = idMap();
        for (Iterator li = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).iterator(); li.hasNext();) {
            String[] f = ((String) li.next()).trim().split("\\s+");
            if (f.length < 3) {
                continue;
            }
            KPNode n = (KPNode) ids.get(f[0]);
            if (n == null) {
                System.err.println("No node " + f[0] + " for the layout data");
            } else {
                n.setPosition(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
            }
        }
    }

    /**
     * Reads citation data: each line of the .cites file (asked for when file is null) names a
     * cited and a citing paper, linked citing to cited; a .content file beside it gives each
     * paper its class, the last word of its line.
     */
    public void readCoraData(File file) {
        if (file == null) {
            JFileChooser jfc = new JFileChooser(".");
            jfc.setDialogTitle("Cora .cites file");
            if (jfc.showOpenDialog(panel) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = jfc.getSelectedFile();
        }
        HashMap ids = idMap();
        LinkedList created = new LinkedList();
        try {
            File content = new File(file.getPath().replaceFirst("\\.cites$", "") + ".content");
            if (content.exists()) {
                int att = attNames.indexOf("class");
                if (att < 0) {
                    attNames.add("class");
                    att = attNames.size() - 1;
                    for (Iterator i = getNodes().iterator(); i.hasNext();) {
                        ((KPNode) i.next()).addAttValue(null);
                    }
                }
                for (Iterator li = Files.readAllLines(content.toPath()).iterator(); li.hasNext();) {
                    String[] f = ((String) li.next()).trim().split("\\s+");
                    if (f.length > 1) {
                        nodeFor(f[0], ids, created).setAttValue(att, f[f.length - 1]);
                    }
                }
            }
            for (Iterator li = Files.readAllLines(file.toPath()).iterator(); li.hasNext();) {
                String[] f = ((String) li.next()).trim().split("\\s+");
                if (f.length > 1) {
                    nodeFor(f[1], ids, created).addChild(nodeFor(f[0], ids, created));
                }
            }
        } catch (IOException e) {
            System.err.println("Cannot read Cora data: " + e);
        }
        placeRandomly(created);
        featureMap.updateNodeAttsIntoNodeActions();
        refresh();
    }
}
