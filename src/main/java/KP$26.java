/*
 * Per-graph menu item that places the visible nodes as a scatter plot. The user picks one feature
 * for X and one for Y. A first pass finds each feature's minimum and maximum over the visible
 * nodes. A second pass maps every value linearly into the graph's current screen bounds. Hidden
 * nodes are skipped in both passes and keep their positions.
 */
import java.util.ListIterator;

import javax.swing.JMenu;

final class KP$26 extends KP.KPMenuItem {
    final KP outer;

    KP$26(KP owner, String name, JMenu menu) {
        owner.super(name, menu);
        outer = owner;
    }

    public void doEachGraph(KPGraph g) {
        if (g.getNodes() == null) {
            return;
        }
        // Two dialogs in a row, X first; both chosen actions are then read for every visible node.
        NodeAction xAction = g.featureMap.chooseNodeAction(this, "Choose a feature to set X axis");
        NodeAction yAction = g.featureMap.chooseNodeAction(this, "Choose a feature to set Y axis");

        // first find span of X and Y
        double minX = 0;
        double minY = 0;
        double maxX = 0;
        double maxY = 0;
        // doneFirst seeds the ranges from the first visible node, so features with only negative
        // values still get a true maximum. With no visible node all four stay 0 and the second
        // pass moves nothing.
        boolean doneFirst = false;
        ListIterator li = g.getNodes().listIterator();
        while (li.hasNext()) {
            KPNode n = (KPNode) li.next();
            if (n.hidden) {
                continue;
            }
            double xval = xAction.getNumber(n);
            double yval = yAction.getNumber(n);
            if (doneFirst == false) {
                maxX = xval;
                minX = xval;
                maxY = yval;
                minY = yval;
                doneFirst = true;
            }
            if (xval < minX) {
                minX = xval;
            }
            if (xval > maxX) {
                maxX = xval;
            }
            if (yval < minY) {
                minY = yval;
            }
            if (yval > maxY) {
                maxY = yval;
            }
        }
        // now scale the feature values into the graph's current screen bounds
        int screenMinX = g.getMinX();
        int screenMinY = g.getMinY();
        int screenMaxX = g.getMaxX();
        int screenMaxY = g.getMaxY();
        ListIterator li1 = g.getNodes().listIterator();
        while (li1.hasNext()) {
            KPNode n = (KPNode) li1.next();
            if (n.hidden) {
                continue;
            }
            double xval = xAction.getNumber(n);
            double yval = yAction.getNumber(n);
            // Linear map, truncated to int: features 2..10 onto screen 0..400 put the value 6 at 0
            // + 400·4/8 = 200.
            // A feature with one value for all nodes puts them at the screen minimum.
            n.setPosition((int) (screenMinX + (screenMaxX - screenMinX) * (xval - minX) /
                                 (maxX == minX ? 1 : maxX - minX)),
                          (int) (screenMinY + (screenMaxY - screenMinY) * (yval - minY) /
                                 (maxY == minY ? 1 : maxY - minY)));
        }
    }
}
