/*
 * Runnable that fits morphSlider to the graph series: one major tick every morphSliderStepFactor
 * units, labelled 1..n, then it selects graph 0 and repaints.
 */
import java.util.Hashtable;

import javax.swing.JLabel;

final class KP$107 extends KPRunnable {
    KP$107(KP kp) {
        super(kp);
    }

    public void run() {     
        kp.morphSlider.setMinimum(0);
        kp.morphSlider.setMaximum(kp.kpgp.graphSeries.size() * kp.morphSliderStepFactor);
        kp.morphSlider.setMajorTickSpacing(kp.morphSliderStepFactor);
        kp.morphSlider.setPaintLabels(true);
        kp.morphSlider.setPaintTicks(true);
        Hashtable labelTable = new Hashtable();
        for (int i=0; i<kp.kpgp.graphSeries.size(); i++) {
            labelTable.put(new Integer(i * kp.morphSliderStepFactor), new JLabel((i+1)+""));
        }
        // The extra end tick wraps back to label 1: with 3 graphs and factor 10 the slider runs
        // 0..30, labelled 1, 2, 3 at 0, 10, 20 and 1 at 30.
        labelTable.put(new Integer(kp.kpgp.graphSeries.size() * kp.morphSliderStepFactor), new JLabel("1"));
        kp.morphSlider.setLabelTable(labelTable);
        kp.kpgp.setGraph(0);
        kp.repaint();    
    }
}
