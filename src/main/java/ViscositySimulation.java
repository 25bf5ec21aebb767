/*
 * Updates each node's adoption in two stages: a share migrationProportion of its own value leaves
 * toward each distinct visible neighbour while the same share of each neighbour's value flows in,
 * then members who find no like-minded others convert. Values come from the previous iteration
 * through readCurrentValue, so the order nodes are visited does not change results. Parameters are
 * exposed through actionStrings for the settings dialog and copyFrom.
 */
import java.util.ListIterator;
import java.util.Vector;

class ViscositySimulation extends Simulation {
  public double migrationProportion = 0.01;
  public int L_a = 6;
  public int L_n = 5;
  public double sigma = 0.5;
  public double tau = 0.5;
  
  public ViscositySimulation(KPGraph graph, KP k) {
    super(graph, k);
    this.stochastic = false;
    String[] tmp = {
      "Name of the field used for initial shares", "initialShareField",
      "Name of the field used for initial market values", "initialMarketField",
      "Proportion of members of a group that migrate to a member each time step (uniform across graph)", "migrationProportion",
      "Number of others an adopter will search to find a like-minded", "L_a",
      "Number of others a non-adopter will search to find a like-minded", "L_n",
      "Probability of conversion for an adopter who finds no like-minded others", "sigma",
      "Probability of conversion for a non-adopter who finds no like-minded others", "tau",
      "Stop after this many unchanged steps", "stopAfterNUnchangedSteps",
      "Max iterations (-1 means no maximum)", "maxIterations"
      };
    actionStrings = tmp;
    }

  public Object clone() {
    ViscositySimulation newSim = new ViscositySimulation(graph, kp);
    newSim.copyFrom(this);
    return newSim;
    }    

  // ********************************************
  // * Viscosity of social links                *
  // *                                          *
  // * A model where a proportion of beliefs    *
  // * migrates across links each time step,    *
  // * followed by conversion of members who    *
  // * find no like-minded others.              *
  // *                                          *
  // ********************************************
  
  public double computeNextValue(KPNode node) { // for the viscosity simulation
    double beta = 0;
    double betaPrime = 0;
    
    // compute beta
    beta = readCurrentValue(node);
    
    // build list of neighbors for this node
    Vector neighbours = new Vector();
    ListIterator li = null;
    if (node.getChildren() != null)
      li = node.getChildren().listIterator();
    while ((li != null)&&(li.hasNext())) {
      KPLink l = (KPLink) li.next();
      // Links must be strictly stronger than the graph minimum; a node reached by both a child and
      // a parent link is added once, so a mutual pair counts as one neighbour.
      if ((l.strength > node.graph.minPositiveLinkStrength)
            && (!neighbours.contains(l.child))
            && (!l.child.hidden))
        neighbours.add(l.child);
      }
    if (node.getParents() != null)
      li = node.getParents().listIterator();
    while ((li != null) && (li.hasNext())) {
      KPLink l = (KPLink) li.next();
      if ((l.strength > node.graph.minPositiveLinkStrength)
            && (!neighbours.contains(l.parent))
            && (!l.parent.hidden))
        neighbours.add(l.parent);
      }

    // adjust beta to account for migration
    // first compute the sum of the migrants
    betaPrime = beta;
    // E.g. beta 0.6, neighbours at 0.2, 0.4 and 1.0, proportion 0.01: betaPrime = 0.6 - 3*0.006 +
    // 0.016 = 0.598.
    for (int i=0; i<neighbours.size(); i++) {
      betaPrime -= migrationProportion*beta;
      }
    for (int i=0; i<neighbours.size(); i++) {
      KPNode n = (KPNode) neighbours.get(i);
      betaPrime += migrationProportion*readCurrentValue(n);
      }

    // Adopters whose L_a sampled others are all non-adopters convert away with probability sigma:
    // 0.402^6 ≈ 0.00422, so conv_a ≈ 0.5*0.598*0.00422 ≈ 0.00126.
    double pia = Math.pow(1-betaPrime, L_a);
    double conv_a = sigma*betaPrime*pia;

    // Non-adopters whose L_n sampled others all adopt convert in with probability tau: 0.598^5 ≈
    // 0.0765, so conv_n ≈ 0.5*0.402*0.0765 ≈ 0.0154.
    double pin = Math.pow(betaPrime, L_n);
    double conv_n = tau*(1-betaPrime)*pin;
  
    // Continuing the example, 0.598 - 0.00126 + 0.0154 ≈ 0.612.
    return betaPrime - conv_a + conv_n;      
    }
  }
