import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A frame that has settings in it.
 * This class is used to present the potentially
 * useful parameters of an object, e.g. by PolicySearch.
 */
class SettingsFrame implements ActionListener {
    ActionRow[] actions;
    JFrame settings;

    /** Asks the user to change the settings using settingsFrame,
     * which is constructed using actions in actionStrings into the object target.
     *
     * This method displays a window with this data, but aside from
     * copying the data between object fields and windows, it does not
     * do anything else like apply rules or act on ismulations.
     */
    public void settings(Object target, String[] actionStrings) {
	settings = new JFrame("Settings");
	JPanel p = new JPanel();// We put everything in here first, then in settings
	p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));

	JPanel buttonPanel = new JPanel();

	JPanel stuffPanel = new JPanel();
	stuffPanel.setLayout(new BoxLayout(stuffPanel,BoxLayout.Y_AXIS));

	// With a null list the frame created above is never shown.
	if (actionStrings==null) {
	    System.out.println("ActionStrings is null");
	    return;
	}

	// actionStrings holds label and field-name pairs, so its length must be even; 16 strings give
	// 8 rows.
	actions = new ActionRow[actionStrings.length/2];

	for (int i=0; i<actionStrings.length; i+=2) {
	    // Each row reads the current field value from target when it is built.
	    actions[i/2] = new ActionRow(this, actionStrings[i],actionStrings[i+1],target);
	    stuffPanel.add(actions[i/2]);
	}

	// Add the stuff panel to p
	p.add(stuffPanel);

	// Add the buttons to buttonPanel
	String[] arr ={"OK","Apply","Cancel"};
	for (int i=0; i< arr.length; i++) {
	    JButton b=new JButton(arr[i]);
	    buttonPanel.add(b);
	    b.addActionListener(this);
	    p.add(buttonPanel);
	}

	// Add p to settings
	settings.getContentPane().add(p);
	settings.pack();
	settings.setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
	// On OK, every ActionRow copies its value into its field
	if (e.getActionCommand().equals("OK")) {
	    for (int i=0; i<actions.length; i++) {
		actions[i].actionPerformed(e);
	    }
	}
	else if (e.getActionCommand().equals("Cancel")) {
	    settings.dispose();
	} else if (e.getActionCommand().equals("Apply")) {
	    apply();
	} else {
	    System.out.println("Unused action: "+e.getActionCommand());
	}
    }

    /**
     * apply changes in this frame to objects and do something about them.
     */
    public void apply() {}

    /** This class copies data between a textbox (obtained by declaring a new ActionRow)
     * and an object (using reflection). As a field name, any public field
     * of the target object will work.
     */
    static class ActionRow	extends JPanel implements ActionListener {
	String name;
	String fieldName;
	String typeName;

	// Using java.lang.reflect, we handle each field according to the
	// type it happens to have.
	Field field;
	Object target;
	JTextField jt;
	double value;
	String svalue;
	final SettingsFrame settingsFrame;

	// This row shows a value that is not tied to a field of any object
	public ActionRow(SettingsFrame frame, String lname, double initialValue) {
	    settingsFrame = frame;
	    fieldName=null;
	    typeName=null;
	    field = null;
	    name=lname;
	    add(new JLabel(name));
	    jt=new JTextField(10);
	    jt.setText(""+initialValue);
	    add(jt);
	    jt.addActionListener(this);
	}


	// A constructor for dealing with actions that
	// take field data from an arbitrary object.
	public ActionRow(SettingsFrame frame, String lname, String passedFieldName, Object passedTarget) {
	    settingsFrame = frame;
	    fieldName=null;
	    typeName=null;
	    field = null;
	    name=lname;
	    fieldName=passedFieldName;
	    target=passedTarget;
	    try {
		// getField finds public fields only, inherited ones included; if lookup fails, field stays
		// null and localAction writes nothing.
		field = passedTarget.getClass().getField(fieldName);
		typeName = field.getType().getName();
		add(new JLabel(name));
		jt=new JTextField(10);
		// Primitive types are matched by name; any other type shows its toString.
		if ("double".equals(typeName)) {
		    jt.setText(""+field.getDouble(target));
		} else if ("int".equals(typeName)) {
		    jt.setText(""+field.getInt(target));
		} else if ("boolean".equals(typeName)) {
		    jt.setText(""+field.getBoolean(target));
		} else {
		    jt.setText((field.get(target)).toString());
		}
		add(jt);
		jt.addActionListener(this);
	    } catch (Exception e) { // FIXME - check what exceptions may be thrown during reflection
		System.err.println("Caught "+e);
		System.err.println("Class was "+passedTarget.getClass());
	    }
	}

	public void actionPerformed(ActionEvent e) {
	    if (jt == null) return; // no field was found for this row, so it shows none
	    try {
		// When the text is not a number, svalue takes the new text while value keeps its previous
		// number.
		svalue=jt.getText();
		value=Double.parseDouble(svalue);
	    } catch (NumberFormatException nfe) {
		// Non-numeric text is kept in svalue; a number field keeps its value
		if ("double".equals(typeName) || "int".equals(typeName)) return;
	    }
	    localAction();
	}

	/** Handles the case where a field is set in the object target (but no objects
	 * need to be applied to anything else as a consequence of this change.
	 * */
	public void localAction() {
	    if (field!=null) {
		try {
		    if ("double".equals(typeName)) {
			field.setDouble(target,value);
		    } else if ("int".equals(typeName)) {
			// The cast truncates toward zero, so "2.9" stores 2.
			field.setInt(target, (int) value);
		    } else if ("boolean".equals(typeName)) {
			// Booleans use the raw text: only "true", in any case, gives true.
			field.setBoolean(target,Boolean.parseBoolean(svalue));
		    } else {
			// Other types receive the text itself, so only a String field can take it; a failed
			// write leaves the field as it was.
			field.set(target, svalue);
		    }
		} catch (Exception e) { // FIXME - check what exceptions may be thrown during reflection
		}
	    }
	}
    }
}
