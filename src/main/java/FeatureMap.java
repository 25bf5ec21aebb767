import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JOptionPane;

// class to map features to nodes/links
class FeatureMap{

    public String[] nodeActionNames =
    {"fillColor", "size", "shape", "label", "labelColor", "outlineColor"};
    public String[] linkActionNames = {"color", "width", "label", "labelColor"};

    // hash from names to NodeFeatures
    public HashMap allNodeFeatures = new HashMap();

    public LinkFeature[] allLinkFeatures;

    // set of all possible node actions
    public NodeAction allNodeActions[];

    // node actions that are not derived from node attributes
    public NodeAction nonAttNodeActions[];

    // set of all possible link actions
    public LinkAction allLinkActions[];

    // set of all possible graph actions
    public GraphAction allGraphActions[];

    // the current action associated with each NodeFeature: the hash
    // maps from a NodeFeature to its current NodeAction
    HashMap activeNodeAction;

    // any stored (inactive) action associated with each NodeFeature: the hash
    // maps from a NodeFeature to its stored NodeAction
    HashMap storedNodeAction;

    // the current action associated with each link feature: the hash
    // maps from a link feature name to its current LinkAction
    HashMap activeLinkAction;

    // any stored (inactive) action associated with each link feature: the hash
    // maps from a link feature name to its stored action
    HashMap storedLinkAction;

    // graph with which this map is associated
    public KPGraph graph;

    public FeatureMap(KPGraph g){

	// store the graph
	graph = g;

	activeNodeAction
	    = new HashMap();

	storedNodeAction
	    = new HashMap();

	activeLinkAction
	    = new HashMap();

	storedLinkAction
	    = new HashMap();


	NodeFeature fillColor = new NodeFeature("fillColor", Color.white){
	    public void updateNode(KPNode node){
		node.setFillColor(node.getFillColor());
		node.graph.currentAtt=-1;
	    }
	};

	NodeFeature nodeLabelColor = new NodeFeature("labelColor", Color.white){
	    public void updateNode(KPNode node){
		node.setFontColor(node.getFontColor());
	    }
	};

	NodeFeature nodeOutlineColor = new NodeFeature("outlineColor", Color.white){
	    public void updateNode(KPNode node){
		node.setOutlineColor(node.getOutlineColor());
	    }
	};

	NodeFeature nodeSize = new NodeFeature("size", new Double(0)){
	    public void updateNode(KPNode node){
		// Size comes from the active "size" action; links and the node are refreshed after
		// resizing.
		node.setSize(node.graph.featureMap.getNumber(node, "size"));
		node.updateLinks();
		node.update();
	    }
	};


	NodeFeature nodeLabel = new NodeFeature("label", ""){
	    public void updateNode(KPNode node){
		// update the sizes
		node.update();

		// set the text
		node.setLabel(node.getLabel());
	    }
	};

	// Features are keyed by name, so a repeated name would replace the earlier feature.
	NodeFeature tmpNF[] = {fillColor, nodeSize, nodeLabel, nodeLabelColor, nodeOutlineColor};

	allNodeFeatures.clear();
	for(int i=0; i<tmpNF.length; i++){
	    allNodeFeatures.put(tmpNF[i].name, tmpNF[i]);
	}


	LinkFeature linkLabel =
	    new LinkFeature("label", ""){
		public void updateLink(KPLink link){
		    link.setLabel(link.getLabel());
		}
	    };

	LinkFeature tmpLF[] = {linkLabel};

	// array of all possible link features
	allLinkFeatures = tmpLF;

	NodeAction nodeConst =
	    new NodeAction("constant", null){
		public Object ObjectAction(KPNode node){
		    // The constant action's value is its return type object itself, so changing returnType
		    // changes the constant.
		    return returnType;
		}
	    };

	NodeAction inDegree =
	    new NodeAction("inDegree", new Integer(0)){
		public int intAction (KPNode node)
		{
		    // Counts only incoming links at or above the graph's minimum positive strength; a node
		    // with no parent list has in-degree 0.
		    if(node.getParents() == null)
			return 0; // zero in-degree
		    int res = 0;
		    ListIterator li = node.getParents().listIterator(0);
		    while(li.hasNext()) {
			KPLink parent = (KPLink) li.next();
			if (parent.strength >= node.graph.minPositiveLinkStrength)
			    res++;
		    }
		    return res;
		}
	    };

	NodeAction outDegree =
	    new NodeAction("outDegree", new Integer(0)){
		public int intAction(KPNode node){
		    // Same threshold as inDegree, applied to outgoing links.
		    if(node.getChildren() == null)
			return 0; // zero out-degree
		    int res = 0;
		    ListIterator li = node.getChildren().listIterator(0);
		    while(li.hasNext()) {
			KPLink child = (KPLink) li.next();
			if (child.strength >= node.graph.minPositiveLinkStrength)
			    res++;
		    }
		    return res;
		}
	    };

	NodeAction twoEigenVector =
	    new NodeAction("twoEigenVector", new Double(0)){
		public double doubleAction(KPNode node){
		    return node.twoEigenvectorMeasure("");
		}
	    };

	NodeAction component, name, nameFirstChar;

	// Caches each node's component string across calls. The first node seen in a component gets
	// the next number, and dfsBuildComponent records that same string for the nodes it reaches.
	// Example: the first node queried returns "0"; later nodes of its component are found in the
	// hash as "0", and the next unreached node returns "1".
	component = new NodeAction("component", ""){
		// which component index currently on?
		public int largestCompNumber = 0;
		// hashmap mapping nodes to component strings to reduce recomputation
		public HashMap componentHash = null;
		public Object ObjectAction(KPNode node){

		    // create the hash if necessary
		    if(componentHash == null){
			componentHash = new HashMap();
		    }

		    // try to get the component for this node
		    String res = (String) componentHash.get(node);
		    if(res == null){
			// this node has not been hashed: figure out what component
			// it's in and update the hash
			node.graph.dfsBuildComponent(node, largestCompNumber+"",
					   componentHash, 0, -1, false);

			// Returns the number just used for the search, then advances the counter for the next
			// new component.
			return (largestCompNumber++) + "";
		    } else {
			// get the component from the hash
			return res;
		    }
		}
	    };


	name = new NodeAction("name", ""){
		public Object ObjectAction(KPNode node){
		    return node.name;
		}
	    };

	nameFirstChar = new NodeAction("first character of name", ""){
		public Object ObjectAction(KPNode node){
		    // Names of length 0 or 1 are returned whole; "Ab" gives "A".
		    return (node.name.length() > 1) ? node.name.substring(0, 1) : node.name;
		}
	    };

	// node actions for SNA ops
	SNANodeAction betweenness = new SNANodeAction("betweenness centrality",
						      "betweenness(tempgraph)");

	SNANodeAction bonpow = new SNANodeAction("Bonacich power centrality",
						 "bonpow(tempgraph)");

	SNANodeAction closeness = new SNANodeAction("Closeness",
						    "closeness(tempgraph)");

	SNANodeAction degree = new SNANodeAction("Degree",
						 "degree(tempgraph)");

	SNANodeAction evcent = new SNANodeAction("Eigenvector centrality",
						 "evcent(tempgraph)");

	SNANodeAction graphcent = new SNANodeAction("Harary centrality",
						    "graphcent(tempgraph)");

	SNANodeAction gtrans = new SNANodeAction("transitivity",
						 "gtrans(tempgraph)");

	SNANodeAction infocent = new SNANodeAction("information centrality",
						   "infocent(tempgraph)");

	SNANodeAction prestige = new SNANodeAction("prestige",
						   "prestige(tempgraph)");

	SNANodeAction stresscent = new SNANodeAction("stress centrality",
						     "stresscent(tempgraph)");

	// Its plain Object return type sends it down the generic branches, where the null value makes
	// getColor and getText return null.
	NodeAction nothing =
	    new NodeAction("default", new Object()){
		public Object ObjectAction(KPNode node){
		    return null;
		}
	    };

	// Keep name and nameFirstChar first: updateNodeAttsIntoNodeActions copies exactly the first
	// two entries ahead of the attribute actions.
	NodeAction[] tmp = {name, nameFirstChar, inDegree, outDegree, twoEigenVector,
			    betweenness, bonpow, closeness, degree, evcent,
			    graphcent, gtrans, infocent, prestige, stresscent, nodeConst,
			    component, nothing};

	nonAttNodeActions = tmp;

	// Must run after nonAttNodeActions is assigned, since it reads that array.
	updateNodeAttsIntoNodeActions();

	LinkAction linkStrength = new LinkAction("Strength", new Double(0)){
		public double doubleAction(KPLink link){
		    return link.strength;
		}
	    };

	LinkAction lnothing = new LinkAction("default", new Object()){
		public Object ObjectAction(KPLink l){
		    return null;
		}
	    };

	LinkAction tmpl[] = { linkStrength , lnothing};

	allLinkActions = tmpl;

	GraphAction change = new GraphAction("Change from previous time point", new Integer(0)){
	    public double getNumber(KPGraph g){
		int diff = 0;
		// no change by default
		// get index
		Vector series = g.panel.graphSeries;
		if(series == null){
		    System.out.println("No series for " + g);
		    return 0.0;
		}
		// look for g in series
		int i;
		for(i=0; i<series.size(); i++){
		    if(series.get(i).equals(g)){
			// found g...get the previous graph
			// if this is the first, then no change
			if(i == 0){
			    System.out.println("No diff for graph " + g + " in " + series);
			    return 0;
			}
			KPGraph old = (KPGraph) series.get(i-1);

			// sanity check
			if(old.equals(g)){
			    System.out.println("Old and new are the same for i = " + i);
			}
			ListIterator nl = g.getNodes().listIterator();
			while(nl.hasNext()){
			    int newNotOld = 0;
			    int newLinkTotal = 0;
			    // get the current node
			    KPNode newNode = (KPNode) nl.next();
			    KPNode oldNode = old.findNode(newNode.getLabel());
			    // get children of newNode
			    if(newNode.getChildren() != null){
				ListIterator childList = newNode.getChildren().listIterator();
				while(childList.hasNext()){
				    KPLink newLink = (KPLink) childList.next();
				    // A link counts as new when it is at or above the threshold now but absent or
				    // below the threshold between the same labelled nodes in the previous graph.
				    if(newLink.strength >= g.minPositiveLinkStrength){
					newLinkTotal++;
					KPNode child = newLink.child;
					// find old node
					KPNode oldChild = old.findNode(child.getLabel());
					KPLink ol;
					// try to find corresponding link
					if(oldNode == null || (ol = oldNode.findChildLink(oldChild)) == null
					   || ol.strength < g.minPositiveLinkStrength){
					    // new child
					    newNotOld++;
					}
				    }
				}
			    }
			    // count the old links above the threshold
			    int oldNotNew = 0;
			    int oldLinkTotal = 0;
			    if(oldNode != null && oldNode.getChildren() != null){
				ListIterator cl = oldNode.getChildren().listIterator();
				while(cl.hasNext()){
				    KPLink oldLink = (KPLink) cl.next();
				    if(oldLink.strength >= g.minPositiveLinkStrength){
					oldLinkTotal++;
				    }
				}
			    }

			    oldNotNew = oldLinkTotal - newLinkTotal + newNotOld;

			    // outgoing links differ by: (new not old) + (old not new)
			    diff += (newNotOld + oldNotNew);
			}
			// Only the first position where g appears is measured.
			break;
		    }
		}
		// When g is not found, i equals the series size here.
		System.out.println("Diff is " + diff + " for graph " + i);
		return diff;
	    }
	};

        SNAGraphAction connectedness = new SNAGraphAction("connectedness", "connectedness(tempgraph)");
        SNAGraphAction gden = new SNAGraphAction("density", "gden(tempgraph)");
        SNAGraphAction grecip = new SNAGraphAction("dyadic reciprocity", "grecip(tempgraph)");
        SNAGraphAction efficiency = new SNAGraphAction("efficiency", "efficiency(tempgraph)");
        SNAGraphAction hierarchy = new SNAGraphAction("hierarchy", "hierarchy(tempgraph)");
        SNAGraphAction lubness = new SNAGraphAction("lubness", "lubness(tempgraph)");
        SNAGraphAction mutuality = new SNAGraphAction("mutuality", "mutuality(tempgraph)");


	GraphAction tmpg[] = {change, connectedness, gden, grecip, efficiency, hierarchy, lubness, mutuality};
	allGraphActions = tmpg;
    }

    // updates node attributes in the graph into node actions in the map
    public void updateNodeAttsIntoNodeActions(){
	// Builds the combined list as name, first character, one AttNodeAction per graph attribute,
	// then the rest of nonAttNodeActions in order. With 18 non-attribute actions and 3 attributes
	// this gives 21 slots: attributes at 2 to 4, inDegree at 5. This relies on name and
	// nameFirstChar being the first two entries of nonAttNodeActions.
	int numAtts = graph.attNames.size();
	// record all num atts
	allNodeActions = new NodeAction[nonAttNodeActions.length + numAtts];
	// copy the name and first-character actions
	allNodeActions[0] = nonAttNodeActions[0];
	allNodeActions[1] = nonAttNodeActions[1];  // nameFirstChar
	for(int i=0; i<numAtts; i++){
	    allNodeActions[i+2] = new AttNodeAction(graph, i);
	}
	// copy remaining actions
	for(int i=0; i<nonAttNodeActions.length-2; i++){
	    allNodeActions[i+numAtts+2] = nonAttNodeActions[i+2];
	}
    }

    // return the node feature with the given name or null if no such
    // feature
    public NodeFeature findNodeFeature(String name){
	return (NodeFeature) allNodeFeatures.get(name);
    }

    // return the link feature with the given name or null if no such
    // feature
    public LinkFeature findLinkFeature(String name){
	for(int i=0; i<allLinkFeatures.length; i++){
	    if(allLinkFeatures[i].name.equals(name)){
		return allLinkFeatures[i];
	    }
	}
	return null;
    }

    // return the node action with the given name or null
    public NodeAction findNodeAction(String name){
	for(int i=0; i<allNodeActions.length; i++){
	    if(allNodeActions[i].label.equals(name)){
		return allNodeActions[i];
	    }
	}
	return null;
    }

    /** allow user to select an action **/
    /** c is the calling panel */
    public GraphAction chooseGraphAction(Component c, String prompt, GraphAction[] allActions){

	// filter out the SNA actions
	int numNonSNAActions = 0;
	// This loop counts the SNA actions; the filtered array is the total minus that count.
	for(int i=0; i<allActions.length; i++){
	    if(allActions[i] instanceof SNANodeAction
		 || allActions[i] instanceof SNAGraphAction){
		numNonSNAActions++;
	    }
	}
	GraphAction[] nonSNAActions = new GraphAction[allActions.length - numNonSNAActions];
	// copy relevant actions
	int j = 0;
	for(int i=0; i<allActions.length; i++){
	    if(!(allActions[i] instanceof SNANodeAction
		 || allActions[i] instanceof SNAGraphAction)){
		nonSNAActions[j++] = allActions[i];
	    }
	}

	// Returns null when the dialog is cancelled; otherwise one of the offered entries.
	return (GraphAction) JOptionPane.showInputDialog
	    (c, prompt, prompt, JOptionPane.QUESTION_MESSAGE,
	     null, nonSNAActions, null);
    }

    public GraphAction chooseGraphAction(Component c, String prompt){
	return chooseGraphAction(c, prompt, allGraphActions);
    }

    /** allow user to select an action **/
    /** c is the calling panel */
    public NodeAction chooseNodeAction(Component c, String prompt){
	// Node actions go through the same dialog; the cast holds because the selection is one of
	// allNodeActions.
	return (NodeAction) chooseGraphAction(c, prompt, allNodeActions);
    }

    // get the currently active action associated with the node feature
    public NodeAction getNodeAction(NodeFeature feature){
	return (NodeAction) activeNodeAction.get(feature);
    }

    // get the currently active action associated with node feature name
    // featureName: the name of the feature, e.g., size, fillColor, etc.
    public NodeAction getNodeAction(String featureName){
	return getNodeAction(findNodeFeature(featureName));
    }

    // set the node feature with the specified name to action na
    public void setNodeAction(String featureName, NodeAction na){
	setNodeAction(findNodeFeature(featureName), na);
    }

    // set the feature to action na
    public void setNodeAction(NodeFeature feature, NodeAction na){
	activeNodeAction.put(feature, na);
    }

    // set the node with the given name to inactive, storing it in the map
    // return true if the node was present
    public boolean setNodeActionInactive(String featureName){
	return setNodeActionInactive(findNodeFeature(featureName));
    }

    // set the feature to inactive, storing it in the map
    // return true if the node was present
    public boolean setNodeActionInactive(NodeFeature feature){
	NodeAction na = getNodeAction(feature);
	if(na != null){
	    // remove feature from active set, place into stored set
	    storedNodeAction.put(feature, na);
	    // Stores null instead of removing, so the feature stays a key of activeNodeAction; copyMap
	    // iterates those keys and skips the null entries.
	    setNodeAction(feature, null);
	    return true;
	}
	return false;
    }

    /**
     * Makes the action active, finds its min and max if numeric, applies the feature to every
     * shown node, then moves the action to the stored set. The action must be active while
     * features update, because the size feature reads its value through getNumber, which looks up
     * the active action.
     */
    public void cacheNodeAction(NodeFeature feature, NodeAction action){
	// just the current action is related to nf
	setNodeAction(feature, action);

	// cache the min and max for any numeric action
	boolean isNumber = false;
	// An action counts as numeric if its declared return type is Double or Integer. With any other
	// non-null return type, the first non-null value over all nodes decides. A null return type,
	// as for the constant action, is never numeric.
	if(action.returnType instanceof Double || action.returnType instanceof Integer){
	    isNumber = true;
	} else if(action.returnType instanceof Object){

	    // look through nodes until a non-null value is found
	    boolean found = false;
	    ListIterator li = graph.getNodes().listIterator();
	    while(li.hasNext() && !found){
		KPNode n = (KPNode) li.next();
		Object val = action.ObjectAction(n);
		if(val != null){
		    found = true;
		    if(val instanceof Double || val instanceof Integer){
			isNumber = true;
		    }
		}
	    }
	}
	if(isNumber){
	    // record max and min values
	    boolean first = true;
	    // Min and max cover shown nodes only. If no shown node gives a number, the action keeps
	    // its previous min and max.
	    ListIterator li = graph.getShownNodes().listIterator();
	    while(li.hasNext()){
		KPNode nd = (KPNode) li.next();
		Object val = action.ObjectAction(nd);
		if(val != null && val instanceof Number){
		    double number = action.getNumber(nd);
			if(first || number < action.min){
			    action.min = number;
			}
			if(first || number > action.max){
			    action.max = number;
			}
			first = false;
		}
	    }
	    System.out.println("Caching " + action.label + ": min is " + action.min + " and max is " + action.max);
	}

	// set features with this node feature for all nodes
	ListIterator li = graph.getShownNodes().listIterator();
	while(li.hasNext()){
	    KPNode nd = (KPNode) li.next();
	    feature.updateNode(nd);
	}
	// move the action into the stored set
	setNodeActionInactive(feature);
    }

    public void cacheNodeAction(String featureName, NodeAction action){
	cacheNodeAction(findNodeFeature(featureName), action);
    }

    // allow user to select an action from links //
    /** c is the calling panel */
    public LinkAction chooseLinkAction(Component c, String prompt){
	return (LinkAction) chooseGraphAction(c, prompt, allLinkActions);
    }

    // get the currently active action associated with link feature name
    // actionName: the name of the feature, e.g., color, label, etc.
    public LinkAction getLinkAction(String actionName){
	// Link actions are keyed by feature name, unlike node actions, which are keyed by NodeFeature
	// object.
	return (LinkAction) activeLinkAction.get(actionName);
    }

    // set the link feature with the specified name to action la
    public void setLinkAction(String actionName, LinkAction la){
	activeLinkAction.put(actionName, la);
    }

    // set the link with the given name to inactive, storing it in the map
    // return true if the link action was present
    public boolean setLinkActionInactive(String actionName){
	LinkAction la = getLinkAction(actionName);
	if(la != null){
	    // remove feature from active set, place into stored set
	    storedLinkAction.put(actionName, la);
	    setLinkAction(actionName, null);
	    return true;
	}
	return false;
    }

    // update features in this map according to actions in the other map
    public void copyMap(FeatureMap other){

	// erase current active node actions
	activeNodeAction.clear();

	storedNodeAction.clear();

	// update stored actions in this to the actions stored for the given
	// map, initializing as necessary
	Iterator keys = other.storedNodeAction.keySet().iterator();
	while(keys.hasNext()){
	    NodeFeature nf = (NodeFeature) keys.next();

	    NodeAction storedAction = (NodeAction) other.storedNodeAction.get(nf);

	    System.out.println("Setting for " + nf.name + " (" + storedAction + ")");

	    if(storedAction != null){
		cacheNodeAction(nf.name, findNodeAction(storedAction.label));
		System.out.println("Set node action for " + nf.name + " to " + storedAction.label + " (from stored)");
	    }
	}

	// update actions in this to the actions active for the given
	// map, initializing as necessary
	keys = other.activeNodeAction.keySet().iterator();
	while(keys.hasNext()){
	    NodeFeature nf = (NodeFeature) keys.next();

		System.out.println("Setting for " + nf.name + " (" + other.getNodeAction(nf) + ")");

		if(other.getNodeAction(nf) !=  null){
		    cacheNodeAction(nf.name, findNodeAction(other.getNodeAction(nf).label));
		    System.out.println("Set node action for " + nf.name + " to " +  other.getNodeAction(nf).label + " (from active)");
		}
	}

	// copy the link action maps
	activeLinkAction = (HashMap) other.activeLinkAction.clone();
	storedLinkAction = (HashMap) other.storedLinkAction.clone();
    }

    /** returns the double action number for the given node and node
	feature string */
    public double getNumber(KPNode node, String nodeFeatureName){
	NodeAction na = getNodeAction(nodeFeatureName);
	return na.getNumber(node);
    }

    /** returns the double action number for the given link and link
	feature string */
    public double getNumber(KPLink link, String linkFeatureName){
	LinkAction la = getLinkAction(linkFeatureName);
	return la.getNumber(link);
    }

    /** returns the color action for the given node and node
	feature string */
    public Color getColor(KPNode node, String nodeActionName){
	NodeAction na = getNodeAction(nodeActionName);

	if(na == null){
	    return null;
	} else if(na.returnType instanceof Color) {
	    return (Color) na.ObjectAction(node);
	} else if(na.returnType instanceof Number || na.ObjectAction(node) instanceof Number){

	    // get the min, max and value
	    double max = na.max;
	    double min = na.min;
	    double val = na.getNumber(node);
	    Color low = na.lowColor;
	    Color high = na.highColor;

	    // override max if total is greater
	    if(val > max){
		max = val;
	    }
	    if(val < min){
		min = val;
	    }

	    // get the colors to use for this value
	    // Equal bounds give the low colour.
	    double highProportion = max == min ? 0 : (val - min) / (max - min);
	    double lowProportion = max == min ? 1 : (max - val) / (max - min);

	    // create the color object
	    return new Color((int) (low.getRed()*lowProportion + high.getRed()*highProportion),
			     (int) (low.getGreen()*lowProportion + high.getGreen()*highProportion),
			     (int) (low.getBlue()*lowProportion + high.getBlue()*highProportion));

	} else if(na.returnType instanceof Object){

	    // check for default color map of the appropriate size
	    if(na.objectColorMap == null){
		na.objectColorMap = new HashMap();
	    }

		    Object o = na.ObjectAction(node);
		    if(o == null){
		    	return null;
		    }

		    // see if there is a color for this object
		    Color c = (Color) na.objectColorMap.get(o);

		    if(c != null){
		    	return c;
		    }
		    // no color found
		    c = KPNode.nodeColors[na.nextColor];
		    na.nextColor++;
		    if(na.nextColor >= KPNode.nodeColors.length){
		    	na.nextColor = 0;
		    }
		    // map the object to the color
		    na.objectColorMap.put(o, c);

		    return c;
	} else {
	    return null;
	}
    }

    /** returns the text action for the given node and node
	feature string */
    public String getText(KPNode node, String nodeFeatureName){

	NodeAction na = getNodeAction(nodeFeatureName);

	if(na == null){
	    return null;
	} else if(na.returnType instanceof String) {
	    return (String) na.ObjectAction(node);
	} else if(na.returnType instanceof Integer) {
	    return (na.intAction(node)) + "";
	} else if(na.returnType instanceof Double) {
	    String res = na.doubleAction(node) + "";
	    // Only double values are cut; -1 means no limit. Example: "0.3333333" with maxTextLength 4
	    // becomes "0.33".
	    if(na.maxTextLength > -1 && res.length() > na.maxTextLength){
		return res.substring(0, na.maxTextLength);
	    }
	    return res;
	} else {
	    Object o = na.ObjectAction(node);
	    if(o == null){
		return null;
	    }
	    return o.toString();
	}
    }

    /** returns the text action for the given link and link
	feature string */
    public String getText(KPLink link, String linkFeatureName){

	LinkAction la = getLinkAction(linkFeatureName);

	if(la == null){
	    return null;
	} else if(la.returnType instanceof String) {
	    return (String) la.ObjectAction(link);
	} else if(la.returnType instanceof Integer) {
	    return (la.intAction(link)) + "";
	} else if(la.returnType instanceof Double) {
	    return la.doubleAction(link) + "";
	} else {
	    Object o = la.ObjectAction(link);
	    if(o == null){
		return null;
	    }
	    return o.toString();
	}
    }

    /** returns the color action for the given link and link
	feature string */
    public Color getColor(KPLink link, String linkFeatureName){

	LinkAction na = getLinkAction(linkFeatureName);

	if(na == null){
	    return null;
	} else if(na.returnType instanceof Color) {
	    return (Color) na.ObjectAction(link);
    	} else if(na.returnType instanceof Number){

    	    // create a color to use
    	    Color tmp;

    	    // get the min, max and value
    	    double max = na.max;
    	    double min = na.min;
    	    double val = na.getNumber(link);

    	    Color low = na.lowColor;
    	    Color high = na.highColor;

    	    // override max if total is greater
    	    if(val > max){
    		max = val;
    	    }

    	    if(val < min){
    		min = val;
    	    }

    	    // get the colors to use for this value
    	    // Equal bounds give the low colour.
    	    double highProportion = max == min ? 0 : (val - min) / (max - min);
    	    double lowProportion = max == min ? 1 : (max - val) / (max - min);

    	    // create the color object
    	    tmp = new Color((int) (low.getRed()*lowProportion + high.getRed()*highProportion),
    			    (int) (low.getGreen()*lowProportion + high.getGreen()*highProportion),
    			    (int) (low.getBlue()*lowProportion + high.getBlue()*highProportion));

    	    return tmp;

    	} else if(na.returnType instanceof Object){

	    // check for default color map of the appropriate size
	    if(na.objectColorMap == null){
		na.objectColorMap = new HashMap();
	    }

		    Object o = na.ObjectAction(link);
		    if(o == null){
		    	return null;
		    }

		    // see if there is a color for this object
		    Color c = (Color) na.objectColorMap.get(o);

		    if(c != null){
		    	return c;
		    }
		    // no color found
		    c = KPLink.linkColors[na.nextColor];
		    na.nextColor++;
		    if(na.nextColor >= KPLink.linkColors.length){
		    	na.nextColor = 0;
		    }
		    // map the object to the color
		    na.objectColorMap.put(o, c);

		    return c;
	} else {
	    return null;
	}
    }
}
