import java.awt.Color;
import java.util.HashMap;

/**
 * Base class for actions that can be performed on a graph. Subclasses,
 * usually anonymous, override the methods they need.
 */

class GraphAction {

    public String label;

    public Object returnType;

    public int nextColor = 0;

    public int maxTextLength = -1;

    public HashMap objectColorMap = null;
    public double min = 0;
    public double max = 10;

    public Color lowColor = new Color(128, 128, 255);
    public Color highColor = Color.red;

    /**
     * label is what toString returns, so it is the text shown wherever the action appears as a
     * string.
     */
    public GraphAction(String name, Object ret) {
        label = name;
        returnType = ret;
    }

    /** Numeric value of this action for a graph; the base implementation returns 0.
     */
    public double getNumber(KPGraph g) {
        return 0;
    }

    public String toString() {
        return label;
    }
}
