/*
 * Builds the main window and routes its menu commands to graph operations. The constructor puts a
 * KPGraphPanel in a scroll pane, ties the morph slider to showSeriesAt and binds Ctrl+Z and Ctrl+Y
 * to undo and redo. makeMenus then fills the menu bar with items whose classes act on each graph
 * of the panel, reading the panel's first graph for their initial state. KPMenuItem records what
 * it did, newest first, in actionsReversed, and undoLastAction and redoLastAction move records
 * between that list and undoneActions. File commands go through askForFile and withFile, which
 * report failures in a dialog. Loading a series gives every graph every node label of the series
 * before the slider shows them.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import net.arnx.wmf2svg.gdi.GdiObject;
import net.arnx.wmf2svg.gdi.Point;
import net.arnx.wmf2svg.gdi.wmf.WmfGdi;

/**
 * The main window: the menus, the graph panel in a scroll pane and, once a graph series is
 * loaded, the time panel with the morph slider beneath it.
 */
public class KP extends JFrame {
    /**
     * Used as the window title prefix, as the title of error and About dialogs, and in the title
     * of the page written by saveMorphApplet.
     */
    public String programString = "KP";

    /**
     * Every action goes through this panel; its graphs list is what the menu items walk through.
     */
    KPGraphPanel kpgp;
    KPTimePanel kptp = null;
    Simulation simulation = null;
    /**
     * An AnnealLayout ignores a layout request while its annealing flag is set, so a second Anneal
     * command made during a run does nothing.
     */
    AnnealLayout anneal = new AnnealLayout();
    AnnealLayout shortAl = new AnnealLayout();

    /**
     * undoLastAction takes element 0 and redoLastAction puts it back at 0, so both vectors work as
     * stacks whose top is index 0.
     */
    Vector actionsReversed = new Vector(); // the actions done, newest first
    Vector undoneActions = new Vector(); // the actions undone, newest first

    /**
     * Each file chooser opens here; readGraph moves it to the folder of each graph it reads
     * successfully.
     */
    String dataPath = "."; // folder of the last file loaded
    String lastLoadedFileName = "";

    // the nodes found by the last search, and their circling by KP$105
    LinkedList foundNodes = new LinkedList();
    LinkedList nodes = new LinkedList();
    LinkedList oldCoords;
    int iters = 36;
    int radius = 15;

    // graph series
    JScrollPane scrollPane;
    JSplitPane split = null;
    JPanel timeHolder = new JPanel(new BorderLayout());
    /**
     * Minimum and maximum are both 0 until a series is loaded, so the slider then has a single
     * value.
     */
    JSlider morphSlider = new JSlider(0, 0);
    /**
     * Slider steps per graph of the series: showSeriesAt divides the slider value by this to pick
     * the graph and uses the remainder as the morph fraction.
     */
    int morphSliderStepFactor = 10;
    /**
     * loadGraphSeries builds and adds the time panel only while this is false.
     */
    boolean showingSlider = false;
    boolean pauseMorphSeriesEachTimePoint = false;
    /**
     * Both submenus are disabled when makeMenus builds them.
     */
    JMenu[] seriesMenus;
    /**
     * Kept in a field so it can be enabled later; it starts disabled.
     */
    JMenuItem morphItem;

    public KP() {
        super("KP");
        kpgp = new KPGraphPanel(this);
        // The panel needs a graph before makeMenus runs, since the View menu reads its featureMap
        // and each KPCheckBoxMenuItem reads a field of it.
        kpgp.setGraph(new KPGraph());
        scrollPane = new JScrollPane(kpgp);
        scrollPane.setPreferredSize(new Dimension(900, 650));
        getContentPane().add(scrollPane);
        timeHolder.add(morphSlider, BorderLayout.NORTH);
        // Every slider change, whether by the user or by MorphSeriesThread, redraws through
        // showSeriesAt.
        morphSlider.addChangeListener(e -> showSeriesAt(morphSlider.getValue()));
        setJMenuBar(makeMenus());
        // With this setting closing the window does nothing by itself; the window listener added
        // next decides what happens.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new KP$103(this));
        // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever component inside the window has
        // focus.
        getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "undo");
        getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), "redo");
        // The names put in the input map above must match these action map keys, or the keys do
        // nothing.
        getRootPane().getActionMap().put("undo", new KP$101(this));
        getRootPane().getActionMap().put("redo", new KP$102(this));
    }

    public static void main(String[] args) {
        KP kp = new KP();
        // The frame is constructed on the calling thread; KP$104 is queued to run later on the
        // Swing event thread.
        SwingUtilities.invokeLater(new KP$104(kp));
    }

    /**
     * KPMenuItem and KPCheckBoxMenuItem add themselves to the menu given to their constructor, so
     * constructing one is enough to place it; the order of construction is the order in the menu.
     */
    JMenuBar makeMenus() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        new KP$3(this, "New graph", file);
        new KP$4(this, "Load graph...", file);
        new KP$5(this, "Load attribute data...", file);
        new KP$6(this, "Load layout data...", file);
        new KP$15(this, "Read Cora data...", file);
        file.addSeparator();
        new KP$7(this, "Save graph...", file);
        new KP$9(this, "Save as PNG...", file);
        new KP$10(this, "Save as PNG, 3 times the size...", file);
        new KP$11(this, "Save as JPEG, 3 times the size...", file);
        new KP$12(this, "Save as PostScript...", file);
        new KP$8(this, "Save as WMF...", file);
        new KP$13(this, "Save morph applet...", file);
        new KP$14(this, "Print...", file);
        file.addSeparator();
        new KP$16(this, "Quit", file);
        bar.add(file);

        JMenu edit = new JMenu("Edit");
        new KP$18(this, "Undo", edit);
        new KP$17(this, "Print action history", edit);
        new KP$19(this, "Search nodes...", edit);
        new KP$45(this, "Select all / none", edit);
        new KP$46(this, "Show only the selection", edit);
        new KP$20(this, "Link selected nodes that share children", edit);
        new KP$21(this, "Link nodes that share a parent", edit);
        new KP$35(this, "Show only reciprocal links", edit);
        new KP$36(this, "Hide leaves", edit);
        new KP$37(this, "Absorb leaves", edit);
        new KP$38(this, "Restore absorbed nodes", edit);
        new KP$39(this, "Show all nodes", edit);
        new KP$40(this, "Hide all nodes", edit);
        bar.add(edit);

        JMenu layout = new JMenu("Layout");
        // LayoutMenuItem calls layout on every graph of the panel with this one AnnealLayout;
        // since it starts a thread and sets its annealing flag, the calls for later graphs return
        // at once while the first run lasts.
        new LayoutMenuItem("Anneal", layout, anneal);
        new KP$23(this, "Jiggle", layout);
        new KP$24(this, "Anneal settings...", layout);
        new KP$25(this, "Show energy change while dragging a node", layout, "showEnergyChange");
        new LayoutMenuItem("Circle", layout, new CircleLayout());
        new LayoutMenuItem("Random", layout, new RandomLayout());
        new KP$26(this, "Place nodes by two features...", layout);
        layout.addSeparator();
        new KP$41(this, "Flip vertically", layout);
        new KP$42(this, "Flip horizontally", layout);
        new KP$43(this, "Recenter", layout);
        new KP$44(this, "Rotate 45 degrees", layout);
        JMenu magnification = new JMenu("Magnification");
        new KP$48(this, "4", magnification);
        new KP$49(this, "2", magnification);
        new KP$50(this, "1.5", magnification);
        new KP$51(this, "1", magnification);
        new KP$52(this, "0.5", magnification);
        new KP$53(this, "0.25", magnification);
        layout.add(magnification);
        bar.add(layout);

        JMenu view = new JMenu("View");
        FeatureMap features = kpgp.getGraph().featureMap;
        // Only node action names that also have a node feature get a View item; a name without one
        // is left out of the menu.
        for (int i = 0; i < features.nodeActionNames.length; i++) {
            if (features.findNodeFeature(features.nodeActionNames[i]) != null) {
                new NodeFeatureMenuItem("Node " + features.nodeActionNames[i] + "...", view, features.nodeActionNames[i]);
            }
        }
        new KP$31(this, "Link label...", view, "label");
        new KP$32(this, "Link colour...", view, "color");
        view.addSeparator();
        new KP$27(this, "Font...", view);
        new KP$28(this, "Transparent nodes and links", view);
        new KP$29(this, "Minimum arrow fan-out...", view);
        new KP$33(this, "Minimum link strength shown...", view);
        new KPCheckBoxMenuItem("Show arrows", view, "showArrows");
        new KPCheckBoxMenuItem("Show curved and segmented links", view, "showMultiLines");
        new KPCheckBoxMenuItem("Fill nodes", view, "nodesUseFill");
        new KPCheckBoxMenuItem("Outline nodes", view, "nodesUseOutline");
        new KPCheckBoxMenuItem("Size nodes", view, "nodesUseSize");
        new KPCheckBoxMenuItem("Stretch nodes to their labels", view, "nodesStretchToLabel");
        // The last argument is the least value the spin dialog allows: 0 for the margin, 1 for
        // widths, line-width count and arrow length.
        new KPMenuItem("Selection margin...", view, "nodeMargin", 0);
        new KPMenuItem("Minimum node width...", view, "minNodeWidth", 1);
        new KPMenuItem("Maximum node width...", view, "maxNodeWidth", 1);
        new KPMenuItem("Number of line widths...", view, "numberDistinctLineWidths", 1);
        new KPMenuItem("Arrow length...", view, "minArrowLength", 1);
        bar.add(view);

        JMenu sim = new JMenu("Simulation");
        // The group keeps at most one simulation kind selected at a time.
        ButtonGroup kinds = new ButtonGroup();
        kinds.add(new KP$55(this, "Simple", sim));
        kinds.add(new KP$56(this, "Viscosity", sim));
        kinds.add(new KP$57(this, "Linear threshold", sim));
        kinds.add(new KP$58(this, "Cascade", sim));
        kinds.add(new KP$59(this, "Social influence", sim));
        sim.addSeparator();
        new KP$54(this, "Initialize", sim);
        new KP$60(this, "Settings...", sim);
        new KP$71(this, "Run with feedback", sim);
        new KP$72(this, "Run fast", sim);
        new KP$73(this, "Pause", sim);
        new KP$74(this, "Show history", sim);
        new KP$75(this, "Set all to non-adopters", sim);
        sim.addSeparator();
        new KP$65(this, "New policy", sim);
        new KP$61(this, "Load policy...", sim);
        new KP$62(this, "Show policy", sim);
        new KP$66(this, "Save policy...", sim);
        new KP$63(this, "Policy search settings...", sim);
        new KP$64(this, "Search for a policy", sim);
        new KP$67(this, "Save search evaluations...", sim);
        new KP$68(this, "Process an evaluations file...", sim);
        new KP$69(this, "Print nodes by HN_Total", sim);
        bar.add(sim);

        JMenu flow = new JMenu("Flow");
        new KP$76(this, "New flow", flow);
        new KP$77(this, "Ignore link direction", flow, "ignoreLinkDirection");
        new KP$78(this, "Animate flow", flow);
        bar.add(flow);

        JMenu series = new JMenu("Series");
        new KP$87(this, "Load graph series...", series);
        JMenu seriesActions = new JMenu("Series actions");
        new KP$88(this, "Anneal the series", seriesActions);
        new KP$79(this, "Play the series", seriesActions);
        new KP$80(this, "Pause at each time point", seriesActions);
        new KP$92(this, "Copy settings to the series", seriesActions);
        new KP$93(this, "Plot a graph property...", seriesActions);
        new KP$94(this, "Link stream", seriesActions);
        new KP$95(this, "Link stream targets...", seriesActions);
        new KP$96(this, "Clear the time panel", seriesActions);
        JMenu morph = new JMenu("Morph");
        new KP$83(this, "Set morph origin", morph);
        new KP$84(this, "Set morph destination", morph);
        morphItem = new KP$85(this, "Morph", morph);
        morphItem.setEnabled(false);
        new KP$86(this, "Difference of origin and destination", morph);
        new KP$89(this, "Morph through the series", morph);
        new KP$81(this, "fade lines", morph);
        new KP$82(this, "extend lines", morph);
        new KP$90(this, "Morph steps...", morph, "morphSteps", 1);
        new KP$91(this, "Morph step delay (ms)...", morph, "morphStepDelay", 0);
        // Both series submenus start disabled and are added to the Series menu in this order.
        seriesMenus = new JMenu[] { seriesActions, morph };
        for (int i = 0; i < seriesMenus.length; i++) {
            seriesMenus[i].setEnabled(false);
            series.add(seriesMenus[i]);
        }
        bar.add(series);

        JMenu help = new JMenu("Help");
        new KP$97(this, "About", help);
        new KP$98(this, "Guide: graph series", help);
        new KP$99(this, "Guide: flow", help);
        new KP$100(this, "Guide: search", help);
        bar.add(help);
        return bar;
    }

    // >
    // > menu items
    // >

    /**
     * A menu item that acts on each graph shown (doEachGraph), or once (doAction). With a field
     * name it opens a spin dialog (KP$2) on that field of targetObject, the least value being
     * minValue.
     */
    class KPMenuItem extends JMenuItem implements ActionListener {
        /**
         * Reference to the enclosing window.
         */
        KP outer = KP.this;
        /**
         * doAction sets this to each graph in turn before calling doEachGraph, so overrides can
         * read it; after the loop it holds the last graph of the list.
         */
        KPGraph graph = null; // the graph being acted on
        String fieldName = null;
        int minValue = 0;

        KPMenuItem(String name, JMenu menu) {
            super(name);
            addActionListener(this);
            menu.add(this);
        }

        KPMenuItem(String name, JMenu menu, String fieldName, int minValue) {
            this(name, menu);
            this.fieldName = fieldName;
            this.minValue = minValue;
        }

        /** Records the action (KP$1) unless it recorded its own; a redo passes no event. */
        public void actionPerformed(ActionEvent e) {
            // The size before doAction tells whether doAction recorded its own action: if it
            // pushed one record the size went from before to before + 1 and no generic record is
            // added.
            int before = actionsReversed.size();
            doAction();
            if (e != null && actionsReversed.size() == before) {
                // The generic record keeps this item in data, so it can reach back to the item
                // that was used.
                KPAction a = new KP$1(this);
                a.name = getText();
                a.data = new Object[] { this };
                actionsReversed.add(0, a);
            }
            // Redraws even when doAction changed nothing.
            refresh();
        }

        public void doAction() {
            // Iterates over a copy so that doEachGraph may change the panel's graph list without
            // breaking the loop.
            for (Iterator i = new LinkedList(kpgp.graphs).iterator(); i.hasNext();) {
                graph = (KPGraph) i.next();
                doEachGraph(graph);
            }
        }

        /**
         * Default action: a spin dialog on the field fieldName of targetObject; Class.getField
         * finds only public fields, and any other name is reported on stderr.
         */
        public void doEachGraph(KPGraph g) {
            try {
                Object target = targetObject(g);
                new KP$2(this, getText(), target.getClass().getField(fieldName), minValue, target);
            } catch (NoSuchFieldException e) {
                System.err.println("No field " + fieldName + ": " + e);
            }
        }

        /**
         * Subclasses override this to aim the field at another object than the graph.
         */
        public Object targetObject(KPGraph g) {
            return g;
        }
    }

    /** A check item that sets a boolean field of targetObject, or runs its own action. */
    class KPCheckBoxMenuItem extends JCheckBoxMenuItem implements ActionListener {
        String fieldName = null;

        KPCheckBoxMenuItem(String name, JMenu menu) {
            super(name);
            addActionListener(this);
            menu.add(this);
        }

        KPCheckBoxMenuItem(String name, JMenu menu, String fieldName) {
            this(name, menu);
            this.fieldName = fieldName;
            try {
                // The check mark starts from the current graph's field; getBoolean needs a public
                // boolean field, and any failure leaves the item unchecked and prints why.
                Object target = targetObject(kpgp.getGraph());
                if (target != null) {
                    setSelected(target.getClass().getField(fieldName).getBoolean(target));
                }
            } catch (Exception e) {
                System.err.println("No boolean field " + fieldName + ": " + e);
            }
        }

        public void actionPerformed(ActionEvent e) {
            doAction();
            refresh();
        }

        public void doAction() {
            // Iterates over a copy of the graph list, for the same reason as KPMenuItem.doAction.
            for (Iterator i = new LinkedList(kpgp.graphs).iterator(); i.hasNext();) {
                doEachGraph((KPGraph) i.next());
            }
        }

        /**
         * A null target skips that graph, so an override of targetObject can exclude some graphs.
         */
        public void doEachGraph(KPGraph g) {
            Object target = targetObject(g);
            if (target == null) {
                return;
            }
            try {
                target.getClass().getField(fieldName).setBoolean(target, isSelected());
                // Only fields set on a KPGraph are recorded, and the contains check keeps each
                // name in changedFields once.
                if (target instanceof KPGraph && !g.changedFields.contains(fieldName)) {
                    g.changedFields.add(fieldName);
                }
            } catch (Exception e) {
                System.err.println("Cannot set " + fieldName + ": " + e);
            }
        }

        public Object targetObject(KPGraph g) {
            return g;
        }
    }

    /** Chooses the LinkAction of a link feature and updates every link with it. */
    class LinkActionMenuItem extends KPMenuItem {
        String featureName;

        LinkActionMenuItem(String name, JMenu menu, String featureName) {
            super(name, menu);
            this.featureName = featureName;
        }

        public void doEachGraph(KPGraph g) {
            // When the chooser yields null the feature keeps its old action and no link is
            // touched.
            LinkAction la = g.featureMap.chooseLinkAction(this, "Link " + featureName + " from");
            if (la == null) {
                return;
            }
            g.featureMap.setLinkAction(featureName, la);
            // Every link is updated, each through its own graph's featureMap; a link whose graph
            // lacks the feature is left as it is.
            for (Iterator i = g.getLinks().iterator(); i.hasNext();) {
                updateLink((KPLink) i.next());
            }
        }

        public void updateLink(KPLink link) {
            LinkFeature f = link.graph.featureMap.findLinkFeature(featureName);
            if (f != null) {
                f.updateLink(link);
            }
        }
    }

    /** Chooses the NodeAction that drives a node feature, and applies it to every node. */
    class NodeFeatureMenuItem extends KPMenuItem {
        String featureName;

        NodeFeatureMenuItem(String name, JMenu menu, String featureName) {
            super(name, menu);
            this.featureName = featureName;
        }

        public void doEachGraph(KPGraph g) {
            NodeAction[] actions = g.featureMap.allNodeActions;
            // With a flow present the actions are copied into an array one longer, so the
            // flow-size action is offered without changing featureMap.allNodeActions.
            if (g.flow != null) {
                actions = Arrays.copyOf(actions, actions.length + 1);
                actions[actions.length - 1] = g.flow.flowSizeAction;
            }
            NodeAction na = (NodeAction) g.featureMap.chooseGraphAction(this, "Node " + featureName + " from", actions);
            // A null choice leaves the feature's cached action unchanged.
            if (na != null) {
                g.featureMap.cacheNodeAction(featureName, na);
            }
        }
    }

    /** Runs a layout on each graph. */
    class LayoutMenuItem extends KPMenuItem {
        GraphLayout layout;

        LayoutMenuItem(String name, JMenu menu, GraphLayout layout) {
            super(name, menu);
            this.layout = layout;
        }

        public void doEachGraph(KPGraph g) {
            layout.layout(g);
        }
    }

    /** A dialog that sets the family, style and size of a graph's labels. */
    static class FontChanger extends JDialog {
        FontChanger(KP kp, KPGraph graph) {
            super(kp, "Font");
            Font f = graph.defaultFont;
            JComboBox family = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
            family.setSelectedItem(f.getFamily());
            JComboBox style = new JComboBox(new String[] { "Plain", "Bold", "Italic", "Bold italic" });
            // The style list is in the order of Font's style values, so an index equals the style:
            // 0 plain, 1 bold, 2 italic, 3 bold and italic.
            style.setSelectedIndex(f.getStyle());
            JSpinner size = new JSpinner(new SpinnerNumberModel(f.getSize(), 4, 96, 1));
            JButton ok = new JButton("OK");
            ok.addActionListener(e -> {
                // The index of the style list is used directly as the Font style, by the same
                // correspondence.
                graph.defaultFont = new Font((String) family.getSelectedItem(), style.getSelectedIndex(),
                                             ((Integer) size.getValue()).intValue());
                // The field name is recorded once, as KPCheckBoxMenuItem does for the fields it
                // sets.
                if (!graph.changedFields.contains("defaultFont")) {
                    graph.changedFields.add("defaultFont");
                }
                setVisible(false);
                kp.refresh();
            });
            JPanel p = new JPanel();
            p.add(family);
            p.add(style);
            p.add(size);
            p.add(ok);
            setContentPane(p);
            pack();
        }
    }

    /** Moves the morph slider through the whole series. */
    static class MorphSeriesThread extends Thread {
        KP kp;

        MorphSeriesThread(KP kp) {
            this.kp = kp;
        }

        public void run() {
            // Cleared first so a stop requested before this run does not end it at once.
            kp.kpgp.interrupted = false;
            try {
                // Starts one step past the current value and stops at the slider's maximum or when
                // interrupted is set; at the maximum already the loop does not run.
                for (int v = kp.morphSlider.getValue() + 1; v <= kp.morphSlider.getMaximum() && !kp.kpgp.interrupted; v++) {
                    int value = v;
                    // invokeAndWait sets the slider on the event thread and waits, so each step is
                    // handed over before the delay starts.
                    SwingUtilities.invokeAndWait(() -> kp.morphSlider.setValue(value));
                    sleep(kp.kpgp.morphStepDelay);
                    // With a step factor of 10 the extra second comes at values 10, 20, 30 and so
                    // on, the values where the slider shows a graph of the series unmorphed.
                    if (kp.pauseMorphSeriesEachTimePoint && v % kp.morphSliderStepFactor == 0) {
                        sleep(1000);
                    }
                }
            } catch (Exception e) {
                // Any failure, an interrupted sleep included, sets the flag so the panel treats
                // the run as stopped.
                kp.kpgp.interrupted = true;
            }
        }
    }

    // >
    // > actions
    // >

    public void refresh() {
        kpgp.refresh();
    }

    /**
     * Nothing happens on an empty history; otherwise the newest record is undone and becomes the
     * first that redo will take.
     */
    public void undoLastAction() {
        if (!actionsReversed.isEmpty()) {
            KPAction a = (KPAction) actionsReversed.remove(0);
            a.undo();
            undoneActions.add(0, a);
            refresh();
        }
    }

    /**
     * The reverse of undoLastAction: the newest undone record is redone and goes back on top of
     * actionsReversed.
     */
    public void redoLastAction() {
        if (!undoneActions.isEmpty()) {
            KPAction a = (KPAction) undoneActions.remove(0);
            a.redo();
            actionsReversed.add(0, a);
            refresh();
        }
    }

    /** Asks for a file; null when cancelled. */
    public File askForFile(String prompt) {
        // The chooser opens in dataPath, the folder of the last graph read.
        JFileChooser jfc = new JFileChooser(dataPath);
        jfc.setDialogTitle(prompt);
        // Cancel and closing the dialog both give a result other than APPROVE_OPTION, hence null.
        if (jfc.showDialog(kpgp, "OK") != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return jfc.getSelectedFile();
    }

    void reportError(String what, Exception e) {
        // The whole exception goes to stderr while the dialog shows only its message.
        System.err.println(what + ": " + e);
        JOptionPane.showMessageDialog(this, what + ": " + e.getMessage(), programString, JOptionPane.ERROR_MESSAGE);
    }

    /** Reads a graph file; null (after saying why) when it cannot. */
    KPGraph readGraph(File f) {
        KPGraph g = new KPGraph();
        // The panel is set on the graph before it reads the file.
        g.panel = kpgp;
        try {
            g.read(f);
        } catch (Exception e) {
            reportError("Cannot read " + f, e);
            return null;
        }
        // Updated only after a successful read; getAbsoluteFile lets a relative name still yield a
        // parent folder.
        dataPath = f.getAbsoluteFile().getParent();
        lastLoadedFileName = f.getName();
        setTitle(programString + ": " + lastLoadedFileName);
        return g;
    }

    public void loadGraph() {
        File f = askForFile("Load graph");
        if (f != null) {
            KPGraph g = readGraph(f);
            // A graph that failed to read leaves the panel's graph as it was; readGraph has
            // already shown the error.
            if (g != null) {
                kpgp.setGraph(g);
            }
        }
    }

    /** What is done with a chosen file. */
    interface FileJob {
        void run(File f) throws Exception;
    }

    /** Asks for a file and does the job with it, saying so when it fails; nothing when cancelled. */
    void withFile(String prompt, FileJob job) {
        File f = askForFile(prompt);
        if (f != null) {
            try {
                job.run(f);
            } catch (Exception e) {
                reportError("Cannot use " + f, e);
            }
        }
    }

    public void loadAttributeData() {
        withFile("Load attribute data", f -> {
            kpgp.getGraph().readAttributeData(f);
            // The panel's setAttItems list is emptied once the new attribute data has been read.
            kpgp.setAttItems.clear();
        });
    }

    public void loadLayoutData() {
        withFile("Load layout data", f -> kpgp.getGraph().readLayoutData(f));
    }

    public void saveGraphKP() {
        withFile("Save graph", f -> kpgp.getGraph().save(f));
    }

    /** Saves the panel's drawing, scale times its size, in an image format of ImageIO. */
    public void saveGraphImage(String format, int scale) {
        withFile("Save " + format + " image", f -> {
            // Before the panel is laid out its width is 0, so the preferred size is used instead.
            Dimension d = kpgp.getWidth() > 0 ? kpgp.getSize() : kpgp.getPreferredSize();
            // Example: a 900 by 650 panel at scale 3 gives a 2700 by 1950 image; the scale on the
            // graphics lets the panel paint in its own coordinates and fill it.
            BufferedImage img = new BufferedImage(d.width * scale, d.height * scale, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.scale(scale, scale);
            kpgp.paintComponent(g);
            g.dispose();
            ImageIO.write(img, format, f);
        });
    }

    /** Saves the panel's drawing as PostScript, through the JDK's stream print service. */
    public void saveGraphPS() {
        withFile("Save PostScript", f -> {
            // With the PRINTABLE flavour the panel itself is passed as the document and printed as
            // a Printable, into the PostScript stream the factory provides.
            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
            StreamPrintServiceFactory[] factories =
                StreamPrintServiceFactory.lookupStreamPrintServiceFactories(flavor, "application/postscript");
            try (OutputStream out = new FileOutputStream(f)) {
                factories[0].getPrintService(out).createPrintJob()
                    .print(new SimpleDoc(kpgp, flavor, null), new HashPrintRequestAttributeSet());
            }
        });
    }

    public void saveGraphWMF() {
        withFile("Save WMF", this::writeWMF);
    }

    /** Writes the nodes, links and labels of the graph as a Windows Metafile. */
    void writeWMF(File f) throws IOException {
        // Draws in panel pixels: the window extent equals the panel's preferred size and the
        // placeable header gives 96 units per inch. Links come first so the nodes are drawn over
        // them.
        KPGraph graph = kpgp.getGraph();
        Dimension d = kpgp.getPreferredSize();
        WmfGdi gdi = new WmfGdi();
        gdi.placeableHeader(0, 0, d.width, d.height, 96);
        gdi.header();
        gdi.setWindowOrgEx(0, 0, null);
        gdi.setWindowExtEx(d.width, d.height, null);
        gdi.setBkMode(1); // transparent
        // Keys are built by gdiObject from pen or brush, style, width and colour, so each
        // combination makes one GDI object however often it is selected.
        HashMap objects = new HashMap(); // one pen or brush for each style, width and colour
        for (Iterator i = graph.getLinks().iterator(); i.hasNext();) {
            KPLink l = (KPLink) i.next();
            // A link is drawn only when it is shown and both of its ends are visible, as a
            // straight line from centre to centre.
            if (l.showLink() && !l.parent.hidden && !l.child.hidden) {
                gdi.selectObject(gdiObject(gdi, objects, true, 0, l.getWidth(), l.getColor()));
                gdi.moveToEx(l.parent.getX() + l.parent.getWidth() / 2, l.parent.getY() + l.parent.getHeight() / 2, null);
                gdi.lineTo(l.child.getX() + l.child.getWidth() / 2, l.child.getY() + l.child.getHeight() / 2);
            }
        }
        // The height is passed as the negated point size; the weight is 700 for a bold font and
        // 400 otherwise.
        GdiObject font = gdi.createFontIndirect(-graph.defaultFont.getSize(), 0, 0, 0, graph.defaultFont.isBold() ? 700 : 400,
                                                graph.defaultFont.isItalic(), false, false, 0, 0, 0, 0, 0,
                                                graph.defaultFont.getFamily().getBytes(StandardCharsets.US_ASCII));
        gdi.selectObject(font);
        for (Iterator i = graph.getShownNodes().iterator(); i.hasNext();) {
            KPNode n = (KPNode) i.next();
            int x = n.getX();
            int y = n.getY();
            int w = n.getWidth();
            int h = n.getHeight();
            Color outline = n.getOutlineColor();
            gdi.selectObject(gdiObject(gdi, objects, false, 0, 0, n.getFillColor()));
            // Nodes without an outline colour get style 5 with black, the others style 0 with a
            // width of 1 in their outline colour.
            gdi.selectObject(gdiObject(gdi, objects, true, outline == null ? 5 : 0, 1, outline == null ? Color.black : outline));
            // Shapes other than these three get no outline or fill, only their label.
            if (n.getShape() == KPNode.OVAL) {
                gdi.ellipse(x, y, x + w, y + h);
            } else if (n.getShape() == KPNode.SQUARE) {
                gdi.rectangle(x, y, x + w, y + h);
            } else if (n.getShape() == KPNode.DIAMOND) {
                gdi.polygon(new Point[] { new Point(x + w / 2, y), new Point(x + w, y + h / 2),
                                          new Point(x + w / 2, y + h), new Point(x, y + h / 2) });
            }
            String label = n.getLabel();
            FontMetrics fm = kpgp.getFontMetrics(n.getFont());
            // The label is encoded as ISO-8859-1, one byte per character, so this array holds one
            // advance width for each byte written.
            int[] dx = new int[label.length()];
            for (int k = 0; k < dx.length; k++) {
                dx[k] = fm.charWidth(label.charAt(k));
            }
            gdi.setTextColor(colorRef(n.getFontColor()));
            // The label is centred in the node box by the panel's font metrics, and the box is
            // also passed as the text rectangle.
            gdi.extTextOut(x + (w - fm.stringWidth(label)) / 2, y + (h - fm.getHeight()) / 2, 4, new int[] { x, y, x + w, y + h },
                           label.getBytes(StandardCharsets.ISO_8859_1), dx);
        }
        gdi.footer();
        try (OutputStream out = new FileOutputStream(f)) {
            gdi.write(out);
        }
    }

    /** The pen (or brush) of the style, width and colour, made once. */
    static GdiObject gdiObject(WmfGdi gdi, HashMap objects, boolean pen, int style, int width, Color c) {
        // Example: a solid black pen of width 2 has the key "true 0 2 -16777216", since getRGB of
        // opaque black is 0xFF000000.
        String key = pen + " " + style + " " + width + " " + c.getRGB();
        GdiObject o = (GdiObject) objects.get(key);
        if (o == null) {
            o = pen ? gdi.createPenIndirect(style, width, colorRef(c)) : gdi.createBrushIndirect(style, colorRef(c), 0);
            objects.put(key, o);
        }
        return o;
    }

    /** A colour as a Windows COLORREF, 0x00BBGGRR. */
    static int colorRef(Color c) {
        // Example: Color(255, 128, 0) gives 0 << 16 | 128 << 8 | 255 = 0x0080FF.
        return (c.getBlue() << 16) | (c.getGreen() << 8) | c.getRed();
    }

    /** Prints the panel's drawing on the printer that the print dialog chooses. */
    public void doPrint() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(kpgp);
        // printDialog returns false when the user cancels, and then nothing is printed.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                reportError("Cannot print", e);
            }
        }
    }

    /**
     * Writes each graph of the series (or the current graph) in the KP graph format to a chosen
     * folder, with morph.html, a page whose applet is given those files in order.
     */
    public void saveMorphApplet() {
        JFileChooser jfc = new JFileChooser(dataPath);
        jfc.setDialogTitle("Folder for the morph applet");
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (jfc.showDialog(kpgp, "OK") != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File dir = jfc.getSelectedFile();
        // Without a series the current graph alone is written, as graph1.kp.
        Vector graphs = kpgp.graphSeries;
        if (graphs == null) {
            graphs = new Vector();
            graphs.add(kpgp.getGraph());
        }
        try {
            String names = "";
            for (int i = 0; i < graphs.size(); i++) {
                // Files are numbered from 1 in series order; for three graphs names becomes
                // "graph1.kp,graph2.kp,graph3.kp".
                String name = "graph" + (i + 1) + ".kp";
                ((KPGraph) graphs.get(i)).save(new File(dir, name));
                names += (i > 0 ? "," : "") + name;
            }
            // Writing stops at the first IOException, so files written before it stay in the
            // folder while morph.html may not be written.
            try (PrintWriter out = new PrintWriter(new File(dir, "morph.html"), "UTF-8")) {
                out.println("<html><head><title>" + programString + " morph</title></head><body>");
                out.println("<applet code=\"KP.class\" archive=\"kp-1.0.jar\" width=\"900\" height=\"650\">");
                out.println("<param name=\"series\" value=\"" + names + "\">");
                out.println("</applet></body></html>");
            }
        } catch (IOException e) {
            reportError("Cannot write to " + dir, e);
        }
    }

    /** Loads the chosen graph files, in the order of their names, as the graph series. */
    public void loadGraphSeries() {
        JFileChooser jfc = new JFileChooser(dataPath);
        jfc.setDialogTitle("Load graph series");
        jfc.setMultiSelectionEnabled(true);
        if (jfc.showOpenDialog(kpgp) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File[] files = jfc.getSelectedFiles();
        // Sorting is by plain string order of the names, so "g10.kp" comes before "g2.kp".
        Arrays.sort(files, Comparator.comparing(File::getName));
        Vector series = new Vector();
        for (int i = 0; i < files.length; i++) {
            // readGraph sets the window title and dataPath for each file, so the title ends on the
            // last one read.
            KPGraph g = readGraph(files[i]);
            if (g == null) {
                // One unreadable file drops the whole selection and the panel keeps its previous
                // series; readGraph has already shown the error.
                return;
            }
            series.add(g);
        }
        // Done before the series is handed to the panel, so the slider never shows a graph lacking
        // a label of the series.
        addMissingNodes(series);
        kpgp.graphSeries = series;
        if (!showingSlider) {
            new KP$106(this).run();
            kptp = new KPTimePanel(this);
            kptp.setPreferredSize(new Dimension(600, 200));
            timeHolder.add(kptp, BorderLayout.CENTER);
            new KP$109(this).run(); // the window grows to hold the graph and the time panel
            split.setDividerLocation(0.7); // KP$106 set it while the split had no size yet
        }
        new KP$107(this).run();
    }

    /**
     * The series code matches nodes by label in every graph, so each graph gets, hidden and without
     * links, every node of the series that its file lacks, where the first graph holding it puts it.
     */
    static void addMissingNodes(Vector series) {
        // Insertion order keeps labels in the order first met, and putIfAbsent keeps the node of
        // the earliest graph for each label.
        LinkedHashMap first = new LinkedHashMap();
        for (Iterator gi = series.iterator(); gi.hasNext();) {
            for (Iterator ni = ((KPGraph) gi.next()).getNodes().iterator(); ni.hasNext();) {
                KPNode n = (KPNode) ni.next();
                first.putIfAbsent(n.label, n);
            }
        }
        // Example: graph 1 holds A and B, graph 2 holds B and C; graph 1 gains a hidden C placed
        // where graph 2 has it, and graph 2 gains a hidden A placed where graph 1 has it.
        for (Iterator gi = series.iterator(); gi.hasNext();) {
            KPGraph g = (KPGraph) gi.next();
            // The id map is built once per graph and passed to each nodeFor call on it.
            HashMap ids = g.idMap();
            for (Iterator ni = first.values().iterator(); ni.hasNext();) {
                KPNode n = (KPNode) ni.next();
                if (g.findNode(n.label) == null) {
                    KPNode added = g.nodeFor(n.label, ids, new LinkedList());
                    added.setPosition(n.getX(), n.getY());
                    added.hidden = true;
                    // Marks the graph as having hidden nodes whenever at least one was added.
                    g.allNodesVisible = false;
                }
            }
        }
    }

    /** Shows the graph of the series at a slider value, morphing towards the next between marks. */
    void showSeriesAt(int value) {
        Vector s = kpgp.graphSeries;
        if (s == null || s.isEmpty()) {
            return;
        }
        // Example: with a step factor of 10 and three graphs, value 25 gives graph index 2 and t =
        // 0.5, a morph halfway from the third graph to the first; value 30 wraps round to index 0
        // with t = 0.
        int i = value / morphSliderStepFactor % s.size();
        double t = (value % morphSliderStepFactor) / (double) morphSliderStepFactor;
        kpgp.setGraph(i);
        // At t = 0 the graph is shown as it is, without morphing.
        if (t > 0) {
            kpgp.morphPositions(kpgp.getGraph(), (KPGraph) s.get((i + 1) % s.size()), t);
        }
        kpgp.refresh();
    }

    public void annealSeries() {
        new KP$108(this).start();
    }

    /** Links every two of the nodes that share a child, both ways, unless linked already. */
    public void addLinksForSharedChildren(Collection c) {
        // Every ordered pair is checked, so when a and b share a child both a→b and b→a are added.
        Object[] ns = c.toArray();
        for (int i = 0; i < ns.length; i++) {
            for (int j = 0; j < ns.length; j++) {
                KPNode a = (KPNode) ns[i];
                KPNode b = (KPNode) ns[j];
                // Pairs already linked from a to b, and nodes without children, are skipped.
                if (a == b || a.getChildren() == null || a.findChildLink(b) != null) {
                    continue;
                }
                for (Iterator k = a.getChildren().iterator(); k.hasNext();) {
                    // The break adds at most one link per pair. Links added earlier in this loop
                    // count as children for later pairs, so they can create further shared
                    // children.
                    if (b.findChildLink(((KPLink) k.next()).child) != null) {
                        a.addChild(b);
                        break;
                    }
                }
            }
        }
    }

    public void doAbout() {
        JOptionPane.showMessageDialog(this, programString
            + ": draws networks, lays them out, selects and edits their nodes and links,\n"
            + "colours them by their attributes, runs adoption simulations and policy searches on them,\n"
            + "computes flows, and plays a series of networks over time.", "About " + programString,
            JOptionPane.INFORMATION_MESSAGE);
    }

    /** Shows an HTML resource (such as guides/flow.html) in a window of its own. */
    public void showText(String name) {
        // The leading slash makes the name relative to the root of the classpath.
        URL url = KP.class.getResource("/" + name);
        try {
            JEditorPane pane = new JEditorPane(url);
            pane.setEditable(false);
            JFrame frame = new JFrame(programString + ": " + name);
            frame.getContentPane().add(new JScrollPane(pane));
            frame.setSize(600, 500);
            frame.setVisible(true);
        } catch (IOException | NullPointerException e) {
            reportError("Cannot show " + name, e);
        }
    }

    public void shutDown() {
        dispose();
        // System.exit ends the program even while other threads, such as an anneal run, are still
        // working.
        System.exit(0);
    }
}
