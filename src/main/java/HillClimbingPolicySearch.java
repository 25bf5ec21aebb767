/*
 * Searches for a better policy by greedy hill climbing. Each round tries every group of
 * numberPerGroup new repeat-visit rules, splits that work across threads that each own a
 * simulation and policy, and adds the best group to every policy. Rounds stop once enough rules
 * are added or a round finds no gain. Then trySwappingRule makes random single-target swaps in
 * currentPolicy and keeps only the swaps that raise the score. The threads share randomOrder and
 * foundImprovement, and each one writes only its own column of ruleSet, bestRuleSet and
 * bestResult.
 */
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

class HillClimbingPolicySearch extends PolicySearch
{
    public int numberToAdd = 1;
    public int numberPerGroup = 1;
    public int timeStepForRule = 0;
    public int numberOfSwaps = 0;
    /**
     * Indexed as [position in group][thread]. ruleSet holds the group a thread is building, and
     * bestRuleSet holds the best complete group it has scored.
     */
    Rule [][] bestRuleSet,ruleSet;
    /**
     * One score per thread, reset to the current policy's score before each round.
     */
    double[] bestResult;
    boolean foundImprovement;
    /**
     * Random permutation of the graph's nodes. The threads split their first-rule choices over it,
     * and the swaps draw replacement targets from it.
     */
    KPNode[] randomOrder;

    public HillClimbingPolicySearch(Simulation sim)
    {
        super(sim);
        simulation = sim;
        // Alternates a readable label with the name of the field it describes.
        String [] tmp = {
            "Number of rules to add",
            "numberToAdd",
            "Number of rules added in each group",
            "numberPerGroup",
            "Number of iterative improvement swaps",
            "numberOfSwaps",
            "Max iterations of simulation during policy evaluation",
            "simulationMaxIters",
            "Number of iterations to evaluate with a stochastic simulation",
            "simulationIters",
            "Max number of concurrent threads during search",
            "numberOfThreads",
            "Time step where rules are applied",
            "timeStepForRule",
            "Proportion of best candidates considered (for now should be 0 or 1)",
            "proportionToConsider"
        };
        actionStrings = tmp;
    }

    Policy search()
    {
        if(currentPolicy == null) currentPolicy = new Policy(simulation.graph);
        policiesEvaluated = 0;
        // This score is the bar that a new group must beat in the first round.
        double baseline = evaluatePolicy(simulation,currentPolicy);
        System.out.println("Baseline evaluates to " + baseline);
        bestResult = new double[numberOfThreads];
        bestRuleSet = new Rule[numberPerGroup][numberOfThreads];
        for(int i=0;i<numberOfThreads;i++) bestResult[i] = baseline;
        ruleSet = new Rule[numberPerGroup][numberOfThreads];
        if(simulation.graph.getNodes() == null) return currentPolicy;
        Vector originalList = new Vector();
        for(Iterator i = simulation.graph.getNodes().iterator();i.hasNext();) originalList.add(i.next());
        randomOrder = new KPNode[simulation.graph.size()];
        // Builds the permutation by removing a random remaining node at each step, so a node is
        // never picked twice.
        for(int k=0;k<randomOrder.length;k++)
            randomOrder[k] = (KPNode)originalList.remove(random.nextInt(randomOrder.length-k));
        // Slot 0 holds the live simulation and policy rather than clones, so thread 0 edits
        // currentPolicy directly.
        // The simulations and policies are copied anew at each search, since the settings, a loaded
        // graph, New policy, Load policy and the popup change them between searches.
        simClone = new Simulation[numberOfThreads];
        simClone[0] = simulation;
        for(int k=1;k<simClone.length;k++)
        {
            simClone[k] = (Simulation)simulation.clone();
        }
        simPolicy = new Policy[numberOfThreads];
        simPolicy[0] = currentPolicy;
        for(int k=1;k<simPolicy.length;k++)
        {
            simPolicy[k] = (Policy)currentPolicy.clone();
        }
        SearchThread [] threads = new SearchThread[numberOfThreads];
        long startTime = System.currentTimeMillis();
        int totalCalls = 0;
        // Rounds run while rules added so far fall short of numberToAdd, so the last group can
        // overshoot. With numberToAdd 5 and numberPerGroup 2, rounds 0, 1 and 2 run and can add 6
        // rules.
        for(int iter = 0;iter*numberPerGroup < numberToAdd;iter++)
        {
            foundImprovement = false;
            for(int thread=0;thread<numberOfThreads;thread++)
            {
                // Fresh threads are made each round because a Thread can be started only once.
                threads[thread] = new SearchThread(this);
                threads[thread].threadNumber = thread;
                threads[thread].start();
            }
            boolean allFinished = false;
            // Polls every 100 ms on each thread's volatile finished flag instead of joining the
            // threads.
            while(!allFinished)
            {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    }
                allFinished = true; // will be reset if one is unfinished
                for(int thread=0;thread<numberOfThreads;thread++)
                    if(!threads[thread].finished)
                        allFinished = false;
            }
            int bestThread = -1;
            double overallBestResult = 0.0;
            for(int thread=0;thread<numberOfThreads;thread++)
            {
                totalCalls += simClone[thread].callsToComputeNextValue;
                // The comparison is strict, so on a tie the lowest-numbered thread wins.
                if(bestThread==-1 || bestResult[thread] > overallBestResult)
                {
                    bestThread = thread;
                    overallBestResult = bestResult[thread];
                }
            }
            // A round in which no group beat the current policy adds nothing, and the search stops.
            if(!foundImprovement) break;
            for(int k=0;k<numberPerGroup;k++)
            {
                System.out.println("  " + bestRuleSet[k][bestThread]);
                // Adds the winning rules to every thread's policy, currentPolicy included through
                // slot 0, so all policies stay identical for the next round.
                for(int j=0;j<numberOfThreads;j++)
                    simPolicy[j].addRule(bestRuleSet[k][bestThread]);
            }
            baseline = overallBestResult;
            // Every thread starts the next round, and the swaps, from the new policy's score.
            for(int i=0;i<numberOfThreads;i++) bestResult[i] = baseline;
        }

        // Only one rule target changes per swap attempt.
        int numberToSwap = 1;
        int [] randomRulePlace = new int[numberToSwap]; // random_rule chosen
        int [] randomTarget = new int[numberToSwap]; // target_in_rule
        Rule [] oldRule = new Rule[numberToSwap]; // rule
        KPNode []oldNode = new KPNode[numberToSwap]; // old_node
        KPNode []newNode = new KPNode[numberToSwap]; // new_node

        // Swaps edit currentPolicy in place, with bestResult[0], the policy's score, as the running
        // score.
        for(int iter=0;iter<numberOfSwaps;iter++)
        {
            bestResult[0] = trySwappingRule(currentPolicy,iter,bestResult[0],numberToSwap,
                                    randomOrder,
                                    randomRulePlace, // random_rule chosen
                                    randomTarget, // target_in_rule
                                    oldRule, // rule
                                    oldNode, // old_node
                                    newNode // new_node
                                    ,simulation);
        }

        long interval = System.currentTimeMillis() - startTime;
        String line = "Evaluated "+policiesEvaluated+" policies in "+(interval/1000.0)+" seconds"+
            ", or "+(policiesEvaluated*1000.0/interval) + " policies per second."+
            "\n "+totalCalls+" calls to computeNextValue: "+
            (totalCalls*1000.0/interval) + " calls per second.";
        // The message dialog is modal, so search returns only after it is dismissed.
        JOptionPane.showMessageDialog(null, line); System.out.println(line);

        return currentPolicy;
    }

    static class SearchThread extends Thread
    {
        int threadNumber;
        volatile boolean finished;
        final HillClimbingPolicySearch outer;

        SearchThread(HillClimbingPolicySearch search)
        {
            outer = search;
            finished = false;
        }

        public void run()
        {
            try {
                outer.simClone[threadNumber].callsToComputeNextValue = 0;
                // A null last node marks the first rule of a group, which makes search_rec use
                // this thread's strided share of randomOrder.
                outer.search_rec(0,threadNumber,outer.numberOfThreads,outer.randomOrder,outer.simClone[threadNumber],null);
                System.out.println("Best found in thread "+threadNumber+" is "+outer.bestResult[threadNumber]);
            } finally {
                // Set last, even when the search failed, because the polling loop treats this flag
                // as the signal that results are ready.
                finished = true;
            }
        }
    }

    // this is done recursively so as to generate all possible combinations
    public void search_rec(
            int ruleIndex,
            int threadNumber,
            int stride,
            KPNode [] randomOrder,
            Simulation sim,
            KPNode lastNodeTried)
    {
        boolean newNode = false;
        if(lastNodeTried == null) newNode = true;
        // For the first rule each thread scans only indices threadNumber, threadNumber+stride and
        // so on. With 2 threads and 5 nodes, thread 1 sees indices 1 and 3. Later rules of the group
        // come from every node after lastNodeTried.
        for(int i=lastNodeTried==null?threadNumber:0;i<randomOrder.length;i+=lastNodeTried==null?stride:1)
        {
            KPNode node = randomOrder[i];
            // Later levels skip nodes until they pass lastNodeTried, so each group is tried once
            // in randomOrder order. With one thread, pairs and nodes A, B, C, the groups tried are
            // AB, AC and BC, and C as a first rule has nothing after it.
            if(newNode)
            {
                // Skips a node when the thread's policy already has a rule of this kind for it at
                // timeStepForRule.
                boolean alreadyPresent = false;
                for(int r=0;r<simPolicy[threadNumber].rules.size();r++)
                {
                    Rule rule = (Rule)simPolicy[threadNumber].rules.get(r);
                    if( (rule.initialTime==timeStepForRule) &&
                        (rule.action==Policy.repVisit) &&
                        (rule.finalTime<0) &&
                        rule.target[0].equals(node))
                        alreadyPresent = true;
                }
                if(!alreadyPresent)
                {
                    Rule testRule = new Rule(timeStepForRule,node,Policy.repVisit,simPolicy[threadNumber]);
                    // Keeps the object that addRule returns so the same rule can be removed after
                    // it has been explored.
                    ruleSet[ruleIndex][threadNumber] = simPolicy[threadNumber].addRule(testRule);
                    if(ruleIndex+1<numberPerGroup)
                    {
                        // try adding another rule
                        search_rec(ruleIndex+1, threadNumber, stride, randomOrder, sim, node);
                    } else {
                        // rule set would be complete
                        double result = evaluatePolicy(sim, simPolicy[threadNumber]);
                        // When proportionToConsider is 1.0, every complete group is recorded
                        // whatever its score, so the thread ends with the last group it evaluated.
                        if(result > bestResult[threadNumber] || proportionToConsider == 1.0)
                        {
                            for(int j=0;j<numberPerGroup;j++)
                                bestRuleSet[j][threadNumber] = ruleSet[j][threadNumber];
                            bestResult[threadNumber] = result;
                            foundImprovement = true;
                        }
                    }
                    // Removing the rule puts the policy back as it was before this node, ready for
                    // the next candidate.
                    simPolicy[threadNumber].remove(ruleSet[ruleIndex][threadNumber]);
                }
            } else if(node == lastNodeTried)
                newNode = true;
        }
    }


    /**
     * Picks a random rule, a random target slot in it and a random node, then writes the node into
     * that slot of the live rule. It evaluates currentPolicy and keeps the change only if the
     * score rises strictly. The arrays are scratch space the caller reuses, and they hold the last
     * attempt afterwards. The method returns the running score, changed only when a swap is kept.
     */
    public double trySwappingRule(Policy policy,
        int iteration,
        double score, // initial score; return final score
        int numberToSwap,
        KPNode[] randomOrder,
        int [] randomRulePlace, // random_rule chosen
        int [] randomTarget, // target_in_rule
        Rule [] oldRule, // rule
        KPNode []oldNode, // old_node
        KPNode []newNode // new_node
        ,Simulation sim)
    {
        boolean differentRule = false;
        // A policy without rules has nothing to swap.
        if(policy.rules.size()==0) return score;
        for(int i=0;i<numberToSwap;i++) {
            // A rule may be picked more than once over the iterations, and any target slot of it
            // can be replaced.
            randomRulePlace[i] = random.nextInt(policy.rules.size());
            oldRule[i] = (Rule)policy.rules.get(randomRulePlace[i]);
            randomTarget[i] = random.nextInt(oldRule[i].target.length);
            oldNode[i] = oldRule[i].target[randomTarget[i]];
            newNode[i] = randomOrder[random.nextInt(randomOrder.length)];
            if(newNode[i] != oldNode[i]) differentRule = true;
        }
        // When every drawn node equals the node it would replace, the method returns without
        // spending an evaluation.
        if(differentRule == false) return score;
        for(int k=0;k<numberToSwap;k++)
            oldRule[k].target[randomTarget[k]] = newNode[k];
        double newScore = evaluatePolicy(sim,currentPolicy);
		if(newScore>score)
        {
			System.out.print("Swapping (");
            for(int k=0;k<numberToSwap;k++)
                System.out.print(newNode[k].id+", ");
			System.out.print(") for (");
            for(int k=0;k<numberToSwap;k++)
                System.out.print(oldNode[k].id+", ");
            System.out.println(") raises the score from "+score+" to "+newScore+" on iteration "+iteration);
			score = newScore;
		} else { // if score does not improve, undo the change
            // An equal score also undoes the change, so a swap is kept only for a strict gain.
            for(int k=0;k<numberToSwap;k++)
                oldRule[k].target[randomTarget[k]] = oldNode[k];
        }
        return score;
    }
}
