import java.util.ListIterator;

/**
 * Simple "sensor" model.
 * Each node's value can take continuous values from 0 to 1.
 * An opinion is determined by the weighted average of the value of
 * the neighbors' opinions. Each node weighs its opinion by the value of that
 * of another node, if its "value" is high. This is weighed against
 * the agent's opinion of referes, which do not change during iterations.
 */
class SimpleSimulation extends Simulation {
    /**
     * How much weight a given referrer is given relative to
     * referees when computing the likelihood of this node adopting
     * or unadopting a value.
     * If this value is 1.0, it means that a node could adopt
     * or unadopt a value simply on the basis of an attractor's attitude.
     * If this value is 0.0, then only the opinion of the referees counts.
     * Don't set over 1 or under 0.
     */
    public double referrerProportion = 0.1;

    /**
     * Probability ratio used when a node decides to adopt an attitude. */
    public double adoptProbRatio = 0.5;

    /**
     * Probability ratio used when a node decides to unadopt an attitude. */
    public double unadoptProbRatio = 0.05;

    /**
     * Amount a node's opinion of a value can possibly change in each iteration.
     */
    public double stepIncrement = 0.2;

    /**
     * Initializes this network.
     * Force stochastic to be true.
     */
    public SimpleSimulation(KPGraph graph, KP k) {
	super(graph,k);
	// Always stochastic, so PolicySearch.evaluatePolicy runs it simulationIters times instead of
	// once.
	stochastic=true;
	// Label and field-name pairs for SettingsFrame; each second entry must name a public field of
	// this object or a superclass.
	String[] tmp = {
	    "Name of the field used for initial shares", "initialShareField",
	    "Name of the field used for initial market values", "initialMarketField",
	    "Adopting prob ratio", "adoptProbRatio",
	    "Unadopting prob ratio", "unadoptProbRatio",
	    "Relative influence of referrers", "referrerProportion",
	    "Amount of possible change each step", "stepIncrement",
	    "Stop after this many unchanged steps", "stopAfterNUnchangedSteps",
	    "Max iterations (-1 means no maximum)", "maxIterations"};
	actionStrings = tmp;
    }


    /**
     * Computes one step of the sensor model.
     */
    public double computeNextValue(KPNode node) {
	double totalRefererAdoption = 0.0;
	double totalRefererPossAdoption = 0.0;
	double totalRefereeAdoption = 0.0;
	double totalRefereePossAdoption = 0.0;

	// Get summary information about the node that needs to be known...

	if (node.getChildren()!=null) {
	    // Children are referees and parents referrers; each link counts once, so two links to one
	    // neighbor count it twice.
	    for (ListIterator li=node.getChildren().listIterator(); li.hasNext(); ) {
		KPNode referee = ((KPLink) li.next()).child;
		totalRefereePossAdoption += 1.0;
		totalRefereeAdoption += readCurrentValue(referee);
	    }
	}

	if (node.getParents()!=null) {
	    for (ListIterator li=node.getParents().listIterator(); li.hasNext(); ) {
		KPNode referer = ((KPLink) li.next()).parent;
		totalRefererPossAdoption += 1.0;
		totalRefererAdoption += readCurrentValue(referer);
	    }
	}

	double currentValue = readCurrentValue(node);

	// For those links coming into us, we give a weight of 1.0 (or maybe even
	// more!) to the opinion of the referrer, and relative to that we weigh
	// the opinions of our referees... That is, they have a relative weight of
	// 1.0 * (1.0 - referrerProportion)/referrerProportion each.

	double refereeAttitude;
	// A side with no links counts as attitude 0, which lowers adoption and raises unadoption.
	if (totalRefereePossAdoption==0.0) {
	    refereeAttitude=0.0;
	} else {
	    refereeAttitude = totalRefereeAdoption/totalRefereePossAdoption;
	}

	double refererAttitude;
	if (totalRefererPossAdoption==0.0) {
	    refererAttitude=0.0;
	} else {
	    refererAttitude = totalRefererAdoption/totalRefererPossAdoption;
	}

	// Weighted mix: proportion 0.1, referees 0.6, referrers 1.0 gives 0.9*0.6+0.1*1.0 = 0.64, so
	// with adoptProbRatio 0.5 an increase has chance 0.32.
	double adoptProb = (1.0-referrerProportion)*refereeAttitude + referrerProportion*refererAttitude;

	adoptProbMap.put(node, new Double(adoptProb));

	// At most one change per step: a decrease is tried only when the increase fails and the value
	// is above 0. The value stays within 0 to 1.
	if (Math.random()<adoptProbRatio*adoptProb) {
	    // Increase share
	    currentValue += stepIncrement;
	    if (currentValue>1.0) currentValue=1.0;
	}
	else if (currentValue>0.0 && Math.random()<unadoptProbRatio*
		 ((1-referrerProportion)*(1-refereeAttitude)+referrerProportion*(1-refererAttitude))
		) {
	    // Decrease share -- node not buying!
	    currentValue -= stepIncrement;
	    if (currentValue<0) currentValue=0;
	}
	return currentValue;
    }
}
