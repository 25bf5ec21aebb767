/** An action that only depends on the graph, not on an individual node
 */
class SNAGraphAction  extends GraphAction {
    /** The command to send to R
     */
    String command;

    /** The graph used during the last computation
     */
    KPGraph graphUSed=null;

    /** Creates a new Graph Action with a given name
     */
    public SNAGraphAction(String name, String command) {
	// The default value handed to GraphAction is 0.
	super(name,new Double(0));
	this.command=command;
    }

    public double doubleAction(KPGraph g) {
	// Always -1.0 here, so getNumber returns -1.0 for every graph.
	return -1.0;
    }

    /** Returns the value for this parameter, as computed by doubleAction.
     */
    public double getNumber(KPGraph g) {
	return doubleAction(g);
    }

}
