/**
 * Named link feature with a return-type tag; its update and set methods do nothing unless a
 * subclass overrides them.
 */
class LinkFeature {

    public Object returnType;
    public String name;

    public LinkFeature(String sn, Object srt) { name = sn; returnType = srt; }
    // some of these methods can be overridden:
    public void updateLink(KPLink link)
    {}
    public void setLinkToFeature(KPLink link, Object o)
    {}
    public void setLinkToFeature(KPLink link, int i)
    {}
    public void setLinkToFeature(KPLink link, double d)
    {}

}
