/*
 * Runs a stochastic two-valued cascade over the graph's nodes. Each node starts at 0 or 1 by
 * thresholding the base initial value. On each step a node flips with a probability built from its
 * visible neighbours that disagree with it and changed in the previous step. The old values that
 * reveal those changes live in oldValueMap, which is refilled from lastValueMap at the start of
 * each later iteration.
 */
import java.util.HashMap;
import java.util.Iterator;

class CascadeSimulation extends Simulation { 
    public double initialValueThreshold = 0.5;
    public double ProbRefereeSucceedsInChangingValue = 0.2;    
    public double ProbRefererSucceedsInChangingValue = 0.05;
    HashMap oldValueMap = null;
    KPNode firstNode = null;
    public CascadeSimulation(KPGraph graph,KP kp) {
	super(graph,kp);
	this.stochastic = true;
	// Alternates a prompt with the name of the field it sets, seven pairs in all.
	String[] t = {"Name of field used for initial shares",
		      "initialShareField",
		      "Name of field used for initial market values",
		      "initialMarketField",
		      "Threshold",
		      "initialValueThreshold",
		      "Probability that referee succeeds in changing a value",
		      "ProbRefereeSucceedsInChangingValue",
		      "Probability that referer succeeds in changing a value",
		      "ProbRefererSucceedsInChangingValue",		  
		      "Stop after this many unchanged steps",
		      "stopAfterNUnchangedSteps",
		      "Max iterations (-1 means no maximum)",
		      "maxIterations",
		      };
	actionStrings = t;
    }    
    public Object clone() {
	CascadeSimulation newSim = new CascadeSimulation(this.graph,this.kp);
	newSim.copyFrom(this);
	return newSim;
    }   
    public void initialize(KPGraph g) {	
	// Simulation.initialize changes nothing when already initialized on g, so the old values stay.
	if (!initialized || graph != g) {
	    oldValueMap = new HashMap();
	    System.out.println("Created new oldvaluemap, initializing simulation "+this);
	}
	super.initialize(g);
    }
    public double computeInitialValue(KPNode node) {
	double res = super.computeInitialValue(node);
	Double one = new Double(1);
	Double zero = new Double(0);
	if ((firstNode == null) || node==firstNode) {
	    System.out.println("Adding oldvaluemap for "+node+" in simulation "+this);
	    firstNode=node;
	}
	// The stored old value is the opposite of the returned one, so every node counts as just
	// changed and can sway its neighbours in the first step.
	if (res < initialValueThreshold) {
	    oldValueMap.put(node,one);
	    return 0;
	} else {
	    oldValueMap.put(node,zero);
	    return 1;
	}
    }
    public void initializeIteration() {
	// From the second iteration on, the previous step's values become the old values used to
	// detect which neighbours just changed.
	if (iteration>0)
	    oldValueMap=lastValueMap;
    }
    public double computeNextValue(KPNode node) {
	double ProbUnchanged = 1;
	double myVal = readCurrentValue(node);
	double curVal;
	if ((node == firstNode) || (firstNode == null)) {
	    System.out.println("Computing next value for "+node+" in simulation "+this+" , iter "+iteration);
	    firstNode=node;
	}
	if (node.getChildren()!= null) {
	    Iterator i = node.getChildren().iterator();
	    while (i.hasNext()) {
		KPLink l = (KPLink) i.next();
		KPNode referee = l.child;
		if (!l.child.hidden) {
		    curVal = readCurrentValue(referee);
		    // A child counts only when it is visible, disagrees with this node and changed in the
		    // last step; with the default probability each such child multiplies the chance of
		    // staying unchanged by 0.8.
		    if (curVal != myVal) {
			double lastVal = ((Double) oldValueMap.get(referee)).doubleValue();
			if (lastVal != curVal)
			    ProbUnchanged *= 1-ProbRefereeSucceedsInChangingValue;
		    }
		}
	    }
	}
	if (node.getParents()!= null) {
	    Iterator i = node.getParents().iterator();
	    while (i.hasNext()) {
		KPLink l = (KPLink) i.next();
		KPNode referer = l.parent;
		if (!l.parent.hidden) {
		    curVal = readCurrentValue(referer);
		    if (curVal != myVal) {
			Double lV = ((Double) oldValueMap.get(referer));
			double lastVal=0;
			// A parent missing from the old-value map is treated as having held 0.
			if (lV == null) 
			    System.out.println("Oops");
			else
			    lastVal = lV.doubleValue();
			if (lastVal != curVal)
			    ProbUnchanged *= 1-ProbRefererSucceedsInChangingValue;
		    }
		}
	    }
	}
	// Two counting children and one counting parent give 0.8*0.8*0.95 = 0.608, so the node flips
	// with probability 0.392.
	if (Math.random() > ProbUnchanged)
	    return 1-myVal;
	else
	    return myVal;
    }   
}
