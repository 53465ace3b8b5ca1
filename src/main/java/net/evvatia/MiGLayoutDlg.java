/*
 * Modal, fixed-size dialog base laid out with MigLayout, with helpers that add a component under a
 * layout constraint string and return it. Escape, any ActionEvent sent to the dialog and the
 * window close button all call onCancel. It does nothing here, so subclasses decide whether to
 * close.
 */
package net.evvatia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class MiGLayoutDlg extends JDialog implements ActionListener {

	static final long serialVersionUID = 1L;
	
	protected JLabel	addLabel	(String txt, String layout) {return (JLabel) addComponent(new JLabel(txt), layout);}
	protected JButton	addButton	(String txt, String layout) {return (JButton) addComponent(new JButton(txt), layout);}
	protected JTextField addTextField(int cols, String layout) {return (JTextField) addComponent(new JTextField(cols), layout);}
	
	protected JComponent addComponent(JComponent cmp, String layout) {
		getContentPane().add(cmp, layout);
		return cmp;
	}
	
	protected void onCancel() {}
	
	@Override
	public void actionPerformed(ActionEvent e) {onCancel();}

	/**
	 * Not calling super means WindowListeners and the default close operation are skipped for
	 * every window event.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) onCancel();
	}	
	
	public MiGLayoutDlg(JComponent parent, String title)
	{
		// The owner is the frame holding parent, found through JOptionPane.getFrameForComponent.
		super(JOptionPane.getFrameForComponent(parent), title, true);
		getContentPane().setLayout(new MigLayout());
		getRootPane().registerKeyboardAction(this, 
												 KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
												 JComponent.WHEN_IN_FOCUSED_WINDOW);
		setResizable(false);		
	}
}
