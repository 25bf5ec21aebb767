import java.util.Iterator;
import java.util.Vector;

/** This class is used to describe a rule of a policy:
 * an action that is applied to one or more target nodes
 * at given iterations of a simulation.
 */
class Rule {
    /** At which iteration the rule is applied
     */
    int initialTime=0;

    /** If this is bigger than 0, the rule is applied repeatedly at
     * iterations when (iteration-initialTime)%step==0
     */
    int step=0;

    /** Set to -1 (the default) if the rule is applicable until the
     * end of the simulation. Otherwise, the simulation step at which
     * it stopes being applied again.
     */
    int finalTime=-1;

    /** Code of the action to apply to the subject
     */
    int action;

    /** Subject to apply the action to.
     */
    KPNode[] target=null;

    /** Policy where the rule is contained.
     */
    Policy policy;

    /** This is set to non-null if the set of nodes was given by a pattern
     */
    String subjectPattern=null;

    /** Constructs a Rule that says that at time "time" action "action" should be applied to node "node" */
    public Rule(int time, KPNode node, int actionCode, Policy pol) {
	initialTime=time;
	target = new KPNode[1];
	target[0]=node;
	action=actionCode;
	policy=pol;
    }


    /** Constructs a Rule that says that at time "time" action "action" should be applied to node "node" */
    public Rule(int time, KPNode node, int actionCode, Policy pol, int Pstep, int PfinalTime) {
	initialTime=time;
	target = new KPNode[1];
	target[0]=node;
	action=actionCode;
	policy=pol;
	step=Pstep;
	finalTime=PfinalTime;
    }

    /** Reads a rule given as a String of the form "At <time>[ repeating every <step>[ until <time>]] <action> <node_id>" */
    public Rule(String line, Policy p) {
	policy = p;
	System.out.println("Reading rule from "+line);
	// Words are split on single spaces, so the word positions below assume exactly one space
	// between words.
	String[] words = line.split(" ");
	if (words.length<4 || !words[0].equals("At")) {
	    System.out.println("Unrecognized form.");
	}
	else {
	    int actionPos=2;
	    int subjectPos=3;

	    try {
		initialTime = Integer.parseInt(words[1]);
		// The word after "repeating" is taken to be "every" and is not checked.
		if (words[2].equals("repeating")) {
		    step = Integer.parseInt(words[4]);
		    actionPos=5;
		    subjectPos=6;
		}
		// "until" is only looked for at word 5, after "repeating every <step>"; "At 5 repeating
		// every 3 until 20 a n1" puts the action at word 7 and the node at word 8.
		if (words.length>5 && words[5].equals("until")) {
		    finalTime = Integer.parseInt(words[6]);
		    actionPos=7;
		    subjectPos=8;
		    System.out.println("Final time is "+finalTime);
		    System.out.println("Action word is "+words[actionPos]);
		}

		action = policy.parseAction(words[actionPos]);
		// A pattern spans three words: the first loses its "(" to give the variable, the third
		// loses its ")" to give the node id.
		if (words[subjectPos].charAt(0)=='(') { // A pattern
		    subjectPattern = words[subjectPos]+" "+words[subjectPos+1]+" "+words[subjectPos+2];
		    String var=words[subjectPos].substring(1);
		    String value=words[subjectPos+2].substring(0,words[subjectPos+2].length()-1);
		    Iterator i;
		    Iterator j;
		    Vector matches;

		    KPNode n;
		    matches = new Vector();

		    if (policy.graph.getNodes()!=null) {
			i = policy.graph.getNodes().iterator();
			while (i.hasNext()) {
			    n = (KPNode) i.next();
			    // "child" and "leaders" select the same nodes, as do "parent" and "followers"; any
			    // other variable matches nothing and yields an empty target.
			    if (var.equals("child") || var.equals("leaders")) {
				// Does "n" have "value" as a child?
				if (n.getChildren()!=null) {
				    for (j=n.getChildren().iterator(); j.hasNext(); ) {
					KPLink l = (KPLink) j.next();
					if (l.child.id.equals(value)) {
					    matches.add(n);
					    break; // n can be added only once
					}
				    }
				}
			    } else if (var.equals("parent") || var.equals("followers")) {
				// Does n have "value" as a parent?
				if (n.getParents()!=null) {
				    for (j=n.getParents().iterator(); j.hasNext(); ) {
					KPLink l = (KPLink) j.next();
					if (l.parent.id.equals(value)) {
					    matches.add(n);
					    break; // n can be added only once
					}
				    }
				}
			    }
			}
		    }

		    target = new KPNode[matches.size()];
		    for (int k=0; k<matches.size() ; k++) {
			target[k] = (KPNode) matches.get(k);
		    }
		} else {
		    target = new KPNode[1];
		    target[0]=policy.graph.findNode(words[subjectPos]);
		    if (target[0]==null) {
			System.out.println("Couldn't find node for "+words[subjectPos]);
			target = null; // the policy skips a rule without a target
		    }
		}
	    } catch (Exception e) {
		System.err.println("Error parsing rule: "+line);
		e.printStackTrace();
	    }
	}
    }

    /**
     * Returns true iff the rule should be applied during the
     * current iteration
     */
    public boolean satisfied(Simulation simulation) {
	// finalTime is not checked here; finished reports it. A repeating rule waits for initialTime:
	// with step 5 and initialTime 10, iterations 0 and 5 do not satisfy it.
	if (initialTime==simulation.iteration) {
	    // A rule must be applied to this node at this time
	    return true;
	} else if (step>0 && simulation.iteration>initialTime && (simulation.iteration-initialTime)%step==0) {
	    // A rule must be applied to this node every "step" time,
	    // and this update is one of them.
	    return true;
	}
	return false;
    }

    /**
     * Applies a rule to the current graph.
     */
    public void apply(Simulation simulation) {
	for (int i=0; i<target.length; i++) {
	    policy.interpretAction(action, target[i], simulation);
	}
    }

    /** Returns true if the rule will not be applied any more */
    public boolean finished(Simulation simulation) {
	// A one-shot rule is done once its time is reached; a repeating rule only once finalTime is
	// set and reached.
	if (
	    (step <= 0 && simulation.iteration >= initialTime)
	    || (finalTime>=0 && finalTime <= simulation.iteration)) {
	    return true;
	} else
	    return false;
    }


    /**
     * Returns the String representation of rule r.
     */
    public String toString() {
	String res = "At "+initialTime;
	if (step>0) res += " repeating every "+step;
	if (finalTime>=0) res += " until "+finalTime;
	res += " "+policy.describeAction(action)+" ";
   	// A single target prints its id even when it came from a pattern; several print as the
   	// pattern, or as "(a, b)" without one.
   	if (target.length==1) {
   	    res += target[0].id;
   	} else {
   	    if (subjectPattern==null) {
   		res +="(";
   		for (int i=0; i<target.length; i++) {
   		    res += target[i].id;
   		    if (i<target.length-1) res += ", ";
   		    else res += ")";
   		}
   	    } else {
   		res += subjectPattern;
   	    }
   	}
	return res;
    }

}
