import java.util.Hashtable;

import javax.swing.JLabel;

final class KP$107 extends KPRunnable {
    final KP outer;

    KP$107(KP owner, KP kp) {
        super(kp);
        outer = owner;
    }

    public void run() {     
        outer.morphSlider.setMinimum(0);
        // Range is size × step factor: 3 graphs with factor 10 give 0–30, ticks every 10, and
        // labels 1, 2, 3 at 0, 10, 20.
        outer.morphSlider.setMaximum(outer.kpgp.graphSeries.size() * outer.morphSliderStepFactor);
        outer.morphSlider.setMajorTickSpacing(outer.morphSliderStepFactor);
        outer.morphSlider.setPaintLabels(true);
        outer.morphSlider.setPaintTicks(true);
        Hashtable labelTable = new Hashtable();
        for (int i=0; i<outer.kpgp.graphSeries.size(); i++) {
            labelTable.put(new Integer(i * outer.morphSliderStepFactor), new JLabel((i+1)+""));
        }
        // The end of the range is labelled 1 again, matching the first graph's label.
        labelTable.put(new Integer(outer.kpgp.graphSeries.size() * outer.morphSliderStepFactor), new JLabel("1"));
        outer.morphSlider.setLabelTable(labelTable);
        outer.kpgp.setGraph(0);
        outer.repaint();    
    }
}
