import java.util.ListIterator;

/** An action that only depends on a neighborhood function,
 * such as centrality, connectedness, etc.
 */
class SNANodeAction extends NodeAction {
    /** The command to send to R
    */
    String command;

    /** The values used to color the picture, one per node of the graph.
     */
    double[] result=null;

    /** The graph used during the last computation
     */
    KPGraph graphUsed=null;

    /** Creates a new SNA Action with a given name and command.
     */
    public SNANodeAction(String name, String command) {
	super(name, new Double(0));
	this.command = command;
    }

    /** Fills result with one value per node of graph; does nothing here.
    */
    public void fillArrayFromR(KPGraph graph) {
    }

    public double doubleAction(KPNode node) {
	// Values are recomputed only when missing or computed for another graph; min and max are
	// refreshed from them then.
	if (result==null ||	graphUsed != node.graph) {
	    fillArrayFromR(node.graph);

	    min = max = result[0];
	    int i;
	    for (i=1; i<result.length; i++) {
		if (result[i] > max) max = result[i];
		if (result[i] < min) min = result[i];
	    }
	}
	// Find the position of the node in the graph's node list

	ListIterator li = node.graph.getNodes().listIterator();
	int i=0;
	while (li.hasNext()) {
	    KPNode n = (KPNode) li.next();
	    if ((n).equals(node)) {
		return result[i];
	    }
	    i++;
	}
	return -1.0;
    }
}
