/*
 * Shows an integer spinner with an ok button, and on each spinner change writes the value into a
 * public numeric field of a target object reached by reflection. Constructors either take a
 * starting value directly or read it from a named or passed field, then makeDialog builds and
 * shows the window. stateChanged stores the spinner value, calls localStateChanged to write the
 * field and then afterStateChanged, an empty hook an overriding class can fill; targetSpinObject
 * can likewise be overridden to redirect the write.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SpinDialog extends JDialog implements ChangeListener, ActionListener {
  JSpinner s;
  
  public int stateValue = 0;
  public int minValue = 0;
  public int initialValue = 0;

  public Field field = null;  // field of the target edited by the spinner, if any
  /**
   * Set only by setInitialValueFromField; it chooses the setter in localStateChanged, and while
   * empty no setter runs.
   */
  public String fieldTypeName = "";
  public Object target = null;
  
  /**
   * With no field, changes only update stateValue and call the hooks.
   */
  public SpinDialog(String title, int initialValue, Object g) {
    makeDialog(title, initialValue, g);
   }

  public SpinDialog(String title, int initialValue, int new_minValue, Object g) {
    minValue = new_minValue;
    makeDialog(title, initialValue, g);
   }

  /**
   * A missing field name is swallowed here, leaving field null and initialValue 0, so the spinner
   * starts at 0 and writes nothing.
   */
  public SpinDialog(String title, String fieldName, int new_minValue, Object g) {
    minValue = new_minValue;
    try {
      field = g.getClass().getField(fieldName);
      setInitialValueFromField(g);
      }
    catch (Exception e) { }
    makeDialog(title, initialValue, g);
    }

  public SpinDialog(String title, Field passedField, int new_minValue, Object g) {
    minValue = new_minValue;
    field = passedField;
    setInitialValueFromField(g);
    makeDialog(title, initialValue, g);
    }

  /**
   * Double and float values are truncated by the int cast, e.g. 2.7 shows as 2; other types leave
   * initialValue as it was.
   */
  public void setInitialValueFromField(Object g) {
    try {
      fieldTypeName = field.getType().getName();
      if ("double".equals(fieldTypeName))
        initialValue = (int) field.getDouble(g);
      else if ("int".equals(fieldTypeName)) 
        initialValue = field.getInt(g);
      else if ("long".equals(fieldTypeName)) 
        initialValue = (int) field.getLong(g);
      else if ("float".equals(fieldTypeName)) 
        initialValue = (int) field.getFloat(g);
      }
    catch(Exception e) {
      System.err.println("Slider caught "+e);
      }
    }
  
  /**
   * The initialValue parameter shadows the field of that name. No maximum is set, so values can
   * rise without bound; e.g. minValue 0 with initialValue -3 gives a floor of -3.
   */
  public void makeDialog(String title, int initialValue, Object g) {
    // the spinner works on integer values; the minimum is lowered
    // if the initial value lies below it

    target = g;
        
    JPanel p = new JPanel();
    setContentPane(p);
    
    SpinnerNumberModel snm = new SpinnerNumberModel();
    
    if (initialValue < minValue) minValue = initialValue;
    snm.setValue(new Integer(initialValue));
    snm.setMinimum(new Integer(minValue));
    s = new JSpinner(snm);
    s.addChangeListener(this);
    p.add(s);
    
    JButton ok = new JButton("ok");
    ok.setActionCommand("ok");
    ok.addActionListener(this);
    p.add(ok);

    setTitle(title);
    pack();
    setVisible(true);
    }
    
  public void stateChanged(ChangeEvent e) {
    // since this is a spin dialog, we do need to render the change
    stateValue = ((Integer) s.getModel().getValue()).intValue();
    localStateChanged();
    afterStateChanged();
    }
  
  /**
   * Only hides the dialog; the field already holds the last spinner value, so ok commits nothing
   * further.
   */
  public void actionPerformed(ActionEvent e) {
    // we assume there's really only one
    if ("ok".equals(e.getActionCommand()))
      setVisible(false);
    }

  public Object targetSpinObject() {
    return target;
    }
      
  /**
   * The field name is added to a KPGraph target's changedFields at most once, however many edits
   * occur.
   */
  public void localStateChanged() {
    if (field != null) {
      target = targetSpinObject();
      try {
        if ("double".equals(fieldTypeName))
          field.setDouble(target, stateValue);
        else if ("int".equals(fieldTypeName)) 
          field.setInt(target, stateValue);
        else if ("long".equals(fieldTypeName)) 
          field.setLong(target, stateValue);
        else if ("float".equals(fieldTypeName)) 
          field.setFloat(target, stateValue);
        if (target instanceof KPGraph) {
          KPGraph g = (KPGraph) target;
          if (!g.changedFields.contains(field.getName()))
            g.changedFields.add(field.getName());
          }
        }
      catch(Exception e) {
        System.err.println("Slider caught "+e);
        }
      }
    }
  
  public void afterStateChanged() { }
  }
