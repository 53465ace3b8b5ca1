/*
 * Spinner for a channel number from 1 up to a set maximum, with a read-only text field; it hides
 * itself when the maximum is 1 or less.
 */
package net.evvatia;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class ChSelect extends JSpinner {
	
	static final long serialVersionUID = 1L;
	private SpinnerNumberModel spin_num;
	
	public void setMax(int max) {
		spin_num.setMaximum(max);		
		setVisible(max > 1);
	}
	
	public ChSelect() {
		JSpinner.DefaultEditor edt = (JSpinner.DefaultEditor) getEditor();
		edt.getTextField().setEditable(false);
		
		spin_num = (SpinnerNumberModel) getModel();
		spin_num.setMinimum(1);
		spin_num.setValue(1);
		// A negative step makes the up arrow lower the value.
		spin_num.setStepSize(-1);
	}
}
