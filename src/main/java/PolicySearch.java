import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Random;
import java.util.Vector;

public class PolicySearch {
    Simulation simulation;

    /** This list is used when a multithreaded search is used.
     * It holds one simulation per thread; the first one is "simulation".
     */
    Simulation[] simClone=null;

    Policy currentPolicy;

    /** This list is meant for a multithreaded search,
     * with one policy per thread.
     */
    Policy[] simPolicy=null;

    /** Number of times each simulation is run during computation of an approximation of
     * the value of a policy.
     */
    public int simulationIters = 10;

    /** Maximum number of iterations in each simulation run done
     * during computation of an approximation of the value of a policy.
     */
    public int simulationMaxIters = 250;

    /** If set to 1.0, evaluatePolicy skips the simulation and returns 1.0.
     */
    public double proportionToConsider = 0.0;

    /** Number of threads used when evaluating a policy.
     */
    public int numberOfThreads = 4;

    int policiesEvaluated=0;

    public Random random = new Random();

    /** An array with the same format and use as KP.actionStrings,
     * but describing simulation parameters.
     * Each action is defined by two strings: one describing it for the user
     * and one containing the name of the public field for Java's reflection
     * facility.
     */
    String[] actionStrings;


    public PolicySearch(Simulation sim) {
	simulation = sim;
    }

    Policy search() { return null; }


    /** Returns a generation number for policy p.
     */
    double evaluatePolicy(Simulation sim, Policy p) {
	// A proportion of exactly 1.0 returns at once, before the simulation's settings are touched.
	if (proportionToConsider==1.0) {
	    // No point in running a stochastic simulation
	    return 1.0;
	}
	// The simulation's policy, feedback, history and iteration limit are borrowed for the runs and
	// put back before returning; a pause is cleared, as runInNewThread does, so the runs go on.
	Policy oldPolicy = sim.policy;
	sim.policy = p;

	boolean oldFeedback = sim.feedback;
	boolean oldSaveHistory = sim.saveHistory;
	int oldMaxIterations = sim.maxIterations;

	sim.feedback = false;
	sim.saveHistory = false;
	sim.maxIterations = simulationMaxIters;
	Vector averageHistory;
	sim.finished = false;
	sim.paused = false;
	double result=0.0;
	int iters=simulationIters;

	// A deterministic simulation gives the same result every run, so one run is enough and the
	// result is divided by 1.
	if (!sim.stochastic) {	 // No point in running stochastic simulation multiple times
	    iters=1;
	}

	for (int iter=0; iter<iters; iter++) {
	    sim.runInCurrentThread();
	    // The per-step averages of the run just made are taken from the last element of
	    // sim.averages.
	    averageHistory = (Vector) sim.averages.lastElement();

	    for (int i=0; i<averageHistory.size(); i++) {
		// sum the values of the steps of this run:
		sim.averages.remove(averageHistory);
		result += ((Double) averageHistory.get(i)).doubleValue();
	    }

	    // A run that stopped early is padded with its last value, so every run counts as
	    // simulationMaxIters steps. With 250 allowed, a run ending after 200 steps at 0.8 adds
	    // 0.8*50 = 40.
	    if (averageHistory.size()<simulationMaxIters) {
		// add the value of the last step for each remaining iteration:
		result += ((Double) averageHistory.lastElement()).doubleValue()*
		    (simulationMaxIters-averageHistory.size());
	    }
    	}

	synchronized (this) { // several evaluation threads count here
	    policiesEvaluated++;
	}
	sim.policy = oldPolicy;

	sim.feedback = oldFeedback;
	sim.saveHistory = oldSaveHistory;
	sim.maxIterations = oldMaxIterations;

	// This is the mean over runs of each run's summed step values, not a per-step average.
	return result/iters;
    }


    /**
     * Worker that fills every stride-th slot of res from start on, so threads with starts 0 to
     * stride-1 cover the array together. With 4 threads and 1000 slots, thread 1 writes 1, 5, 9,
     * ..., 997.
     */
    static class EvalThread extends Thread {
	double[] res;
	int start;
	int stride;
	Simulation sim;
	final PolicySearch policySearch;

	EvalThread(PolicySearch search) {
	    policySearch = search;
	}
	public void run() {
	    int i;
	    for (i=start; i<res.length; i+=stride) {
		// Each slot is a separate evaluation of its own clone of currentPolicy (none before any
		// search) on this thread's own simulation.
		res[i] = policySearch.evaluatePolicy(sim, policySearch.currentPolicy == null ? null
						     : (Policy) policySearch.currentPolicy.clone());
		if (i%50==0) System.out.println(""+i+" "+res[i]);
		if (res[i]==0.0) System.out.println("Thread "+start+" got 0 at "+i);
	    }
	    System.out.println("Last iteration from "+start+": "+i);
	}
    }


    /**
     * Evaluates this policy n times, and produces a file of these evaluations
     */
    public void saveEvaluationsInFile(File file) {
	// The array is shared by all threads; only the interleaved start and stride keep their writes
	// on separate slots.
	int nIterations=1000;
	double[] evalResult = new double[nIterations];

	long start = System.currentTimeMillis();
	EvalThread[] et = new EvalThread[numberOfThreads];

	// The clone array is reused when it is already large enough, and replaced otherwise.
	if (simClone==null || simClone.length<numberOfThreads) {
	    simClone = new Simulation[numberOfThreads];
	}

	// Thread 0 runs on the original simulation and the others on clones, so no two threads step
	// the same simulation.
	simClone[0] = simulation; // first "clone" is just the original
	for (int i=1; i<numberOfThreads; i++) {
	    simClone[i] = (Simulation) simulation.clone();
	}

	for (int i=0; i<numberOfThreads; i++) {
	    et[i] = new EvalThread(this);
	    et[i].res = evalResult;
	    et[i].start = i;
	    et[i].stride = numberOfThreads;
	    et[i].sim = simClone[i];
	    et[i].start();
	}
	// Polls once a second until no worker is alive; an interrupt only brings the next check
	// forward.
	do {
	    try {
		Thread.sleep(1000);
	    } catch (InterruptedException ie) {}
	    boolean allFinished=true;
	    for (int i=0; i<numberOfThreads; i++) allFinished = allFinished && (!et[i].isAlive());
	    if (allFinished) break;

	} while (true);
	long end = System.currentTimeMillis();

	// Integer arithmetic: 1000 evaluations over 25000 ms print 25 seconds and 40 iterations per
	// second.
	System.out.print(""+nIterations+" evaluations in "+(end-start)/1000+" seconds. "+
			   nIterations*1000/(end-start)+" iterations per second.");
	writeEvaluationResult(evalResult, file);
    }


    public void processEvaluationResult(File infile, File outfile) {
	Vector results = new Vector();
	try {
	    BufferedReader br = new BufferedReader(new FileReader(infile));
	    String line;
	    while ((line=br.readLine())!=null) {
		// Lines starting with "#" or "Average" are the header and summaries of
		// writeEvaluationResult; every other line must parse as a double.
		if (!(line.startsWith("#") || line.startsWith("Average"))) {
		    results.add(new Double(line));
		}
	    }
	    br.close();
	} catch (FileNotFoundException fnfe) {
	    System.err.println("File not found: "+infile);
	} catch (IOException e) {
	    System.err.println("Problem reading "+infile);
	}
	// An empty or unreadable input file writes no output file.
	if (results.size()>0) {
	    double[] resultArray = new double[results.size()];
	    for (int i=0; i<resultArray.length; i++) {
		resultArray[i] = ((Double) results.get(i)).doubleValue();
	    }
	    writeEvaluationResult(resultArray, outfile);
	} else {
	    return;
	}
    }


    /**
     * Writes an array of doubles (each value is a generation number
     * resulting from a simulation) to a file. Each array of results
     * has a header with the current policy. Also, running averages,
     * minima, maxima and standard deviations over growing prefixes
     * of the array are written.
     */
    public void writeEvaluationResult(double[] evalResult, File file) {
	int nIterations = evalResult.length;
	try {
	    PrintStream prt = new PrintStream(new FileOutputStream(file));
	    prt.println("# Evaluations saved from KP");
	    if ((currentPolicy==null) || (currentPolicy.rules==null)) {
		prt.println("# Current policy has 0 rules.");
	    } else {
		prt.println("# Current policy has "+currentPolicy.rules.size()+" rules.");
		for (int i=0; i<currentPolicy.rules.size(); i++) {
		    prt.println("# "+currentPolicy.rules.get(i));
		}
	    }
	    // One summary line per prefix length; with nChunks equal to nIterations, end runs 1, 2,
	    // ..., n, so 1000 values give prefixes of length 1 to 1000.
	    int nChunks=nIterations;
	    for (int j=0; j<nChunks; j++) {
		int end=(j+1)*nIterations/nChunks;
		double total=0.0;
		double ave=0.0;
		// min and max start from the first value, so evalResult must hold at least one entry.
		double min=evalResult[0];
		double max=evalResult[0];
		for (int i=0; i<end; i++) {
		    total += evalResult[i];
		    if (evalResult[i]<min) min=evalResult[i];
		    if (evalResult[i]>max) max=evalResult[i];
		}
		ave=total/end;
		double squareDiff=0.0;
		for (int i=0; i<end; i++) {
		    squareDiff+=(ave-evalResult[i])*(ave-evalResult[i]);
		}
		// The deviation divides by end-1, the sample form.
		prt.println("Average to "+end+": "+ave+", min: "+min+", max: "+max+
			    ", std dev: "+Math.sqrt(squareDiff/(end-1)));
	    }
	    // The raw values follow, one per line, the form processEvaluationResult reads back.
	    for (int i=0; i<nIterations; i++) {
		prt.println(evalResult[i]);
	    }
	    prt.close();
	} catch (FileNotFoundException fnfe) {
	    System.out.println("file not found: "+fnfe);
	}
    }


    public void settings() {
	/*
	 * Settings change the values of public fields by calling
	 * them by name, as listed in actionStrings.
	 */
	SettingsFrame sf = new SettingsFrame();
	// Every field named in actionStrings must be public, since each row looks it up with getField.
	sf.settings(this, actionStrings);
    }
}
