/*
 * Steps each visible node's value as a weighted blend of its current value, its value at
 * initialization and the mean values of its visible neighbours along outgoing and incoming links.
 * The base class drives the loop: initialize records the starting values, then each iteration
 * calls computeNextValue per node. Values are read through readCurrentValue, which returns the
 * previous iteration's map, so every node sees the same prior state whatever the visiting order.
 * The public weights are named in actionStrings so the settings dialog and copyFrom can reach them
 * by name.
 */
import java.util.HashMap;
import java.util.ListIterator;

class SocialInfluenceSimulation extends Simulation {
  // a simulation of social influence combining each vertex's
  // initial belief, current belief and the beliefs of its neighbours
  
  HashMap initialValues = null;
  /**
   * These weights are not normalised: with the defaults and every value at 1, a node gets
   * 0.7*(0.2*1+0.8*1)+0.1*1 = 0.8.
   */
  public double relativeProportionOfInfluence = 0.7;
  public double relativeProportionOfInitialBelief = 0.1;
  public double relativeProportionOfCurrentBelief = 0.2;
  /**
   * Splits the neighbour term between parents (referers, this share) and children (referees, the
   * rest).
   */
  public double referrerProportion = 0.8;

  public SocialInfluenceSimulation(KPGraph g, KP k) {
    super(g, k);
    String[] tmp = {
      "Name of field used for initial shares", "initialShareField",
      "Name of field used for initial market values", "initialMarketField",
      "Relative proportion of influence component", "relativeProportionOfInfluence",
      "Relative proportion from initial beliefs", "relativeProportionOfInitialBelief",
      "Relative influence from ego's current belief", "relativeProportionOfCurrentBelief",
      "Relative influence of referees", "referrerProportion",
      "Stop after this many unchanged steps", "stopAfterNUnchangedSteps",
      "Max iterations (-1 means no maximum)", "maxIterations"
      };
    // Pairs of description and public field name, which copyFrom and printValues walk two at a
    // time.
    actionStrings = tmp;
    }

  public Object clone() {
    SocialInfluenceSimulation newSim = new SocialInfluenceSimulation(graph, kp);
    newSim.copyFrom(this);
    return newSim;
    }

  /**
   * The clone is taken after super.initialize has filled curValueMap with each visible node's
   * starting value, so every later step keeps pulling toward those values.
   */
  public void initialize(KPGraph g) {
    super.initialize(g);

    // SocialInfluenceSimulation needs to remember the vector of initial
    // values so it can use them in future steps.

    initialValues = (HashMap) curValueMap.clone();
    
    }

  public double computeNextValue(KPNode node) { // social influence version

    double totalRefererAdoption = 0;
    double totalRefererPossAdoption = 0;
    double totalRefereeAdoption = 0;
    double totalRefereePossAdoption = 0;

    // Children are the referees; hidden ones add to neither the sum nor the count.
    if (node.getChildren()!=null) {
      ListIterator li = node.getChildren().listIterator();
      while (li.hasNext()) {
        KPNode referee = ((KPLink) li.next()).child;
        if (!referee.hidden) {
          totalRefereePossAdoption++;
          totalRefereeAdoption += readCurrentValue(referee);
          }      
        }
      }
      
    if (node.getParents()!=null) {
      ListIterator li = node.getParents().listIterator();
      while (li.hasNext()) {
        KPNode referer = ((KPLink) li.next()).parent;
        if (!referer.hidden) {
          totalRefererPossAdoption++;
          totalRefererAdoption += readCurrentValue(referer);
          }
        }
      }
      
    double currentValue = readCurrentValue(node);
    double newValue = 0;
    double initialValue = ((Double) initialValues.get(node)).doubleValue();
    double refereeAttitude;
    // A side with no visible neighbours contributes an attitude of 0 instead of dividing by zero.
    if (totalRefereePossAdoption == 0)
      refereeAttitude = 0;
    else refereeAttitude = totalRefereeAdoption/totalRefereePossAdoption;
    double refererAttitude;
    if (totalRefererPossAdoption == 0)
      refererAttitude = 0;
    else refererAttitude = totalRefererAdoption/totalRefererPossAdoption;
    // E.g. referees at 1 and 0 give 0.5 and a single referer at 1 gives 1, so with 0.8 this is
    // 0.2*0.5+0.8*1 = 0.9.
    double otherInfluence = (1.0-referrerProportion)*refereeAttitude +
      referrerProportion*refererAttitude;
    // Current belief and neighbour influence share the influence slice; with defaults, current
    // 0.5, influence 0.9 and initial 0.4 give 0.7*(0.1+0.72)+0.04 = 0.614.
    newValue = relativeProportionOfInfluence*(relativeProportionOfCurrentBelief*currentValue +
      (1 - relativeProportionOfCurrentBelief)*otherInfluence) +
      relativeProportionOfInitialBelief*initialValue;
    return newValue;
    }
  
  }
