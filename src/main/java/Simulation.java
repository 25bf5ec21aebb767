import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Runs a time-stepped simulation over the visible nodes of a graph. Each node's value for the step
 * being computed is kept in curValueMap and its previous value in lastValueMap. Subclasses supply
 * computeNextValue and may override initialize, initializeIteration and updateNode.
 */
public class Simulation {
  // link to overall objects
  KPGraph graph;
  KP kp;
  Thread thread = null;
  
  // data
  // multiple simulations can run on the same graph
  // each one logs its history separately,
  // keeping the time series
  // in addition, the averages Vector is a vector of
  // vectors (with one averageAdoption vector for each simulation)
  // this gives analysis functions access to all the runs
  // of a particular scenario
  Vector histories;
  Vector history;  // if logged, record of the state of each vertex by iteration
  Vector averages; // one list of average adoptions per run
  Vector averageAdoption; // average adoption by iteration for the current run
  double weight[];  // per-node weights, taken from the market field if present
  
  public Policy policy;
  public PolicySearch policySearch;
  
  // the following feature values are used to fill out
  // the values to be passed to the rendering routine
  NodeFeature colorFeature;
  NodeFeature labelFeature;
  NodeAction curValueAction;
  NodeAction labelValueAction;
  HashMap curValueMap;  // current simulation values of all nodes
  HashMap lastValueMap; // to save from last iteration
  
  HashMap adoptProbMap; // for underlying probabilities
  
  // Parameters of the drawing, including initial colors of nodes
  public Color lowColor = new Color(128, 128, 255);
  public Color highColor = new Color(255, 0, 0);
    
  public boolean stochastic = false;
  
  // run-time parameters
  // parameters intended to be set by the user have public access
  int iteration = 0;
  boolean initialized = false;
  boolean finished = false;
  boolean paused = false;
  boolean feedback = true; // boolean steer feedback functions
  boolean saveHistory = true;  // boolean for saving history
  
  // In subclasses which allow user to set values other than by time propagation,
  // actionStrings contains descriptions of the various parameter values
  // of the form description, fieldname
  // Each field name must be a public field of the simulation class.
  // This array is used for both the settings dialog and the copyFrom routine
  public String[] actionStrings;
  
  JFrame settingsFrame = null;
  JFrame timeFrame = null;
  JSlider slider = null;
  
  // info to report on progress
  // external routines can stop or start the simulation
  // by setting the pause and maxIterations fields
  
  int callsToComputeNextValue = 0;
  double lastAveValue = 0.0;  // for comparing stop conditions
  double thisAveValue = 0.0;
  int stepsWithoutChange = 0;
  
  public String initialShareField = "shr";
  public String initialMarketField = "mk";
  
  int initialShareFieldIndex = -1;
  int initialMarketFieldIndex = -1;

  public int stopAfterNUnchangedSteps = 1000;
  public double stepTolerance = 0.0001;
  public int maxIterations = 250;


  // ***************************************
  // *                                     *
  // *  Basic simulation housekeeping      *
  // *                                     *
  // ***************************************
  
  public Simulation(KPGraph graph, KP kp) {
    this.graph = graph;
    this.kp = kp;
    
    policy = new Policy(graph);
    policySearch = new HillClimbingPolicySearch(this);
    
    histories = new Vector();
    averages = new Vector();

    curValueMap = new HashMap();
    lastValueMap = new HashMap();
    adoptProbMap = new HashMap();
    
    curValueAction = new NodeAction("simulation value", new Double(0)) {
      public double doubleAction(KPNode n) {
        if (curValueMap!=null) {
          Double d = (Double) curValueMap.get(n);
          if (d!=null) return d.doubleValue();
          }
        return 0;
        }
      };
    curValueAction.min = 0; curValueAction.max = 1;
    curValueAction.lowColor = lowColor;
    curValueAction.highColor = highColor;
    curValueAction.maxTextLength = 4;
        
    labelValueAction = new NodeAction("adoption proportion", new Double(0)) {
      public double doubleAction(KPNode n) {
        if (adoptProbMap.get(n)==null) return -1;
        return ((Double) adoptProbMap.get(n)).doubleValue();
        }
      };
    labelValueAction.maxTextLength = 4;

    // to allow changes in field names, the simulation needs to recover the label
    // and color fields, rather than hard coding them
    
    colorFeature = graph.featureMap.findNodeFeature("fillColor");
    labelFeature = graph.featureMap.findNodeFeature("label");
    }
    
  public Object clone() {
    Simulation newSim = new Simulation(graph, kp);
    newSim.copyFrom(this);
    return newSim;
    }
    
  /**
   * actionStrings is read as description and field-name pairs, so it must be set, and every named
   * field must be public on the runtime class. Double and int fields are copied by value; other
   * fields are copied by reference.
   */
  public void copyFrom(Simulation original) {
    // at this level, the policy and policySearch objects are shared
    // with the original simulation
    System.out.println("Copying simulation");
    this.policy = original.policy;
    this.policySearch = original.policySearch;
    
    // An exception on any field ends the copy there. Fields listed before it keep their copied
    // values.
    try {
      for (int i=0; i<actionStrings.length; i+=2) {
        Field f = original.getClass().getField(actionStrings[i+1]);
        String typeName = f.getType().getName();
        System.out.print("Copying "+actionStrings[i]+": ");
        if (typeName.equals("double")) {
          System.out.println(f.getDouble(original));
          f.setDouble(this, f.getDouble(original));
          }
        else if (typeName.equals("int")) { 
          System.out.println(f.getInt(original));
          f.setInt(this, f.getInt(original));
        } else {
          System.out.println(f.get(original).toString());
          f.set(this, f.get(original));
          }
        }
      }
    catch(Exception e) {
      System.err.println("Problem during copy: "+e);
      }
    }

  // simulation control and setup basics
  
  public void initialize(KPGraph g) {
    // runInCurrentThread clears initialized after every iteration. This early return therefore
    // only skips setup when no iteration has run since the last initialize on the same graph.
    if (initialized&&(graph==g)) return;

    this.graph = g;
    
    initialized = true;
    finished = false;
    
    if (policy != null) policy.initialize();
       
    iteration = 0;
    
    // Each setup adds a new history and a new average list, so repeated runs accumulate in
    // histories and averages rather than replacing them.
    if (saveHistory) {
      history = new Vector();
      histories.add(history);
      }
    
    averageAdoption = new Vector();
    averages.add(averageAdoption);
        
    double snapShot[] = new double[graph.size()];

    // The weight array is reallocated only when the node count changes. Visible nodes overwrite
    // their entries below.
    if ((weight == null) || (weight.length != graph.size()))
      weight = new double[graph.size()];
    
    // this is where initial shares get set up
    // based on graph parameters

    int i = 0;
    double total = 0;
    // A field name that is not in graph.attNames gives -1. For shares this later falls back to
    // attribute 0; for markets it gives every node weight 1.
    initialShareFieldIndex = findFieldIndex(initialShareField);
    initialMarketFieldIndex = findFieldIndex(initialMarketField);

    ListIterator li = graph.getNodes().listIterator();
    // i counts every node, hidden or not, so snapShot and weight stay indexed by position in
    // graph.getNodes(). Hidden slots stay 0 and add nothing to total.
    while (i<snapShot.length) {
      KPNode n = (KPNode) li.next();
      if (!n.hidden) {
        snapShot[i] = computeInitialValue(n);
        if (initialMarketFieldIndex == -1) {
          weight[i] = 1;
          }
        else {
          weight[i] = getAttDoubleValue(n, initialMarketFieldIndex);
          }
        setCurrentValue(n, snapShot[i]);
  
        total += snapShot[i]*weight[i]; // total is the grand total of market share
        }
      i++;
      }
    if (saveHistory) {
      history.add(snapShot);
      }
    // The average divides by all nodes, hidden ones included. Example: shares 0.5 and 1 with
    // weight 1, plus one hidden node, give 1.5/3 = 0.5.
    averageAdoption.add(new Double(total/graph.size()));
    thisAveValue = total/graph.size();
    stepsWithoutChange = 0;
    setSnapShotView();
    }
  
  /**
   * Only nodes already in curValueMap are reset, so this must follow initialize or an iteration.
   */
  public void setAllNonAdopters() {
    // just set the values of all the nodes to zero
    // this is equivalent to being a way to run a one-step search
    // for a simulation that calculates an adoption probability
    
    Iterator i = curValueMap.keySet().iterator();
    while(i.hasNext()) {
      Object key = i.next();
      setCurrentValue((KPNode) key, 0);
      }
    
    setSnapShotView();
    }

  public void setMaxIterations(int max) {
    maxIterations = max;
    }
    
  public void pause() {
    paused = true;
    }
  
  public void printValues() {
    try {
      for (int i=0; i<actionStrings.length; i+=2) {
        Field f = this.getClass().getField(actionStrings[i+1]);
        String typeName = f.getType().getName();
        System.out.print(actionStrings[i]+": ");
        if (typeName.equals("double")) System.out.println(f.getDouble(this));
        else if (typeName.equals("int")) System.out.println(f.getInt(this));
        else System.out.println(f.get(this).toString());
        }
      }
    catch(Exception e) {
      System.err.println(e);
      }
    }

  public boolean simulationFinished() {
    // A negative maxIterations, such as -1, disables the iteration limit. A
    // stopAfterNUnchangedSteps of zero or less disables the stall test.
    if ((iteration>=maxIterations) && (maxIterations > -1)) return true;
    if ((stepsWithoutChange>=stopAfterNUnchangedSteps) && (stopAfterNUnchangedSteps>0)) return true;
    
    // averageAdoption holds iteration+1 entries (the initial average plus one per step), so
    // indices iteration-4 to iteration-1 exist. The values are compared exactly, so only an exact
    // two-step cycle stops the run. Example: at iteration 5, entries 1 to 4 reading 0.2, 0.4, 0.2,
    // 0.4 end it.
    if (iteration>4) {
      // stop when the average adoption oscillates between two values
      double v1 = ((Double) averageAdoption.get(iteration-4)).doubleValue();
      double v2 = ((Double) averageAdoption.get(iteration-3)).doubleValue();
      double v3 = ((Double) averageAdoption.get(iteration-2)).doubleValue();
      double v4 = ((Double) averageAdoption.get(iteration-1)).doubleValue();
      if ((v1 == v3) && (v2 == v4))
        return true;
      }
    return false;
    }
  
  public void doOneIteration(double[] snapShot) {
    double total = 0;
    int nodeIndex;
      
    if (policy != null) {
       policy.apply(this);
      }

    initializeIteration();
    
    // swap the two value maps so
    // that in the new map will be
    // written the next iteration
    // computations based on the values
    // in the old map
    HashMap tmp = curValueMap;
    curValueMap = lastValueMap;
    lastValueMap = tmp;

    // keep track of the last and current average values
    // to assess the need to terminate the run
    lastAveValue = thisAveValue;
    
    // readCurrentValue reads lastValueMap, so after the swap every node is computed from the
    // previous step's values whatever the visiting order. nodeIndex also advances past hidden
    // nodes to keep snapShot and weight aligned with node order.
    nodeIndex = 0;
    ListIterator nli = graph.getNodes().listIterator();
    while (nli.hasNext()) {
      KPNode node = (KPNode) nli.next();
      if (!node.hidden) {
        // some vertices are only present during editing
        snapShot[nodeIndex] = computeNextValue(node);
        callsToComputeNextValue++;
        setCurrentValue(node, snapShot[nodeIndex]);
        updateNode(node, snapShot[nodeIndex]);
        total += snapShot[nodeIndex]*weight[nodeIndex];
        }
      nodeIndex++;
      }
      
    if (saveHistory) {
      history.add(snapShot); // keep simulation history
      }

    thisAveValue = total/graph.size();      
    averageAdoption.add(new Double(thisAveValue));
    // A step counts as unchanged when the weighted average moves by less than stepTolerance. Any
    // larger move resets the count.
    if (Math.abs(thisAveValue - lastAveValue) < stepTolerance)
      stepsWithoutChange++;
    else stepsWithoutChange = 0;
    iteration++;
    }
  
  public void initializeIteration() {
    // hook for simulation types which need to set up
    // certain information at the beginning of each time step
    }


  /**
   * When the share field was not found, attribute 0 is used, and that index is kept for later
   * calls.
   */
  public double computeInitialValue(KPNode node) {
    if (initialShareFieldIndex == -1) 
      initialShareFieldIndex = 0;
    return getAttDoubleValue(node, initialShareFieldIndex);
    }
    
    
  
  int findFieldIndex(String fieldName) {
    for (int i=0; i<graph.attNames.size(); i++) {
      if ((fieldName != null) && (fieldName.equals(graph.attNames.get(i)))) {
        return i;
        }
      }
    return -1;
    }
    
  /**
   * Returns 0 when the node has no value at index or the value does not parse as a double.
   */
  double getAttDoubleValue(KPNode node, int index) {
    if ((node.attValues != null) && (node.attValues.length>index))
      try {
        return Double.parseDouble((String) node.getAttValue(index));
        }
      catch(Exception e) {
        return 0;
        }
    return 0;
    }
    
  // This is the computation that gets within the main loop
  // and is inherited by subclasses, which must compute what
  // become the parts of one iteration
    
  public double computeNextValue(KPNode node) {
    // The base version gives 0 for every node; subclasses override it.
    return 0;
    }

  /**
   * During an iteration this is the previous step's value. The node must already have an entry, or
   * the unboxing fails.
   */
  public double readCurrentValue(KPNode node) {
    return ((Double) lastValueMap.get(node)).doubleValue();
    }
    
  public void setCurrentValue(KPNode node, double value) {
    setCurrentValue(node, new Double(value));
    }
    
  public void setCurrentValue(KPNode node, Double value) {
    // replace value for this node in new map
    curValueMap.put(node, value);
    }

   public void setCurrentValueByUser(KPNode node, double value) {
    // the only difference is that setSnapShot is called
    setCurrentValue(node, value);
    setSnapShotView();
    }

  public void updateNode(KPNode node, double v) {
    }
  
  public void setSnapShotView() {
    if (labelFeature != null)
      graph.featureMap.cacheNodeAction(labelFeature, curValueAction);
    if (colorFeature != null)
      graph.featureMap.cacheNodeAction(colorFeature, curValueAction);

    graph.refresh();
    
    String adoptionStr = "" + averageAdoption.lastElement();
    if (adoptionStr.length() > 5) adoptionStr = adoptionStr.substring(5);
    kp.setTitle(kp.programString + ": " + kp.lastLoadedFileName + "  - Simulation: iteration " + iteration);
    }

  
  /**
   * paused is cleared before the thread starts so that a paused run can go on. thread refers only
   * to the latest thread started.
   */
  public void runInNewThread() {
    // set up the computation in its own thread so as
    // not to lock up user interaction while the experiment runs
    
    paused = false;
    // A run still going on goes on with the new settings; a second thread would step the same maps.
    if (thread != null && thread.isAlive()) return;
    
    thread = new Thread() {
      public void run() {
        runInCurrentThread();
        }
      };
    
    thread.start();
    }
    
  public void runInCurrentThread() {
    initialize(graph);
    
    // clear the interrupt flag; if it is set from outside
    // then this loop stops

    kp.kpgp.interrupted = false;

    if (feedback) printValues();
    long start = System.currentTimeMillis();
    // inner loop
    double snapShot[] = new double[graph.size()];
    
    // The loop also ends when another thread sets kp.kpgp.interrupted, which is cleared before the
    // loop.
    while (!paused && !simulationFinished() && !kp.kpgp.interrupted) {
      doOneIteration(snapShot);      
      // Clearing initialized makes the next run start with a fresh setup rather than continue from
      // this state.
      initialized = false;
      if (feedback) setSnapShotView();
      // history keeps a reference to each snapShot array, so a new array is needed per step when
      // history is saved. Otherwise one array is reused.
      if (saveHistory)
        snapShot = new double[graph.size()];
      }
      
    // An interrupt leaves the simulation paused rather than finished.
    if (kp.kpgp.interrupted || paused) paused = true;  // if user interrupts (or something else) don't run again right away; safety valve
    else finished = true;
    
    long diff = System.currentTimeMillis() - start;
    if (feedback) {
      setSnapShotView();
      System.out.println("" + iteration + " iterations in " + diff/1000f + " seconds = " + iteration*1000f/diff + " iterations per second");
      }
    }
    
  public void loadPolicy(File file) {
    policy = new Policy(file, this.graph);
    }
        
  class SimSliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      int value = slider.getValue();
      int i=0;
      double[] vals = (double[]) null;
      // Slider values index history, whose entry 0 is the initial state. The slider maximum equals
      // history.size(), which fails the size check and leaves the view unchanged.
      if ((history != null)&&(history.size()>value)) {
        vals = (double[]) history.get(value);
        }
      if (vals==null) return;
      ListIterator li = graph.getNodes().listIterator();
      while (li.hasNext()) {
        KPNode n = (KPNode) li.next();
        // i advances over hidden nodes too, matching how the snapshots were filled.
        if (!n.hidden) setCurrentValue(n, vals[i]);
        i++;
        }
      setSnapShotView();
      timeFrame.setTitle("Iteration "+value+", ave adoption "+(averageAdoption.get(value)));
      }
    }
  
  
  public void settings() {
    SettingsFrame sf = new SettingsFrame() {
      public void apply() {
        paused = false;
        runInNewThread();
        }
      };
      
    sf.settings(this, actionStrings);
    }

  
  /**
   * Example: averages 0.1, 0.2 and 0.3 give 0.6, so a longer run scores higher for the same
   * adoption level.
   */
  double objectiveValue(Vector aves) {
    // For now we just make the objective the sum of the average adoption across the time steps
    // it might be that the best would be to maximize the minimum, rather than the
    // average, over all the frames.
    double total = 0;
    for (int i=0; i<aves.size(); i++) {
      total += ((Double) aves.get(i)).doubleValue();
      }
    return total;
    }

  public void showTimePanel() {
    // this section of code allows users to see the evolution of the simulation over time
    timeFrame = new JFrame();
    JPanel timeHolder = new JPanel();
    slider = new JSlider();
    slider.addChangeListener(new SimSliderListener());
    KPTimePanel kptp = new KPTimePanel(kp);
    kptp.parent = timeHolder;
    kptp.setPreferredSize(new Dimension(600,200));
    for (int i=0; i<averages.size(); i++) {
      Vector aves = (Vector) averages.get(i);
      String line = "average adoption "+(i+1)+", ["+objectiveValue(aves)+"]";
      System.out.println(line);
      kptp.addFeature(line, aves);
      }
    timeHolder.setLayout(new BorderLayout());
    timeHolder.add(slider, BorderLayout.NORTH);
    timeHolder.add(kptp, BorderLayout.CENTER);
    slider.setMinimum(0);
    slider.setMaximum(history.size());
    slider.setValue(history.size()-1);
    slider.setPaintLabels(true);
    slider.setPaintTicks(true);    
    timeFrame.getContentPane().add(timeHolder);
    timeFrame.setTitle("Simulation history");
    timeFrame.pack();
    timeFrame.setVisible(true);
    }
  }
