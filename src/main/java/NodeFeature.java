/**
 * Named node feature with a return-type tag; its update and set methods do nothing unless a
 * subclass overrides them.
 */
class NodeFeature {

    public Object returnType;
    public String name;

    public NodeFeature(String sn, Object srt) { name = sn; returnType = srt; }
    // some of these methods can be overridden:
    public void updateNode(KPNode node)
    {}
    public void setNodeToFeature(KPNode node, Object o)
    {}
    public void setNodeToFeature(KPNode node, int i)
    {}
    public void setNodeToFeature(KPNode node, double d)
    {}

}
