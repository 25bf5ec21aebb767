/*
 * Builds and draws one row of the time panel for a single node. For each graph in the series, it
 * collects the fill colours of the nodes linked to that node in the chosen direction, then paints
 * them as stacked bars, one column per graph. The constructor does all the collecting. paint sets
 * startY, which intersects then uses for hit testing, while highlight and deHighlight switch to a
 * red outline and brighter bars and ask the panel to refresh.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

class LinkTimeLine extends TimeLine {
    KPNode node;
    Color highlightColor = Color.red;
    /**
     * One vector of colours per graph in the series, with one entry per counted connection.
     */
    Vector[] colors;
    /**
     * A negative value means connections counted per graph have no cap.
     */
    int maxConnectionsAllowed = -1; // no limit
    int lineWidth = 4;
    int direction=KPTimePanel.OUTLINK;
    int maxConnectionsShown=0;
    float startY;
    boolean highlighting=false;
    public LinkTimeLine(KPNode node, Vector focusNodeLabels, int direction, KPTimePanel tp) { 
	this.node = node;
	this.direction = direction;
	this.timePanel = tp;
	Vector graphSeries = tp.kp.kpgp.graphSeries;
	colors = new Vector[graphSeries.size()];
	for (int i = 0; i < colors.length; i++) {
	    colors[i] = new Vector();
	    int connection=0;
	    KPGraph g = (KPGraph)graphSeries.get(i);
	    // The node is matched by label in each graph; when no node matches, the loop below never
	    // runs.
	    KPNode cur = g.findNode(node.getLabel());
	    ListIterator nodeIt = g.getNodes().listIterator();
	    // A graph without the node adds no connections.
	    while (cur != null && nodeIt.hasNext() && 
		   (maxConnectionsAllowed < 0 || connection < maxConnectionsAllowed)){
		KPNode other = (KPNode)nodeIt.next();
		boolean showNode = false;
		// A null or empty label list admits every node.
		if (focusNodeLabels != null && focusNodeLabels.size() > 0) {
		    for (int j = 0; j < focusNodeLabels.size(); j++) {
			if (focusNodeLabels.get(j).equals(other.getLabel())) {
			    showNode = true;
			    break;
			}
		    }
		} else
		    showNode = true;
		if (showNode) {
		    LinkedList objects=null;
		    // Only INLINK and OUTLINK pick a list; any other direction leaves objects null, which
		    // gives an empty iterator and no connections.
		    if (direction == KPTimePanel.INLINK) {
			objects = cur.getParents();
		    } else if (direction == KPTimePanel.OUTLINK) {
			objects = cur.getChildren();
		    }
		    ListIterator lk = objects == null ? new LinkedList().listIterator() : objects.listIterator();
		    while (lk.hasNext()) {
			KPLink link = (KPLink)lk.next();

			KPNode linkNode=null;
			if (direction == KPTimePanel.INLINK) {
			    linkNode = link.parent;
			} else if (direction == KPTimePanel.OUTLINK) {
			    linkNode = link.child;
			}
			// Links weaker than the graph's minPositiveLinkStrength are ignored, and the break
			// lets each other node add at most one colour.
			if ((link.strength >= g.minPositiveLinkStrength) &&
			    linkNode.equals(other)) {
			    colors[i].add(other.getFillColor());
			    connection++;
			    break;
			}
		    }
		}
	    }
	    if (connection > maxConnectionsShown) { // keep track of the largest number of connections in any graph
		maxConnectionsShown = connection;
	    }
	}
    }
    public boolean intersects(Point p) {
	// The hit area is the band under the label: with 3 connections and lineWidth 4, it spans
	// startY to startY+12. startY is set only by paint.
	if (p.y < startY || p.y > startY + maxConnectionsShown*lineWidth)
	    return false;
	return true;
    }
    public void paint(Graphics2D g2, Rectangle br, KPTimePanel kptp) {
	int segments = colors.length; // one for each graph of the series
	    
        // Rows are spread evenly and centred: the feature at index 1 of 4 in a 200-pixel box
        // starts at br.y+75.
        startY = br.y + br.height*(kptp.features.indexOf(this)+0.5F)/(kptp.features.size());
	if (highlighting)
	    g2.setPaint(highlightColor);
	else {
	    Color c = node.getFillColor();
	    // A fill colour equal to the panel background would hide the label, so black is used
	    // instead.
	    if (c.equals(kptp.background)) {
		c = Color.black;
	    }
	    g2.setPaint(c);
	}
        g2.drawString(node.getLabel(), br.x+10, startY);
	for (int i = 0; i < segments; i++) {
	    for (int j = 0; j < colors[i].size(); j++) {
		if (!highlighting) {
		    g2.setPaint((Color)(colors[i].get(j)));
		} else {
		    g2.setPaint
			(
			 ((Color)(colors[i].get(j))).brighter().brighter()
			 );
		}
		// Column i starts at br.x+i*br.width/segments and has the integer width br.width/segments;
		// bar j sits lineWidth*j below startY.
		g2.fill(new Rectangle2D.Float(br.x+i*br.width/segments,
					      (int) startY+lineWidth*j, br.width/segments, lineWidth));
	    }
	}
	if (highlighting) {
	    g2.setPaint(highlightColor);
	    g2.draw(new Rectangle2D.Float(br.x,
					  startY, br.width, lineWidth*maxConnectionsShown));
	}
    }
    public void highlight() {
	// Refresh only on a change of state, since mouse motion calls this repeatedly.
	if (highlighting)
	    return;
	highlighting = true;
	timePanel.refresh();
    }
    
    public void deHighlight() {
	if (!highlighting)
	    return;
	highlighting = false;
	timePanel.refresh();
    }
    
}
