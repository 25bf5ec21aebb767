/*
 * Places every shown node that is not hidden at a random position inside the graph's minimum and
 * maximum coordinates.
 */
import java.util.ListIterator;

/** Sets nodes apparently at random on screen.
 */
public class RandomLayout
    extends GraphLayout {

    public void layout(KPGraph graph) {
	int maxX = graph.getMaxX();
	int maxY = graph.getMaxY();
	int minX = graph.getMinX();
	int minY = graph.getMinY();

	ListIterator li = graph.getShownNodes().listIterator(0);

	while (li.hasNext()) {
	    KPNode n = (KPNode) li.next();
	    if (!n.hidden) {
		// Math.random() stays below 1, so with minX 10 and maxX 110 x lands between 10 and 109,
		// never on maxX.
		n.setX((int)(Math.random()*(maxX-minX))+minX);
		n.setY((int)(Math.random()*(maxY-minY))+minY);
	    }
	}
    }

}
