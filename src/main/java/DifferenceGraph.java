/*
 * Pairs two graphs node by node through matching labels, keeping maps in both directions and the
 * combined range of link strengths. Links are matched through their endpoint nodes. Node positions
 * can be copied between the graphs. setFirstLayoutToSecond saves the first graph's positions by
 * list index, and restoreFirstLayout puts them back, so it needs that call first and an unchanged
 * node order. getNodes exposes the first graph's nodes.
 */
import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

class DifferenceGraph extends KPGraph {
    public KPGraph first,second;
    HashMap correspondence,revCorr;
    Point[] tmpPoints=null;
    DifferenceGraph(KPGraph g1,KPGraph g2) {
	first=g1;
	second=g2;
	tmpPoints=new Point[g1.size()];
	minLinkStrengthSeen = g1.minLinkStrengthSeen;
	if (g2.minLinkStrengthSeen < minLinkStrengthSeen)
	    minLinkStrengthSeen = g2.minLinkStrengthSeen;
	maxLinkStrengthSeen = g1.maxLinkStrengthSeen;
	if (g2.maxLinkStrengthSeen > maxLinkStrengthSeen)
	    maxLinkStrengthSeen = g2.maxLinkStrengthSeen;
	setCorrespondence();
    }
    public void setCorrespondence() {
	KPNode nd,nd2;
	// A first node with no same-labelled node in the second maps to null, and only matched pairs
	// enter the reverse map.
	correspondence = new HashMap(this.first.size());
	revCorr = new HashMap(this.first.size());
	for (ListIterator pli=this.first.getNodes().listIterator(0); pli.hasNext(); ) {
	    nd = ((KPNode) pli.next());
	    if (nd != null){
		nd2 = this.second.findNode(nd.getLabel());
		correspondence.put(nd,nd2);
		if (nd2 != null)
		    revCorr.put(nd2,nd);
	    }
	}
    }
    public KPNode getSecond(KPNode nd) {
	return (KPNode) correspondence.get(nd);
    }
    public KPNode getFirst(KPNode nd) {
	return (KPNode) revCorr.get(nd);
    }
    /**
     * Returns null when the parent has no counterpart; the child's counterpart may still be null
     * when it is passed to findChildLink.
     */
    public KPLink getSecond(KPLink l) {
	KPNode parent = getSecond(l.parent),
	    child = getSecond(l.child);
	if (parent==null)
	    return null;
	else			      
	    return parent.findChildLink(child);
    }
    public KPLink getFirst(KPLink l) {
	KPNode parent = getFirst(l.parent),
	    child = getFirst(l.child);
	if (parent==null)
	    return null;
	else			      
	    return parent.findChildLink(child);
    }
    /**
     * Expects every node of the second graph to have a same-labelled counterpart in the first.
     */
    public void setSecondLayoutToFirst() {
	KPNode nd,f;
	for (ListIterator pli=this.second.getNodes().listIterator(); pli.hasNext(); ) {
	    nd = ((KPNode) pli.next());
	    f = getFirst(nd);
	    nd.setX(f.getX());
	    nd.setY(f.getY());
	}
    }
    public void setFirstLayoutToSecond() {
	KPNode nd,s;
	int i=0;
	// Saves each first node's position by list index before moving it; tmpPoints was sized to the
	// first graph at construction and its Points are reused on later calls.
	for (ListIterator pli=this.first.getNodes().listIterator(); pli.hasNext(); i++) {
	    nd = ((KPNode) pli.next());
	    s = getSecond(nd);
	    if (tmpPoints[i] == null)
		tmpPoints[i] = new Point();
	    tmpPoints[i].x = nd.getX();
	    tmpPoints[i].y = nd.getY();
	    nd.setX(s.getX());
	    nd.setY(s.getY());
	}
    }
    public void restoreFirstLayout() {
	KPNode nd;
	int i=0;
	for (ListIterator pli=this.first.getNodes().listIterator(); pli.hasNext(); i++) {
	    nd = ((KPNode) pli.next());
	    nd.setX(tmpPoints[i].x);
	    nd.setY(tmpPoints[i].y);
	}
    }
    public LinkedList getNodes() {
	return first.getNodes();
    }
}
