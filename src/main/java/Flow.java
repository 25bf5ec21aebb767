import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Computes the maximum flow on a network
 */

public class Flow {

    /**
     * Total flow found by the last fordFulkerson run, as the sum of the path increments.
     */
    public double value = 0;

    /**
     * When true, the search may also cross a link from its child to its parent.
     */
    public boolean ignoreLinkDirection = false;

    public Flow(KPGraph g) {
        graph = g;
        // Copied once here, so later changes to graph.flowBubbleIterations do not reach this
        // object.
        bubbleIterations = graph.flowBubbleIterations;

        // Create a node action that gives the flow through a node, for use by node features
        sizeFeature = graph.featureMap.findNodeFeature("size");
        // A link from getChildren has this node as parent, so a positive value leaves the node; a
        // link from getParents has it as child, so a positive value enters it; a negative value
        // counts by its magnitude the other way. The larger of the two totals is returned.
        flowSizeAction = new NodeAction("flow amount", new Double(0)) {
            public double doubleAction(KPNode node) {
                double flowIn = 0;
                double flowOut = 0;
                // Compute the flow on all the links incident to the node
                if (node.getChildren() != null) {
                    Iterator i = node.getChildren().iterator();
                    while (i.hasNext()) {
                        KPLink l = (KPLink) i.next();
                        Double f = (Double) linkValues.get(l);
                        if (f != null) {
                            double v = f.doubleValue();
                            if (v < 0) flowIn -= v;
                            else if (v > 0) flowOut += v;
                        }
                    }
                }
                if (node.getParents() != null) {
                    Iterator i = node.getParents().iterator();
                    while (i.hasNext()) {
                        KPLink l = (KPLink) i.next();
                        Double f = (Double) linkValues.get(l);
                        if (f != null) {
                            double v = f.doubleValue();
                            if (v < 0) flowOut -= v;
                            else if (v > 0) flowIn += v;
                        }
                    }
                }
                if (flowIn > flowOut) return flowIn;
                return flowOut;
            }
        };
    }

    public LinkedList nodes = new LinkedList();
    public LinkedList edges = new LinkedList();

    public LinkedList sources = new LinkedList();
    public LinkedList sinks = new LinkedList();

    /**
     * Number of animation steps per round; each step sleeps 500 / bubbleIterations ms, which is 10
     * ms at the default of 50.
     */
    public int bubbleIterations = 50;

    // This hash maps gives the value on each link: negative values mean that the link is reversed
    public HashMap linkValues = new HashMap();
    // The reached nodes is the node set that is still reachable from the source
    public HashMap reachedNodes = new HashMap();
    // The flow nodes is the set of nodes that actually get flow from the source
    public HashMap flowNodes = new HashMap();
    /**
     * Any non-null entry keeps the search out of that node or link.
     */
    public HashMap blockedNodes = new HashMap();
    public HashMap blockedLinks = new HashMap();

    // When we recompute the flow, save the old flow and node information so we can work incrementally.
    public HashMap oldFlowNodes;
    public HashMap oldReachedNodes;
    public HashMap oldLinkValues;

    public KPGraph graph = null;

    NodeAction flowColorAction = null;
    NodeAction flowSizeAction = null;

    NodeFeature colorFeature = null;
    NodeFeature sizeFeature = null;

    Color defaultColor = new Color(128, 128, 255);

    public boolean animateFlow = false;

    public void recompute() {
        compute();
    }

    public void compute() {
        // Without a source and a sink nothing is recomputed, and the previous maps, value and
        // display stay as they were.
        if (sources.size() < 1 || sinks.size() < 1) return;
        // The old maps must be saved before the search, which replaces reachedNodes, so that
        // redisplayChange can compare the old and new sets.
        oldFlowNodes = flowNodes;
        flowNodes = new HashMap();
        oldReachedNodes = reachedNodes;
        reachedNodes = new HashMap();
        oldLinkValues = linkValues;
        linkValues = new HashMap();
        fordFulkerson();
        graph.clearCurrentNodeSet();

        // Add all flow nodes to the current set
        Iterator i = linkValues.keySet().iterator();
        while (i.hasNext()) {
            KPLink l = (KPLink) i.next();
            l.parent.addToCurrentNodeSet();
            l.child.addToCurrentNodeSet();
        }
        setTitleDisplay();
        // Under 500 the whole panel is refreshed; larger graphs redraw only the nodes and links
        // whose state changed.
        if (graph.size < 500) graph.panel.refresh();
        else redisplayChange();
        if (animateFlow) animateFlow();
    }

    public void fordFulkerson() {
        linkValues.clear();
        // One-element array so bfsFindPath can hand back the bottleneck of the path it found.
        double minIncr[] = new double[1];
        double totalFlow = 0;
        do {
            minIncr[0] = -1;
            // The search result is kept in the edges field; when the loop ends that field holds
            // null.
            edges = bfsFindPath(sinks, sources, linkValues, minIncr);
            if (edges != null) {
                totalFlow += minIncr[0];
                ListIterator li = edges.listIterator();
                KPNode currentNode = null;
                while (li.hasNext()) {
                    KPLink l = (KPLink) li.next();
                    // Every node of every augmenting path is recorded, even if later paths cancel
                    // its flow.
                    flowNodes.put(l.parent, l.parent);
                    flowNodes.put(l.child, l.child);
                    // The walk starts at whichever end of the first link is a source, the parent
                    // if both are.
                    if (currentNode == null) {
                        if (sources.contains(l.parent)) currentNode = l.parent;
                        else if (sources.contains(l.child)) currentNode = l.child;
                    }
                    Double d = (Double) linkValues.get(l);
                    double val = minIncr[0];
                    // Crossing a link from child to parent counts as negative flow. For example,
                    // with an increment of 3, a step from the child to the parent lowers the link
                    // value by 3.
                    if (currentNode == l.child) {
                        val = -val;
                        currentNode = l.parent;
                    }
                    else {
                        currentNode = l.child;
                    }
                    if (d == null)
                        // This is the first item on this link
                        linkValues.put(l, new Double(val));
                    else
                        // Change the link by the current increment
                        linkValues.put(l, new Double(d.doubleValue() + val));
                }
            }
        } while (edges != null);
        value = totalFlow;
    }

    // Find a breadth first search path in the network from the sources to the sinks
    public LinkedList bfsFindPath(LinkedList sinks, LinkedList sources, HashMap flow, double minIncr[]) {
        HashMap visited = new HashMap();
        HashMap incrMap = new HashMap();
        LinkedList queue = new LinkedList();
        // Start from the sources
        ListIterator li = sources.listIterator();
        while (li.hasNext()) {
            KPNode n = (KPNode) li.next();
            if (blockedNodes.get(n) == null) {
                // A source maps to itself; every other visited node maps to the link it was
                // reached by.
                visited.put(n, n);
                queue.addLast(n);
            }
        }
        KPNode current = null;
        boolean found = false;
        while (!queue.isEmpty()) {
            current = (KPNode) queue.removeFirst();
            if (sinks.contains(current)) {
                found = true;
                break;
            }
            boolean doingChildren = true;

            // Do the children of the node
            ListIterator li1 = null;
            // Children come first; the parents follow in the same loop.
            if (current.getChildren() != null)
                li1 = current.getChildren().listIterator();

            // If there are no (remaining) children, then look for parents.
            else if (current.getParents() != null) {
                li1 = current.getParents().listIterator();
                doingChildren = false;
            }

            if (li1 != null)
            while (li1.hasNext()) {
                KPLink l = (KPLink) li1.next();
                Double fd = (Double) flow.get(l);
                double f = fd == null ? 0 : fd.doubleValue();
                KPNode n = doingChildren ? l.child : l.parent;
                // The stored value is signed parent to child, so it is negated when the link is
                // crossed from child to parent. Unless link direction is ignored, a link crossed
                // from child to parent has no capacity of its own and only returns its flow.
                if (!doingChildren) f = -f;
                double cap = doingChildren || ignoreLinkDirection ? l.strength : 0;
                // Only go into this node if it hasn't been visited
                // Only visit this node if {there is excess capacity in the link} or {there is flow to be returned by the link}
                if ( (blockedLinks.get(l) == null) && (blockedNodes.get(n) == null) &&
                     visited.get(n) == null && (cap - f > 0)) {
                    // The offered increment is cap - f. For example, with strength 5 and 2 units
                    // already flowing the other way, f is -2 and the increment is 7 (2 without
                    // ignoreLinkDirection when crossing from child to parent).
                    visited.put(n, l);
                    // The min incr is {forward capacity left} or {flow to return}
                    incrMap.put(n, new Double(cap - f));
                    queue.addLast(n);
                }
                // When the children run out, the iterator is swapped for the parents so the same
                // loop goes on.
                if (!li1.hasNext() && doingChildren && current.getParents() != null) {
                    li1 = current.getParents().listIterator();
                    doingChildren = false;
                }
            }

        }
        if (found) {
            // Go backwards from the sink building the edge set
            LinkedList path = new LinkedList();
            boolean firstPathIncr = true;
            // Walks back from the sink through the stored links until it meets a source, putting
            // each link at the front.
            while (!sources.contains(current)) {
                KPLink l = (KPLink) visited.get(current);
                path.addFirst(l);

                KPNode n;
                // The end of the link that is not the current node is its predecessor.
                if (l.parent == current) n = l.child;
                else n = l.parent;

                Double incr = (Double) incrMap.get(current);
                // The first link always sets the value, so the -1 placed by the caller never
                // counts as a minimum.
                if (firstPathIncr || incr != null && incr.doubleValue() < minIncr[0]) {
                    minIncr[0] = incr.doubleValue();
                    firstPathIncr = false;
                }

                current = n;
            }
            return path;
        }
        else {
            // Only a failed search writes reachedNodes, so after fordFulkerson it holds what the
            // last search could still reach.
            reachedNodes = visited;
            return null;
        }
    }

    public double flowValue(KPLink l) {
        Double f = (Double) linkValues.get(l);
        if (f != null) return f.doubleValue();
        return 0;
    }

    /**
     * Selectors for the flowStyle argument of flowInOut.
     */
    static int into = 0;
    static int outof = 1;
    static int inOrOut = 2;

    public double flowInto(KPNode n) {
        return flowInOut(n, into);
    }

    public double flowOutOf(KPNode n) {
        return flowInOut(n, outof);
    }

    public double flowThrough(KPNode n) {
        return flowInOut(n, inOrOut);
    }

    public double flowInOut(KPNode n, int flowStyle) {
        double inTotal = 0;
        double outTotal = 0;
        if (n.getChildren() != null) {
            Iterator i = n.getChildren().iterator();
            while (i.hasNext()) {
                KPLink l = (KPLink) i.next();
                double f = flowValue(l);
                if (f > 0) outTotal += f;
                else inTotal -= f;
            }
        }
        if (n.getParents() != null) {
            Iterator i = n.getParents().iterator();
            while (i.hasNext()) {
                KPLink l = (KPLink) i.next();
                double f = flowValue(l);
                if (f > 0) inTotal += f;
                else outTotal -= f;
            }
        }
        if (flowStyle == into) return inTotal;
        if (flowStyle == outof) return outTotal;
        // Any other style falls back to inTotal.
        if (flowStyle == inOrOut) return Math.max(inTotal, outTotal);
        return inTotal;
    }

    /**
     * Each unit of flow adds its magnitude once per link it crosses, so this is the flow-weighted
     * mean path length. For example, 2 units along a 3-link path give 6 / 2 = 3.
     */
    public double avePathLength() {
        double total = 0;
        Iterator it = linkValues.values().iterator();
        while (it.hasNext()) {
            Double val = (Double) it.next();
            total += Math.abs(val.doubleValue());
        }
        // No flow gives 0 instead of dividing by zero.
        if (value == 0) return 0;
        return total / value;
    }

    public void setTitleDisplay() {
        if (graph != null && graph.panel != null) {
            KP kp = graph.panel.parent;
            kp.setTitle(kp.programString + ": flow of "+ value + ", average path length " + avePathLength());
        }
    }

    /**
     * Needs the old maps saved by compute. Old nodes are reset first and redrawn only if they left
     * both new sets; the new sets are painted afterwards, flow nodes last so their colour wins.
     */
    public void redisplayChange() {
        Graphics g = graph.panel.getGraphics();

        // This looks over all the old nodes (the ones from the last flow computation) and
        // either re-colors them, or removes them.
        Iterator it = oldReachedNodes.keySet().iterator();
        while (it.hasNext()) {
            KPNode n = (KPNode) it.next();
            n.setFillColor(defaultColor);
            if ((reachedNodes.get(n) == null) && (flowNodes.get(n) == null)) {
                // Draw the node if the colors have changed
                n.update();
                n.draw(g, graph.panel);
            }
        }
        it = oldFlowNodes.keySet().iterator();
        while (it.hasNext()) {
            KPNode n = (KPNode) it.next();
            n.setFillColor(defaultColor);
            if ((reachedNodes.get(n) == null) && (flowNodes.get(n) == null)) {
                // Draw the node if the colors have changed
                n.update();
                n.draw(g, graph.panel);
            }
        }

        it = reachedNodes.keySet().iterator();
        while (it.hasNext()) {
            KPNode n = (KPNode) it.next();
            n.setFillColor(Color.yellow);
            if ((flowNodes.get(n) == null)) {
                // Draw the node if the colors have changed
                n.update();
                n.draw(g, graph.panel);
            }
        }

        it = flowNodes.keySet().iterator();
        while (it.hasNext()) {
            KPNode n = (KPNode) it.next();
            if (reachedNodes.get(n) != null) n.setFillColor(Color.orange);
            else n.setFillColor(Color.red);
            // Draw the node if the colors have changed
            n.update();
            n.draw(g, graph.panel);
        }

        // Draw changed links in the new network
        Iterator it2 = oldLinkValues.keySet().iterator();
        while (it2.hasNext()) {
            KPLink l = (KPLink) it2.next();
            if (linkValues.get(l) == null) {
                // Ask the link to draw its self in normal style
                l.draw(g, graph, false);
            }
        }
        it2 = linkValues.keySet().iterator();
        while (it2.hasNext()) {
            KPLink l = (KPLink) it2.next();
            if (oldLinkValues.get(l) == null) {
                // Redraw links that newly carry flow
                l.draw(g, graph, false);
            }
        }
        g.dispose();
    }

    /**
     * The priority matches redisplayChange: flow nodes, orange if also reached, then reached
     * nodes, then sources, sinks and the default.
     */
    Color nodeColor(KPNode node) {
        if (flowNodes.get(node) != null) {
            if (reachedNodes.get(node) != null) return Color.orange;
            return Color.red;
        }
        if ((reachedNodes.get(node) != null)) return Color.yellow;
        if (sources.contains(node)) return Color.white;
        if (sinks.contains(node)) return Color.darkGray;
        return defaultColor;
    }

    public void animateFlow() {
        // Runs on its own thread so compute returns while the bubbles play; each source starts
        // with a one-element list holding itself.
        new Thread() {
            public void run() {
                HashMap sourceMap = new HashMap();
                Iterator i = sources.iterator();
                while (i.hasNext()) {
                    Object o = i.next();
                    LinkedList l = new LinkedList();
                    l.add(o);
                    sourceMap.put(o, l);
                }
                animateFlow(sources, sourceMap);
            }
        }.start();
    }

    /**
     * Each round takes the links that carry flow away from the current nodes, positive on child
     * links and negative on parent links, towards nodes not yet reached, and animates them. The
     * next round starts from their far ends. allFlowedNodes grows every round, so the rounds end.
     */
    public void animateFlow(LinkedList nodes, HashMap sources) {
        // A recompute puts new maps in the fields and fills them while this runs, so the animation
        // reads the maps of the flow it started with.
        HashMap linkValues = this.linkValues;
        HashMap flowNodes = this.flowNodes;
        HashMap nextSources = new HashMap();
        HashMap allFlowedNodes = new HashMap();
        LinkedList activeLinks = new LinkedList();
        Rectangle refreshRect = new Rectangle();

        boolean gotLinks = true;
        while (gotLinks) {
            // Add nodes from the last round to the list of already active nodes
            Iterator i = nodes.iterator();
            while (i.hasNext()) {
                KPNode n = (KPNode) i.next();
                allFlowedNodes.put(n, n);
            }

            // Now find all the links with flow coming out of the set of active nodes
            activeLinks.clear();
            // The nodes reached next are gathered anew at every iteration of the outer loop
            LinkedList nextNodes = new LinkedList();
            Iterator i1 = nodes.iterator();
            while (i1.hasNext()) {
                KPNode currentNode = (KPNode) i1.next();
                LinkedList originalSources = (LinkedList) sources.get(currentNode);

                Double f;
                // If it is a flow node, then see where flow can go to next
                if (flowNodes.get(currentNode) != null) {
                    if (currentNode.getChildren() != null) {
                        Iterator c = currentNode.getChildren().iterator();
                        while (c.hasNext()) {
                            KPLink l = (KPLink) c.next();
                            f = (Double) linkValues.get(l);
                            if (f != null && f > 0 && allFlowedNodes.get(l.child) == null) {
                                activeLinks.add(l);
                                // The list of originating sources is passed on unchanged to the
                                // reached node.
                                nextSources.put(l.child, originalSources);
                                nextNodes.add(l.child);
                            }
                        }
                    }
                    if (currentNode.getParents() != null) {
                        Iterator c = currentNode.getParents().iterator();
                        while (c.hasNext()) {
                            KPLink l = (KPLink) c.next();
                            f = (Double) linkValues.get(l);
                            if (f != null && f < 0 && allFlowedNodes.get(l.parent) == null) {
                                activeLinks.add(l);
                                nextSources.put(l.parent, originalSources);
                                nextNodes.add(l.parent);
                            }
                        }
                    }
                }
            }
            // Keep going as long as there are still active links left
            if (activeLinks.isEmpty()) gotLinks = false;

            // Now we have the set of links, color their end nodes white
            int margin = graph.nodeMargin;
            int margin2 = 2*graph.nodeMargin;

            // Store the old node colors for cleaning up later
            LinkedList oldChildColors = new LinkedList();
            LinkedList oldParentColors = new LinkedList();
            Iterator i2 = activeLinks.iterator();
            while (i2.hasNext()) {
                KPLink l = (KPLink) i2.next();
                // Colours are saved in activeLinks order so the restore loop below can pair them
                // by position; it runs backwards, so a node shared by two links gets back the
                // colour saved first, before it was made white.
                oldChildColors.add(l.child.getFillColor());
                oldParentColors.add(l.parent.getFillColor());
                l.child.setFillColor(Color.WHITE);
                l.parent.setFillColor(Color.WHITE);
            }
            // Now we have the set of active links, run some bubbles along them
            for (int i3 = 0; i3 < bubbleIterations; i3++) {
                boolean first = true;
                Iterator j = activeLinks.iterator();
                while (j.hasNext()) {
                    KPLink l = (KPLink) j.next();
                    l.gfx.bubbleColor = Color.white;
                    Double f = (Double) linkValues.get(l);
                    // activeLinks holds only links with a value, so f is never null here; negative
                    // flow runs the position down from 1 instead of up from 0.
                    if (f != null & f < 0)
                        l.gfx.bubblePosition = 1 - ( ((double)i3) / bubbleIterations);
                    else
                        l.gfx.bubblePosition = ((double)i3) / bubbleIterations;

                    // The first link resets the rectangle, dropping the previous step's area;
                    // later links only enlarge it.
                    if (first) {
                        refreshRect.setBounds(l.child.getX() - margin, l.child.getY() - margin, l.child.getWidth() + margin2, l.child.getHeight() + margin2);
                        refreshRect.add(l.parent.getX() - margin , l.parent.getY() - margin);
                        refreshRect.add(l.parent.getX() + margin2, l.parent.getY() + margin2);
                        first = false;
                    } else {
                        // Build up a rectangle around the links changed for a paint
                        refreshRect.add(l.child.getX() - margin , l.child.getY() - margin);
                        refreshRect.add(l.child.getX() + margin2, l.child.getY() + margin2);
                        refreshRect.add(l.parent.getX() - margin , l.parent.getY() - margin);
                        refreshRect.add(l.parent.getX() + margin2, l.parent.getY() + margin2);
                    }
                }
                // Rectangle.add leaves added points on the right and bottom edges, outside the
                // area, hence the extra 1.
                graph.panel.refresh(refreshRect.x, refreshRect.y, refreshRect.width + 1, refreshRect.height + 1);
                // About 500 ms per round in all; integer division gives 0 ms once bubbleIterations
                // exceeds 500.
                try{Thread.sleep(500 / bubbleIterations);}catch(InterruptedException e){};
            }
            // Cleanup by getting rid of the bubble color
            Iterator j = activeLinks.iterator();
            while (j.hasNext()) {
                KPLink l = (KPLink) j.next();
                l.gfx.bubbleColor = null;
            }
            Iterator c = oldChildColors.descendingIterator();
            Iterator p = oldParentColors.descendingIterator();
            Iterator i3 = activeLinks.descendingIterator();
            while (i3.hasNext()) {
                KPLink l = (KPLink) i3.next();
                l.child.setFillColor((Color) c.next());
                l.parent.setFillColor((Color) p.next());
            }
            // Prepare for the loop
            sources = nextSources;
            nextSources = new HashMap();
            nodes = nextNodes;
        }
    }
}
