/**
 * Node-level graph action whose getNumber turns a result into a double: doubleAction for a Double
 * return type, intAction for an Integer one, and otherwise ObjectAction's result converted from an
 * Integer, a Double or a parsable String, with 0.0 for anything else.
 */
class NodeAction extends GraphAction {
    public NodeAction(String name, Object ret) { super(name, ret); }
    public Object ObjectAction(KPNode node) { return this; }
    public int intAction(KPNode node) { return 0; }
    public double doubleAction(KPNode node) { return 0; }
    public double getNumber(KPNode node) {
	if (returnType instanceof Double) {
	    return doubleAction(node);
	} else	if (returnType instanceof Integer){
	    return intAction(node);
	} else {
	    Object o = ObjectAction(node);
	    if (o instanceof Integer) {
		return ((Integer)o).intValue();
	    } else {
		if (o instanceof Double)
		    return (Double)o;
		else {
		    if (o instanceof String) {
			try {
			    return Double.parseDouble((String)o);
			} catch (Exception e) {
			    return 0.0;
			}
		    } else
			return 0.0;
		}
	    }
	}
    }
}
