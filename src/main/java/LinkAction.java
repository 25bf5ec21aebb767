/**
 * Link-level graph action whose getNumber calls doubleAction when returnType is a Double and
 * intAction otherwise; the defaults return 0, or the action itself.
 */
class LinkAction extends GraphAction {
    public LinkAction(String name, Object ret) { super(name, ret); }
    public Object ObjectAction(KPLink link) { return this; }
    public int intAction(KPLink link) { return 0; }
    public double doubleAction(KPLink link) { return 0;  }
    public double getNumber(KPLink link) {
	if (returnType instanceof Double) {
	    return doubleAction(link);
	} else {
	    return intAction(link);
	}
    }
}
