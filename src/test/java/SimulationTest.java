/*
 * Drives the Simulation menu on small graphs: choosing a simulation kind, initialising and running
 * it on its own thread, pausing, replaying history, making, saving and loading policies, and the
 * hill-climbing policy search with its evaluation files. In CHAIN node a starts with first
 * attribute 1 and b, c, d with 0, and two paths lead from a to c, so a run must change c's label
 * and the average adoption from its start of 0.25. Runs are awaited by joining the simulation's
 * thread; searches end with a message dialog, which search answers and returns.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

/** The Simulation menu: simulations, policies and the policy search (issue 7). */
class SimulationTest {
    // a chain whose head has adopted: influence flows down it
    static final String CHAIN = "attributes\tshr\tmk\nnode\ta\t100\t100\t1\t1\nnode\tb\t300\t100\t0\t1\n"
        + "node\tc\t500\t100\t0\t1\nnode\td\t300\t300\t0\t1\nlink\ta\tb\nlink\tb\tc\nlink\ta\td\nlink\td\tc\n";

    /**
     * Sleeps first so the menu action has time to start the run's thread, joins it for at most ten
     * seconds, then sleeps and idles so updates made after the run reach the window before the
     * test reads them.
     */
    static void await(Simulation s) throws Exception {
        Thread.sleep(100);
        s.thread.join(10000);
        Thread.sleep(200);
        Gui.idle();
    }

    @Test
    void eachKindIsChosenFromTheMenu() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, CHAIN);
        // The five items and kinds are paired by index; each kind is initialised and run, and must
        // pass iteration zero.
        String[] items = { "Simple", "Viscosity", "Linear threshold", "Cascade", "Social influence" };
        Class[] kinds = { SimpleSimulation.class, ViscositySimulation.class, LinearThresholdSimulation.class,
                          CascadeSimulation.class, SocialInfluenceSimulation.class };
        for (int i = 0; i < items.length; i++) {
            Gui.menu(kp, items[i]);
            assertEquals(kinds[i], kp.simulation.getClass());
            // The items act as radio items: choosing one deselects the previous, so Simple ends
            // unselected.
            assertTrue(Gui.item(kp, items[i]).isSelected());
            Gui.menu(kp, "Initialize");
            Gui.menu(kp, "Run with feedback");
            await(kp.simulation);
            assertTrue(kp.simulation.iteration > 0, items[i]);
        }
        assertFalse(Gui.item(kp, "Simple").isSelected());
    }

    @Test
    void initializeAndRunMoveTheAdoption() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, CHAIN);
        Gui.menu(kp, "Social influence");
        Gui.menu(kp, "Initialize");
        assertEquals("1.0", g.findNode("a").getLabel());
        assertEquals("0.0", g.findNode("c").getLabel());
        // One adopter out of four nodes gives the starting average of 0.25.
        double start = (Double) kp.simulation.averageAdoption.get(0);
        assertEquals(0.25, start);
        Gui.menu(kp, "Run with feedback");
        await(kp.simulation);
        // The average must move by more than 0.1, and the title must end with the final iteration
        // count.
        assertTrue(Math.abs((Double) kp.simulation.averageAdoption.lastElement() - start) > 0.1);
        assertTrue(kp.getTitle().endsWith("iteration " + kp.simulation.iteration), kp.getTitle());
        assertNotEquals("0.0", g.findNode("c").getLabel());
    }

    @Test
    void pauseStopsARunAndRunFastShowsTheEnd() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, CHAIN);
        Gui.menu(kp, "Social influence");
        // a visit every third step keeps the average cycling, so only a pause ends the run
        Gui.click(kp, "Load policy...");
        // A policy line gives a start time, an optional repeat period, an action and a node name.
        Gui.choose(Gui.file("At 0 repeating every 3 repVisit a\n"));
        Gui.idle();
        // With maxIterations -1 and stopAfterNUnchangedSteps 0, neither limit can end the run.
        kp.simulation.maxIterations = -1;
        kp.simulation.stopAfterNUnchangedSteps = 0;
        Gui.menu(kp, "Run with feedback");
        Thread.sleep(300);
        Thread running = kp.simulation.thread;
        Gui.menu(kp, "Run with feedback"); // the run goes on, on its own thread alone
        assertSame(running, kp.simulation.thread);
        Gui.menu(kp, "Pause");
        await(kp.simulation);
        assertTrue(kp.simulation.paused);
        assertFalse(kp.simulation.finished);
        // Raising the cap to 30 lets Run fast resume and stop at exactly iteration 30, which the
        // title shows.
        kp.simulation.maxIterations = 30;
        Gui.menu(kp, "Run fast");
        await(kp.simulation);
        assertTrue(kp.simulation.finished);
        assertTrue(kp.getTitle().endsWith("iteration 30"), kp.getTitle());
        // Resetting must set a's label back to 0.0.
        Gui.menu(kp, "Set all to non-adopters");
        assertEquals("0.0", g.findNode("a").getLabel());
    }

    @Test
    void historySliderReplaysTheIterations() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, CHAIN);
        Gui.menu(kp, "Social influence");
        Gui.menu(kp, "Run with feedback");
        await(kp.simulation);
        Gui.menu(kp, "Show history");
        JSlider slider = kp.simulation.slider;
        // The history slider has one step per stored history entry; value 0 replays the initial
        // labels and value 3 a state where c has changed.
        assertEquals(kp.simulation.history.size(), slider.getMaximum());
        Gui.run(() -> slider.setValue(0));
        assertEquals("0.0", g.findNode("c").getLabel());
        assertEquals("Iteration 0, ave adoption 0.25", kp.simulation.timeFrame.getTitle());
        Gui.run(() -> slider.setValue(3));
        assertNotEquals("0.0", g.findNode("c").getLabel());
    }

    @Test
    void policiesAreMadeSavedLoadedAndShown() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, CHAIN);
        Gui.menu(kp, "New policy"); // no simulation yet: nothing to replace
        Gui.menu(kp, "Simple");
        Gui.menu(kp, "New policy");
        // Each node popup adds a repeated visit at time 0; the idle lets the queued popup actions
        // run before saving.
        Gui.nodeItem(kp, g.findNode("b"), "Add repeated visit to the policy");
        Gui.nodeItem(kp, g.findNode("d"), "Add repeated visit to the policy");
        Gui.idle();
        File f = File.createTempFile("kpg", ".pol");
        Gui.click(kp, "Save policy...");
        Gui.choose(f);
        Gui.idle();
        // The saved file holds a header and then one rule per line, in the order the rules were
        // added.
        assertEquals(List.of("# Policy saved from KP", "At 0 repVisit b", "At 0 repVisit d"), Files.readAllLines(f.toPath()));
        Gui.menu(kp, "New policy");
        Gui.click(kp, "Load policy...");
        Gui.choose(f);
        Gui.idle();
        assertEquals(2, kp.simulation.policy.rules.size());
        Gui.click(kp, "Show policy");
        JOptionPane shown = Gui.await(JOptionPane.class);
        // The message lists the rule count and then each rule on its own line.
        assertEquals("Current policy: \n  2 rules\nAt 0 repVisit b\nAt 0 repVisit d\n", shown.getMessage());
        Gui.answer(JOptionPane.OK_OPTION);
    }

    @Test
    void aRepeatingRuleWaitsForItsInitialTime() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, CHAIN);
        Gui.menu(kp, "Simple");
        Gui.click(kp, "Load policy...");
        Gui.choose(Gui.file("At 10 repeating every 5 repVisit c\n"));
        Gui.idle();
        // A rule at 10 repeating every 5 holds only at 10 and 15 here: 0 and 5 are multiples of 5
        // but come before 10, and 12 is off the period.
        Rule r = (Rule) kp.simulation.policy.rules.get(0);
        for (int i : new int[] { 0, 5, 10, 12, 15 }) {
            kp.simulation.iteration = i;
            assertEquals(i == 10 || i == 15, r.satisfied(kp.simulation), "iteration " + i);
        }
    }

    @Test
    void policySearchAddsARuleAndItsEvaluationsAreSaved() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, CHAIN);
        Gui.menu(kp, "Social influence"); // deterministic: every evaluation of one policy is equal
        // Four threads split the search, which the evaluations file below must reflect.
        kp.simulation.policySearch.numberOfThreads = 4;
        Gui.menu(kp, "Policy search settings...");
        Gui.press(SettingsFrame.ActionRow.class, "Cancel");
        // The closing message starts with "Evaluated " and the search adds one rule.
        assertTrue(search(kp, 1, 0).toString().startsWith("Evaluated "));
        assertEquals(1, kp.simulation.policy.rules.size());
        File evals = File.createTempFile("kpg", ".txt");
        Gui.click(kp, "Save search evaluations...");
        Gui.choose(evals);
        // The idle waits for the saving, which runs on the event thread.
        Gui.idle(); // the evaluations run on the event thread
        List<String> lines = Files.readAllLines(evals.toPath());
        assertEquals("# Current policy has 1 rules.", lines.get(1));
        // 3 + 2000 lines: the second line is the header with the rule count, and the last 1000
        // value lines must hold one single value.
        assertEquals(3 + 2000, lines.size());
        assertEquals(1, new HashSet<>(lines.subList(1003, 2003)).size()); // threads share no policy
        File processed = File.createTempFile("kpg", ".txt");
        Gui.click(kp, "Process an evaluations file...");
        Gui.choose(evals);
        // The first chooser picks the evaluations to read and the second the output, which must
        // equal the input line for line.
        Gui.choose(processed);
        Gui.idle();
        assertEquals(lines, Files.readAllLines(processed.toPath()));
    }

    /** Searches for a policy of the given rules and swaps, and answers and returns the closing message. */
    static Object search(KP kp, int rules, int swaps) throws Exception {
        // Two iterations and a cap of 10 keep each evaluation short; the casts require the
        // simulation's search to be a HillClimbingPolicySearch.
        PolicySearch ps = kp.simulation.policySearch;
        ps.simulationIters = 2;
        ps.simulationMaxIters = 10;
        ((HillClimbingPolicySearch) ps).numberToAdd = rules;
        ((HillClimbingPolicySearch) ps).numberOfSwaps = swaps;
        // Clicked without waiting, since the search ends in a modal message, which is read before
        // being answered.
        Gui.click(kp, "Search for a policy");
        Object done = Gui.await(JOptionPane.class).getMessage();
        Gui.answer(JOptionPane.OK_OPTION);
        return done;
    }

    @Test
    void aSearchAddsOnlyRulesThatHelp() throws Exception {
        KP kp = Gui.start();
        // Replacing "\t0\t1\n" with "\t1\t1\n" gives b, c and d a first attribute of 1, so every
        // node has adopted and no rule can help.
        Gui.load(kp, CHAIN.replace("\t0\t1\n", "\t1\t1\n")); // all have adopted
        Gui.menu(kp, "Social influence");
        search(kp, 1, 0);
        assertEquals(0, kp.simulation.policy.rules.size());
    }

    @Test
    void aSearchAfterNewPolicyAddsToTheNewPolicy() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, Gui.SIX);
        Gui.menu(kp, "Social influence");
        PolicySearch ps = kp.simulation.policySearch;
        ps.numberOfThreads = 2;
        search(kp, 2, 0);
        // The score of the first search's policy, which the second search must match.
        double first = ps.evaluatePolicy(kp.simulation, kp.simulation.policy);
        Gui.menu(kp, "New policy");
        Policy fresh = kp.simulation.policy;
        search(kp, 2, 0);
        // The search must fill the policy made by New policy, not replace it, reaching the same
        // two rules' score.
        assertSame(fresh, kp.simulation.policy);
        assertEquals(2, fresh.rules.size());
        assertEquals(first, ps.evaluatePolicy(kp.simulation, fresh));
    }

    @Test
    void aSearchAfterASettingChangeRunsEveryThreadWithTheNewSetting() throws Exception {
        double[] score = new double[2];
        for (int k = 0; k < 2; k++) { // k 0 sets the influence before any search, k 1 between two
            KP kp = Gui.start();
            Gui.load(kp, Gui.SIX);
            Gui.menu(kp, "Social influence");
            PolicySearch ps = kp.simulation.policySearch;
            ps.numberOfThreads = 2;
            ps.random = new java.util.Random(3); // the same split of the nodes between the threads each run
            if (k == 1) {
                search(kp, 2, 0);
                Gui.menu(kp, "New policy");
            }
            ((SocialInfluenceSimulation) kp.simulation).relativeProportionOfInfluence = 0.1;
            search(kp, 2, 0);
            assertEquals(2, kp.simulation.policy.rules.size());
            score[k] = ps.evaluatePolicy(kp.simulation, kp.simulation.policy);
        }
        assertEquals(score[0], score[1]);
    }

    @Test
    void swapsKeepTheBestRule() throws Exception {
        KP kp = Gui.start();
        KPGraph g = Gui.load(kp, Gui.SIX);
        Gui.menu(kp, "Social influence");
        PolicySearch ps = kp.simulation.policySearch;
        ps.random = new java.util.Random(3); // thread 0 lacks the best node, and a swap tries a worse one
        search(kp, 1, 10);
        // The best score any single repeated visit at time 0 can reach, over every node of the
        // graph.
        double best = 0;
        for (Object n : g.getNodes()) {
            Policy one = new Policy(g);
            one.addRule(0, (KPNode) n, Policy.repVisit);
            best = Math.max(best, ps.evaluatePolicy(kp.simulation, one));
        }
        // With ten swaps the search must end with a policy scoring exactly that best single rule.
        assertEquals(best, ps.evaluatePolicy(kp.simulation, kp.simulation.policy));
    }

    @Test
    void evaluationsBeforeAnySearchAreOfNoPolicy() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, CHAIN);
        Gui.menu(kp, "Social influence");
        // A cap of 10 iterations keeps the thousand evaluations short.
        kp.simulation.policySearch.simulationMaxIters = 10;
        File evals = File.createTempFile("kpg", ".txt");
        Gui.click(kp, "Save search evaluations...");
        Gui.choose(evals);
        Gui.idle();
        List<String> lines = Files.readAllLines(evals.toPath());
        assertEquals("# Current policy has 0 rules.", lines.get(1));
        // The last 1000 lines are the evaluations; they must all be one value, and not all 0.0.
        HashSet<String> values = new HashSet<>(lines.subList(lines.size() - 1000, lines.size()));
        assertEquals(1, values.size());
        assertNotEquals(Set.of("0.0"), values);
    }

    @Test
    void searchAfterInitializeEnds() throws Exception {
        KP kp = Gui.start();
        Gui.load(kp, CHAIN);
        Gui.menu(kp, "Social influence");
        Gui.menu(kp, "Initialize"); // pauses the simulation that search thread 0 runs
        List<Throwable> thrown = new Vector<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e)); // a search thread that dies
        try {
            search(kp, 1, 0);
        } finally {
            // The earlier handler is restored even if the search throws, so later tests keep it.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No search thread may have died with an uncaught exception, and the search must still add
        // its rule.
        assertEquals(List.of(), thrown);
        assertEquals(1, kp.simulation.policy.rules.size());
    }

    @Test
    void nodesPrintSortedByTheirTotal() throws Exception {
        KP kp = Gui.start();
        // The HN_Total values are 5 for x, 12 for y and 7 for z.
        Gui.load(kp, "attributes\tHN_Total\nnode\tx\t1\t1\t5\nnode\ty\t1\t1\t12\nnode\tz\t1\t1\t7\n");
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Output is captured only while the menu action runs, since menu waits for it to end, and
        // then restored.
        System.setOut(new PrintStream(bytes));
        Gui.menu(kp, "Print nodes by HN_Total");
        System.setOut(out);
        // Nodes must print in descending order of their total: y 12, z 7, x 5.
        assertEquals("y has val 12.0\nz has val 7.0\nx has val 5.0\n", bytes.toString());
    }
}
