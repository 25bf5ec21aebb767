/*
 * Places the nodes in list order evenly around a circle inside the graph's current bounds. The
 * radius is half the shorter side and the center is moved by -10 in y, so bounds of 0..100 by
 * 0..60 give radius 30 and center (50, 20).
 */
import java.util.ListIterator;

public class CircleLayout extends GraphLayout {
    public void layout(KPGraph graph) {
	int maxX,maxY,minX,minY,i=0;
	double centerX,centerY,radius;
	maxX = graph.getMaxX();
	maxY = graph.getMaxY();
	minX = graph.getMinX();
	minY = graph.getMinY(); 
	if ((maxX - minX) < (maxY - minY))
	    radius = (maxX - minX) / 2;
	else
	    radius = (maxY - minY) / 2;
	centerX = (maxX + minX) / 2;
	centerY = (maxY + minY) / 2 - 10; //-10 is for centering
	ListIterator li = graph.getNodes().listIterator(0);
	while (li.hasNext()) {
	    KPNode n = (KPNode) li.next();	    
	    n.setX((int) (centerX + radius * Math.sin(Math.PI*2 * i / graph.size)));
	    n.setY((int) (centerY + radius * Math.cos(Math.PI*2 * i / graph.size)));
	    i++;
	}
    }
}
