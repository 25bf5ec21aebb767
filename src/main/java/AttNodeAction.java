/**
 * Yields each node's attribute value at a fixed index, labelled with that attribute's name.
 */
class AttNodeAction extends NodeAction {
    int attIndex;
    public AttNodeAction(KPGraph g,int i) {
	super(g.getAttName(i),g);
	this.attIndex = i;
    }
    public Object ObjectAction(KPNode nd) {
	return nd.getAttValue(attIndex);
    } 
}
