// not implemented yet

public class MDSLayout extends GraphLayout {
    /**
     * The layout method is empty, so node positions stay as they are.
     */
    public void layout(KPGraph graph) {}
    }
