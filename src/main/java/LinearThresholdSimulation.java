/*
 * Stochastic threshold cascade: initial values from the base simulation are cut to 0 or 1 at
 * initialValueThreshold. Each step, a node becomes 1 with a probability equal to the active share
 * of its links. Neighbour values are read through readCurrentValue, and actionStrings names the
 * fields offered as settings.
 */
import java.util.Iterator;

class LinearThresholdSimulation extends Simulation  {
    public double initialValueThreshold = 0.5;

    public LinearThresholdSimulation(KPGraph graph, KP k)  {
        super(graph, k);
	this.stochastic = true;
	// Pairs of prompt and field name, one pair per setting.
	String[] tmp = {"Name of field used for initial shares", "initialShareField",
	    "Name of field used for initial market values", "initialMarketField",
	    "Threshold", "initialValueThreshold",
	    "Stop after this many unchanged steps", "stopAfterNUnchangedSteps",
	    "Max iterations (-1 means no maximum)", "maxIterations"};
	actionStrings = tmp;
    }
    public Object clone() {
	LinearThresholdSimulation newSim = new LinearThresholdSimulation(graph, kp);
	newSim.copyFrom(this);
	return newSim;
    }
    public double computeInitialValue(KPNode node)  {
	double res = super.computeInitialValue(node);
	
	// For example, a base value of 0.5 gives 1.0, and 0.49 gives 0.0.
	if (res < initialValueThreshold)
	    return 0.0;
	else
	    return 1.0;
    }
    public double computeNextValue(KPNode node)  {
        double activeReferers = 0.0;
        double totalReferers = 0.0;
        double activeReferees = 0.0;
        double totalReferees = 0.0;

        if (node.getChildren() != null)  {
	    Iterator i = node.getChildren().iterator();
	    
	    while (i.hasNext())  {
		KPLink l = (KPLink)(i.next());
		KPNode child = l.child;
		
		// hidden children do not contribute to the active count
		if (!child.hidden)  
		    activeReferees += readCurrentValue(child);
	    }
	    // Totals include hidden neighbours, so a hidden neighbour lowers the chance but never adds
	    // to it.
	    totalReferees = node.getChildren().size();
	}
        if (node.getParents() != null)  {
	    Iterator i = node.getParents().iterator();

	    while (i.hasNext())  {
		KPLink l = (KPLink)(i.next());
		KPNode parent = l.parent;
		
		if (!parent.hidden)  {
		    // Parents count only when exactly 1.0, while children add their raw value.
		    if (readCurrentValue(parent) == 1.0) {
			activeReferers += 1.0;
		    }
		}
	    }
	    totalReferers = node.getParents().size();
	}
	// Example: 2 of 3 children active and 1 of 1 parent active gives 3/4, so the node turns 1 with
	// chance 0.75; a node with no links always returns 0.
	if ((totalReferees + totalReferers > 0) && Math.random() <= (activeReferees + activeReferers)/(totalReferees + totalReferers))
	    return 1;
	else
	    return 0;
    }
}
