/*
 * Dialog for choosing one measurement readout ("endpoints", "stats" or "RMS_dB") for one channel
 * of a MultiChJ. Opening it reads the channel from multi_ch.getDlgCh(), saves that channel's
 * current readout and checks the matching radio button. Each radio handler applies its readout to
 * multi_ch at once and unchecks the other two by hand, since the buttons share no group. Cancel
 * writes the saved readout back; OK only hides.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.evvatia.MiGLayoutDlg;
import net.evvatia.dispatch.ActionDispatch;

public class WaveChDlg extends MiGLayoutDlg {
	static final long serialVersionUID = 1L;
	private MultiChJ multi_ch;
	private int	ch_num;
	/**
	 * Every button gets this same fixed 76x24 size, because setButtonSize pins the minimum,
	 * preferred and maximum sizes together.
	 */
	private Dimension button_dim = new Dimension(76,24);
	private JRadioButton rbEndpoints = new JRadioButton("endpoints");
	private JRadioButton rbStats = new JRadioButton("stats");
	private JRadioButton rbRMSdB = new JRadioButton("RMS");
	private JButton btnOK = setButtonSize(new JButton("OK"),button_dim);
	private JButton btnCancel = setButtonSize(new JButton("Cancel"),button_dim);
	/**
	 * The channel's readout as it was when the dialog opened; onCancel restores it.
	 */
	private String ch_readout ;
	
	private JButton setButtonSize(JButton btn, Dimension dim) {
		btn.setMinimumSize(dim);
		btn.setPreferredSize(dim);
		btn.setMaximumSize(dim);
		return btn;
	}
		   
    /**
     * The change reaches multi_ch immediately, not on OK. Unchecking the selected button leaves
     * none checked and sends the empty readout "".
     */
    public void onEndpoints() {
    	if (rbEndpoints.isSelected()) {
    		rbStats.setSelected(false);
    		rbRMSdB.setSelected(false);
    		multi_ch.setReadout(ch_num, "endpoints");
    	} else {
    		multi_ch.setReadout(ch_num, "");
    	}  
    }
    
    /**
     * Same pattern as onEndpoints, for the "stats" readout.
     */
    public void onStats() {
    	if (rbStats.isSelected()) {
    		rbEndpoints.setSelected(false);
    		rbRMSdB.setSelected(false);
    		multi_ch.setReadout(ch_num, "stats");
    	} else {
    		multi_ch.setReadout(ch_num, "");
    	}   
    }
    
    /**
     * The button is labelled "RMS", but the readout string sent and matched is "RMS_dB".
     */
    public void onRMSdB() {
    	if (rbRMSdB.isSelected()) {
    		rbEndpoints.setSelected(false);
    		rbStats.setSelected(false);
    		multi_ch.setReadout(ch_num, "RMS_dB");
    	} else {
    		multi_ch.setReadout(ch_num, "");
    	} 
    }

    public void onOK() {
   		setVisible(false);
    }
    
	/**
	 * Undoes every radio change made while the dialog was open, then hides through onOK.
	 */
	public void onCancel() {
		multi_ch.setReadout(ch_num, ch_readout);
 		this.onOK();
	}

    /**
     * Every opening refreshes ch_num and the saved readout, so the channel stays fixed for as long
     * as the dialog is shown.
     */
    public void setVisible(boolean visible) {
    	if (visible == true) {
    		ch_num = multi_ch.getDlgCh();
    		ch_readout = multi_ch.getReadout(ch_num);
    		rbEndpoints.setSelected(ch_readout.equals("endpoints"));
    		rbStats.setSelected(ch_readout.equals("stats"));
    		// A readout matching none of the three strings, such as "", leaves all buttons
    		// unchecked.
    		rbRMSdB.setSelected(ch_readout.equals("RMS_dB"));
    	}
    	// Hiding skips the refresh and goes straight to the superclass.
    	super.setVisible(visible);
    }
    
	public WaveChDlg(MultiChJ mch) {
		super(mch, "Wave plot");
		multi_ch = mch;
	
		JPanel pnlMain = new JPanel();
		pnlMain.setPreferredSize(new Dimension(282,162));
		pnlMain.setLayout(new BorderLayout());
		
	    JPanel pnlReadouts = new JPanel();	//WaveReadouts Panel
	    pnlReadouts.setPreferredSize(new Dimension(0,42));
	    pnlReadouts.setLayout(new BoxLayout(pnlReadouts,BoxLayout.LINE_AXIS));
	    pnlReadouts.setBorder(BorderFactory.createEmptyBorder(0,8,20,4));
        pnlReadouts.add(new JLabel("Measure"));
        pnlReadouts.add(Box.createRigidArea(new Dimension(8,0)));
        pnlReadouts.add(rbEndpoints);
        pnlReadouts.add(rbStats);
        pnlReadouts.add(rbRMSdB);
        pnlMain.add(pnlReadouts,BorderLayout.SOUTH);
	    
	    JPanel pnlButton = new JPanel();	//Button Panel
	    pnlButton.setLayout(new BoxLayout(pnlButton,BoxLayout.PAGE_AXIS));
	    pnlButton.setBorder(BorderFactory.createEmptyBorder(0,10,10,10));
	    pnlButton.add(Box.createRigidArea(new Dimension(0,16)));
        pnlButton.add(btnOK);
        pnlButton.add(Box.createRigidArea(new Dimension(0,14)));
        pnlButton.add(btnCancel);
        pnlButton.add(Box.createRigidArea(new Dimension(0,14)));
        
		getContentPane().add(pnlMain,BorderLayout.CENTER);
		// The readout row sits along the bottom of the main area, with OK and Cancel stacked in a
		// column on the right.
		getContentPane().add(pnlButton,BorderLayout.EAST);
		
		ActionDispatch.connect(btnOK,this,"onOK");
        ActionDispatch.connect(btnCancel,this,"onCancel");
        
        // The handlers, not a button group, keep at most one readout selected.
        ActionDispatch.connect(rbEndpoints,this,"onEndpoints");
        ActionDispatch.connect(rbStats,this,"onStats");
        ActionDispatch.connect(rbRMSdB,this,"onRMSdB");
        // Sizes the dialog from the preferred sizes set above.
        pack();	
	}
}
