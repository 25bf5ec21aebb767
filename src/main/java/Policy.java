import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.Vector;

import javax.swing.JOptionPane;

class Policy  {
	Vector rules = new Vector();
	Vector activeRules = new Vector();
	Vector finishedRules = new Vector();
	KPGraph graph;
	/**
	 * Action codes are indices into this array, so the static constants below must follow its
	 * order.
	 */
	String[] actionNames = {
	    "freeSample",
	    "repVisit",
	    "educationalDinner",
	};
	static int freeSample = 0;
	static int repVisit = 1;
	static int educationalDinner = 2;
	
	
	public Policy(KPGraph g)  {
		graph = g;
	}
	public Policy(File file, KPGraph g) 
	// Read rules from the file, skipping empty lines and lines
	// starting with '#', and place all rules in the list of activeRules
	{
		graph = g;
		try {
			Reader in = new FileReader(file);
			BufferedReader br = new BufferedReader(in);
			String line = br.readLine();
			while (line != null) {
			    // Only lines whose first character is '#' are comments; indented '#' lines are
			    // parsed as rules.
			    if (!line.equals("") && line.indexOf("#") != 0) {
				Rule rule = new Rule(line, this);
				// A line that could not be read leaves the rule without a target or an action, and
				// is skipped.
				if (rule.target != null && rule.action >= 0) {
				    rules.add(rule);
				    activeRules.add(rule);
				}
			    }
			    line = br.readLine();
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Cannot read the policy: " + e.getMessage());
		} catch (IOException ioe) {
			ioe.printStackTrace();
			JOptionPane.showMessageDialog(null, "Cannot read the policy: " + ioe.getMessage());
		}
	}
	public Object clone()
	// Create a copy of this policy with copies of its rule lists
	{
	    // The copy has its own lists but shares the Rule objects with this policy.
	    Policy res = new Policy(graph);
	    res.rules = (Vector)rules.clone();
	    res.activeRules = (Vector)activeRules.clone();
	    res.finishedRules = (Vector)finishedRules.clone();
	    return res;
	}
	public void initialize()
	// Remove any rules currently in finishedRules, and place all
	// rules in the list of activeRules
	{
		finishedRules.clear();
		// Every rule is active again, in the order of rules.
		activeRules = (Vector) rules.clone();		
	}
	
	public void apply(Simulation simulation)
	// Apply any rules in activeRules that are appropriate at this
	// point in time, and, if a rule has been fully expressed, move
	// it from the list of activeRules to the list of finishedRules.
	// If a rule is applied, then perform the action indicated by the rule.
	{
	    // i advances only when the rule stays, because removing it shifts the next rule into
	    // position i.
	    for (int i = 0; i < activeRules.size(); ) {
		Rule rule = (Rule)(activeRules.get(i));
		if (rule.satisfied(simulation)) {
		    rule.apply(simulation);
		    if (rule.finished(simulation)) {
			activeRules.remove(i);
			finishedRules.add(rule);
		    } else	
			i++;
		} else 
		    i++;
	    }
	}
	int parseAction(String action)
	{
	    for (int i = 0; i < actionNames.length; i++)
		if (actionNames[i].equals(action))
		    return i;
	    // Unknown names give -1.
	    return -1;
	}
	String describeAction(int action) {
	    // action must be 0 to 2; other values throw ArrayIndexOutOfBoundsException.
	    return  actionNames[action];

	}
	void interpretAction(int action, KPNode node, Simulation simulation) {
	    // All three actions set the node to 1.0; any other code leaves it unchanged.
	    if (action == freeSample) { // cause the provided node's state to 1, regardless of previous state
		simulation.setCurrentValue(node, 1.0);
	    } else if (action == educationalDinner) { // cause the provided node's state to 1, regardless of previous state
		simulation.setCurrentValue(node, 1.0);
	    } else if (action == repVisit) { // cause the provided node's state to 1, regardless of previous state
		simulation.setCurrentValue(node, 1.0);
	    }

	}
	public Rule addRule(int i, KPNode n, int action)
	{
	    return addRule(new Rule(i, n, action, this));
	}
	public Rule addRule(int i, KPNode n, int action, int step, int finalTime)
	{
	    return addRule(new Rule(i, n, action, this, step, finalTime));
	}
	public Rule addRule(Rule rule)
	{
		rules.add(rule);
		activeRules.add(rule);
		return rule;
	}
	
	public void remove(Rule rule)  
	{
		// Removes the rule from all three lists, whatever its state.
		rules.remove(rule);
		activeRules.remove(rule);
		finishedRules.remove(rule);
	}
	
	public void show()
	{
	    String message = "Current policy: \n  "+rules.size()+" rules\n";
		for (int i=0; i<rules.size(); i++)
		    message += rules.get(i)+"\n";
		JOptionPane.showMessageDialog(null,  message);
	}
	public void save(File file) {
        try {
            PrintStream prt = new PrintStream(new FileOutputStream(file));
	    // Rules are written one per line via toString after a '#' header, which the file
	    // constructor skips when reading back.
	    prt.println("# Policy saved from KP");
            for (int i=0; i<rules.size(); i++)
                prt.println(rules.get(i));
            prt.close();
        }  
        catch (FileNotFoundException e) {
            System.out.println("file not found: " + e);
        }
	}
    }
