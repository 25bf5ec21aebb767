/*
 * Comparator for KP$69 that orders nodes by the named attribute, largest first. It looks the
 * attribute index up in the first node's graph on every call.
 */
import java.util.Comparator;

final class KP$70 implements Comparator {
    final KP$69 menuItem;

    KP$70(KP$69 item) {
        menuItem = item;
    }

    public int compare(Object a, Object b) {
        KPNode na = (KPNode) a;
        KPNode nb = (KPNode) b;
        int field = -1;
        String marketFieldName = "HN_Total";
        for (int i = 0; i < na.graph.attNames.size(); i++) {
            if (marketFieldName.equals(na.graph.attNames.get(i))) {
                field = i;
            }
        }
        // With no such attribute every pair compares equal, so the stable object sort in KP$69
        // keeps the original order.
        if (field == -1) {
            return 0;
        }
        String vala = (String) na.getAttValue(field);
        String valb = (String) nb.getAttValue(field);
        double eva = Double.parseDouble(vala);
        double evb = Double.parseDouble(valb);
        // The reversed signs give descending order: values 5 and 9 compare as 1, so the node with
        // 9 sorts first.
        if (eva < evb) {
            return 1;
        }
        if (evb < eva) {
            return -1;
        }
        return 0;
    }
}
