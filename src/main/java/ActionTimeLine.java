/*
 * Evaluates a GraphAction into a series of numbers and draws them as a line in a time panel. The
 * action runs either on each node of an array (for a NodeAction) or on each graph in a vector, and
 * the values are cached with their min and max. paint scales the cache by the panel's shared min
 * and max and keeps the drawn path. intersects hit-tests against that path, so it returns false
 * until paint has run. highlight swaps the line and alternate colors and refreshes the panel.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.Vector;

class ActionTimeLine extends TimeLine {
    double[] cache = null;
    double min,max;
    KPNode[] nodes = null;
    Vector graphSeries;
    Color lineColor = Color.black;
    Color altColor = Color.red;
    String label = null;
    GeneralPath gp = null;
    GraphAction action;
    public ActionTimeLine(GraphAction action,KPNode[] nodes) {
	this.action = action;
	this.nodes = nodes;
	label= nodes[0].getLabel()+":"+action.label;
	fillCache();
    }
    public ActionTimeLine(GraphAction action,Vector graphSeries) {
	this.action = action;
	this.graphSeries = graphSeries;
	label = action.label;
	fillCache();
    }	
    /**
     * Builds a series from ready-made Double values, tracking min and max while copying; the
     * else-if is enough because a value below the running min cannot also exceed the max.
     */
    public ActionTimeLine(String label,Vector cacheVector) {
	cache = new double[cacheVector.size()];	
	this.label = label;
	for (int i=0; i<cache.length; i++) {
	    cache[i] = ((Double) cacheVector.get(i)).doubleValue();
	    if (i==0)
		min = max = cache[0];
	    else if (cache[i] < min)
		min = cache[i];
	    else if (cache[i] > max)
		max = cache[i];
	}
    }
    /**
     * A NodeAction is evaluated on each node of the array and any other action on each graph in
     * the vector; min and max both start from the first value.
     */
    public void fillCache() {
	if (action instanceof NodeAction)		
	    cache = new double[nodes.length];	    
	else
	    cache = new double[graphSeries.size()];
	for (int j=0; j<cache.length; j++) {
	    if (action instanceof NodeAction) 
		cache[j] = ((NodeAction) action).getNumber(nodes[j]);		
	    else {
		cache[j] = action.getNumber((KPGraph) graphSeries.get(j));
		System.out.println("Value for "+j+" is "+cache[j]);
	    }
	    if ((j==0) || (cache[j] < min))
		min = cache[j];
	    if ((j==0) || (cache[j] > max))
		max = cache[j];
	}
    }
    public void paint(Graphics2D g2,Rectangle br,KPTimePanel kptp) {	
	if (cache==null)
	    fillCache();
	if (cache.length==0)
	    return; // an empty list has nothing to draw
	g2.setPaint(lineColor);
	int prevIdentInitialY=0;
	// Counts earlier ActionTimeLines in the panel whose first value equals this one, so each such
	// label is pushed 15 pixels lower instead of overlapping.
	for (int i=0; (i<kptp.features.size()) && !kptp.features.get(i).equals(this); i++)
	    if (kptp.features.get(i) instanceof ActionTimeLine)
		if (((ActionTimeLine) kptp.features.get(i)).cache.length > 0 && ((ActionTimeLine) kptp.features.get(i)).cache[0] == this.cache[0]) // if the initial values are identical
		    prevIdentInitialY++; 	    
	g2.drawString(label,br.x,(float) br.y+(float)(br.height-(cache[0]-kptp.min)*br.height/(kptp.max-kptp.min)+prevIdentInitialY*15));
	gp = new GeneralPath();
	// Higher values sit higher in the rectangle: with panel min 0, max 10 and height 100, a value
	// of 2.5 lands 75 pixels below br.y.
	gp.moveTo(br.x,(float) br.y+(float)(br.height-(cache[0]-kptp.min)*br.height/(kptp.max-kptp.min)));
	for (int j=1; j<cache.length; j++) {
	    // x uses integer arithmetic, j*width/length, so a width of 200 with 4 values gives offsets
	    // 0, 50, 100 and 150, and the line stops short of the right edge.
	    gp.lineTo((float) br.x+j*br.width/cache.length,(float) br.y+(float)(br.height-(cache[j]-kptp.min)*br.height/(kptp.max-kptp.min)));
	}
	g2.draw(gp);
    }
    /**
     * Walks the path from the last paint and returns true when any segment crosses the 4-by-4
     * square centered on the point.
     */
    public boolean intersects(Point p) {
	if (gp==null)
	    return false;
	float[] points = new float[6];
	float fromX=0,fromY=0;
	PathIterator pi = gp.getPathIterator(new AffineTransform());
	while (!pi.isDone()) {
	    int z;
	    if ((z=pi.currentSegment(points))==pi.SEG_MOVETO) {
		fromX = points[0];
		fromY = points[1];
	    } else if (z==pi.SEG_LINETO) {
		int w=2;		
		if (new Line2D.Float(fromX,fromY,points[0],points[1]).intersects(p.x-w,p.y-w,2*w,2*w))
		    return true; 
		fromX = points[0];
		fromY = points[1];
	    }
	    pi.next();
	}
	return false;
    }
    public void highlight() {
	Color tmp = lineColor;
	lineColor = altColor;
	altColor = tmp;
	timePanel.refresh();
    }
    /**
     * Swapping the colors a second time undoes highlight.
     */
    public void deHighlight() {
	highlight();
    }
}
