/*
 * Swing panel that draws a stack of timelines, one per entry in the features list, inside an inset
 * grey box, and lets the user point at them and delete them. Features come either from the
 * addFeature variants, which also widen the shared min and max range, or from setLinkStream, which
 * replaces the whole list with one link timeline per node. Mouse motion highlights the feature
 * under the pointer. A press over a highlighted feature opens a Delete / Change color popup, and
 * the chosen item comes back through actionPerformed. Changes end in refresh, so the enclosing
 * split pane is laid out and repainted too.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class KPTimePanel extends JPanel implements ActionListener {
    Color background = new Color(230,230,230);
    /**
     * Base palette for feature outlines; the constructor darkens each entry in place, so features
     * always get the darker shades.
     */
    Color[] highlightColor = {Color.orange, Color.cyan, Color.pink, Color.green};
    /**
     * Span of all action timelines added so far; a feature added to an empty list sets both, later
     * ones only widen them.
     */
    double min, max;
    /**
     * Labels of the nodes a link stream is restricted to; setLinkStream stores the caller's vector
     * itself, and changeTargets edits it in place.
     */
    Vector targets = null;
    KP kp;
    /**
     * Largest connection count among the current link timelines, recomputed by setLinkStream.
     */
    int maxConnectionsShown;
    JComponent parent =null;
    public final static int INLINK = 0;
    public final static int OUTLINK = 1;
    public final static int UNDIRECTED = 2;
    /**
     * Direction handed to each link timeline: INLINK follows a node's parents, OUTLINK its
     * children.
     */
    int linkStreamDirection = INLINK;
    /**
     * Nodes the current link stream was built for, or null when it covers every node of the graph;
     * kept so changeTargets can rebuild the same stream.
     */
    KPNode[] subjectNodes = null;
    
    public Vector features = new Vector();
    TimeLine highlightedFeature = null;

    public KPTimePanel(KP kp) {
	this.kp = kp;
	targets = new Vector();
	for (int i = 0; i < highlightColor.length; i++) {
	    highlightColor[i] = highlightColor[i].darker();
	}
	
	MouseMotionAdapter mml = new MouseMotionAdapter() {
		public void mouseMoved(MouseEvent e) { 
                    highlightFeaturesAsNeeded(e);
		}
		public void mouseDragged(MouseEvent e) { 
                    highlightFeaturesAsNeeded(e);
		}
	    };
	addMouseMotionListener(mml);
	MouseAdapter ma = new MouseAdapter() {
		public void mousePressed(MouseEvent e) { 
		    maybeShowMenu(e);
		}
	    };
	addMouseListener(ma);
	// Refreshes are forwarded to the split pane from kp; when it is null, only this panel is
	// revalidated and repainted.
	parent = kp.split;
	if (parent == null)
	    System.err.println("No split pane for time panel!");

    }
    public void maybeShowMenu(MouseEvent e) {
	if (highlightedFeature != null) {
	    JPopupMenu m = new JPopupMenu();
	    
	    JMenuItem i = new JMenuItem("Delete");
	    i.addActionListener(this);
	    m.add(i);
	    i = new JMenuItem("Change color");
	    i.addActionListener(this);
	    m.add(i);
	    
	    m.show(e.getComponent(),
		   e.getX(), e.getY());
	}
    }
    public void highlightFeaturesAsNeeded(MouseEvent e) {
	if (highlightedFeature != null) {
	    // Drop the old highlight once the pointer leaves its area; the scan below then marks the
	    // first feature, in list order, whose area holds the point.
	    if (!highlightedFeature.intersects(e.getPoint())) {
		highlightedFeature.deHighlight();
		highlightedFeature = null;
	    }
	}
	for (int i = 0; i < features.size(); i++) {
	    TimeLine tl = (TimeLine)features.get(i);
	    if (tl.intersects(e.getPoint())) {
		highlightedFeature = tl;
		tl.highlight();
		break;
	    }
	}
    }
    public void actionPerformed(ActionEvent e) {
	/// management of popup events on a time feature
	String command = e.getActionCommand();
	if (command.equals("Delete")) {
	    removeFeature(highlightedFeature);
	    // Cleared so that a later press does not open the menu again for the deleted feature.
	    highlightedFeature = null;
	} else if (command.equals("Change color")) {
	    // do nothing for now.
	}
    }
    public void addFeature(NodeAction na, KPNode[] nodes) {
	if (nodes != null) {
	    ActionTimeLine nt = new ActionTimeLine(na, nodes);
	    // Outline colours cycle through the four shades by position: the fifth feature, added when
	    // size is 4, gets index 0 again. The feature's nodes are outlined in the same colour.
	    nt.lineColor = highlightColor[features.size()%highlightColor.length];
	    nt.timePanel = this;
	    for (int i = 0; i < nodes.length; i++) {
		nodes[i].outlineColor = nt.lineColor;
	    }
	    // An empty list resets the range, so bounds left over from cleared features are discarded.
	    if (features.size() == 0 || nt.min < min)
		min = nt.min;
	    if (features.size() == 0 || nt.max > max)
		max = nt.max;
	    features.add(nt);
	    refresh();
	}
    }
    public void addFeature(GraphAction ga, Vector graphSeries) {
	if (graphSeries != null) {
	    ActionTimeLine nt = new ActionTimeLine(ga, graphSeries);
	    nt.timePanel = this;
	    if (features.size() == 0 || nt.min < min)
		min = nt.min;
	    if (features.size() == 0 || nt.max > max)
		max = nt.max;
	    features.add(nt);
	    refresh();
	}
    }
    public void addFeature(String name, Vector values) {
	ActionTimeLine nt = new ActionTimeLine(name, values);
	nt.timePanel = this;
	if (features.size() == 0 || nt.min < min)
	    min = nt.min;
	if (features.size() == 0 || nt.max > max)
	    max = nt.max;
	features.add(nt);
	refresh();
    }
    public void removeFeature(TimeLine feature) {
	// The range fields are left as they were, so min and max still cover the removed feature.
	features.remove(feature);
	revalidate();
	repaint();
    }
    public void clear() {
	features.clear();
	refresh();
    }
    public void setLinkStream(KPNode[] subjectNodes, Vector objectLabels, int direction) {
	// Replaces every feature, action timelines included, with link timelines.
	features.clear();
	maxConnectionsShown = 0;
	targets = objectLabels;
	this.subjectNodes = subjectNodes;
	linkStreamDirection = direction;
	// The else below belongs to this if: with no subject nodes, every node of the current graph
	// gets a timeline.
	if (subjectNodes != null)
	    for (int i = 0; i < subjectNodes.length; i++) {
	    LinkTimeLine cur = new LinkTimeLine(subjectNodes[i], targets, direction, this);
	    features.add(cur);
	    if (cur.maxConnectionsShown > maxConnectionsShown)
		maxConnectionsShown = cur.maxConnectionsShown;
	    } else {
	    ListIterator nodes = kp.kpgp.getGraph().getNodes().listIterator();
	    while (nodes.hasNext()) {
		KPNode node = (KPNode)nodes.next();
		LinkTimeLine cur = new LinkTimeLine(node, targets, direction, this);
		features.add(cur);
		if (cur.maxConnectionsShown > maxConnectionsShown)
		    maxConnectionsShown = cur.maxConnectionsShown;
	    }
	}
	refresh();
    }
    public void changeTargets() {
	// List all node labels in graph order and record the positions of those already in targets, so
	// the dialog opens with them selected.
	String[] nodeNames = new String[kp.kpgp.getGraph().getNodes().size()];
	Vector selected = new Vector();
	int i = 0;
	ListIterator nodes = kp.kpgp.getGraph().getNodes().listIterator();
	while (nodes.hasNext()) {
	    KPNode node = (KPNode)nodes.next();
	    nodeNames[i] = node.getLabel();
	    if (targets.contains(nodeNames[i])) {
		selected.add(new Integer(i));
	    }
	    i++;
	}
	JList jl = new JList(nodeNames);
	int[] selectedArray = new int[selected.size()]; // make a primitive array out of Integers in the vector
	for (i = 0; i < selected.size(); i++)
	    selectedArray[i] = ((Integer)selected.elementAt(i)).intValue();
	jl.setSelectedIndices(selectedArray);
	JScrollPane sp=new JScrollPane(jl);
	String[] options = new String[2];
	options[0] = "ok";
	options[1] = "cancel";
	// The dialog returns the index of the chosen option; "ok" is index 0, which equals YES_OPTION,
	// so only ok applies the selection, while cancel (1) or closing the dialog (-1) changes
	// nothing.
	int result = JOptionPane.showOptionDialog(kp,
						  sp,
						  "title",
						  JOptionPane.DEFAULT_OPTION,
						  JOptionPane.QUESTION_MESSAGE,
						  null,
						  options,
						  "ok");
	System.out.println("Chose option " +result);
	if (result == JOptionPane.YES_OPTION) {
	    Object[] vals = jl.getSelectedValues();
	    // Refilled in place, so the vector shared with the caller of setLinkStream sees the new
	    // selection too.
	    targets.clear();
	    for (i = 0; i < vals.length; i++) 
		targets.add(vals[i]);
	    setLinkStream(subjectNodes, targets, linkStreamDirection);
	}
    }
    public void refresh() {
	revalidate();
	repaint();
	if (parent != null) {
	    parent.revalidate();
	    parent.repaint();
	}
	return;
    }
    public void paint(Graphics g) {
	Rectangle br = new Rectangle();
	Graphics2D g2 = (Graphics2D)g;
	// Start from the panel's bounds and inset them: 8 pixels off each side, the top moved up 20
	// and the height cut by 30. For a 400 by 200 panel at 0,0, the box is at 8,-20 and sized 384
	// by 170.
	getBounds(br);
	br.x += 8;
	br.y -= 20;
	br.width -= 16;
	br.height -= 30;

	g.setColor(background);
	g.fillRect(br.x, br.y, br.width, br.height);
	g2.setPaint(Color.black);
	g2.draw(new Rectangle2D.Float(br.x, br.y, br.width, br.height));
        // Every feature draws into the same box; link timelines use their index in features to
        // pick their row.
        for (int i = 0; i < features.size(); i++) {
            TimeLine feature = (TimeLine)features.get(i);
            feature.paint(g2, br, this);
        }
    }
}
