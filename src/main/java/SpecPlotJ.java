/*
 * Draws a 513-bin spectrum from a native peer and lets the user place a frequency cursor on it.
 * The constructor creates the native peer from a multi-channel handle, builds the controls, and
 * wires the checkboxes, the channel spinner and mouse drags to the on... handlers, which forward
 * choices to native methods. Each new spectrum arrives through setPlot, which rebuilds the x axis
 * when the top frequency changes and redraws the cursor. Every cursor move goes through
 * updateCursor, which starts a 200 ms timer; each tick refreshes the readouts and, while an arrow
 * button stays pressed, steps the cursor again.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

import net.evvatia.ChSelect;
import net.evvatia.dispatch.ActionDispatch;
import net.evvatia.plotlib.Plot2DJ;

/**
 * This is a Java class for plotting spectrum data.  
 * <p>This plot simply plots data provided by native code.
 * By way of the constructor, the user passes the handle of a multi-channel object to which this plot will attach.  
 * This plot then gets its display settings and values from the corresponding native object.
 *
 */
public class SpecPlotJ extends JPanel implements ChangeListener, ActionListener {
	static final long serialVersionUID = 1;

	private Plot2DJ plot = new Plot2DJ();
	private JPanel pnlPlot = new JPanel();
	private JPanel pnlCtrls = new JPanel();
	private JPanel pnlStats = new JPanel();
	private JPanel pnlLRCh = new JPanel();
	private JPanel pnlLR = new JPanel();
	private BasicArrowButton btnLeft = new BasicArrowButton(BasicArrowButton.WEST);
	private BasicArrowButton btnRight = new BasicArrowButton(BasicArrowButton.EAST);
	private JPanel pnlCh = new JPanel();
	private JLabel lblCh = new JLabel("Ch");
	private JLabel lblChSpace = new JLabel("freq step");
	private ChSelect spnCh = new ChSelect();
	private JCheckBox ckbHamming = new JCheckBox("Hamming");
	private JCheckBox ckb_preem = new JCheckBox("preem");
	private JTextField edtFreqdB = new JTextField();
	private JTextField edtFreqpk = new JTextField();
	private JTextField edtUser_1 = new JTextField();
	private JTextField edtUser_2 = new JTextField();
	private JTextField edtUser_3 = new JTextField();
	private Timer tmrReadout = new Timer(200, this);
	private DecimalFormat fmtD3 = new DecimalFormat("0.000");
	private DecimalFormat fmtD1 = new DecimalFormat("0.0");
	/**
	 * x holds bin frequencies in kHz and y holds dB values, so bin i sits at fn*i/512. setPlot
	 * replaces y with the caller's array, so y's length may differ from x's.
	 */
	private float[] x = new float[513];
	private float[] y = new float[513];
	private int ix = -1; //cursor index on plot
	private double fn = 0; //frequency at the right end of the x-axis (kHz)
	/**
	 * These indexes pick entries in yp and yp0.
	 */
	private final int dB_top = 0;
	private final int dB_bot = 1;
	private final int dB_ref = 2;
	private final int dB_step = 3;
	private double[] yp0 = new double[] {0, -100, -100, 10}; //y-range parameters: top, bot, ref, step
	private double[] yp = yp0.clone(); //current y-range parameters: top, bot, ref, step
	/**
	 * Stays 0 when the native peer was not created, and dispose then skips the native release.
	 */
	private long nativeH = 0;

	
	public long getNativeH() { 
		return nativeH; 
	}
	
	//------------------------------------- native implementations ----------------------------
	//-------------------------------------- native constructor ---------------------------------
	private native long create(long multi_chH, Object owner);
	//-------------------------------------- native destructor ---------------------------------
	private native void dispose(long handle);
	//-------------------------------------- native method implementations ----------------------------
	private native int maxViewedCh();
	public native int getViewedCh();
	private native void setViewedCh(int ch);
	private native void onCursorSet(int ix, int len_x); //pass -1 index for no cursor
	private native void setPreem(boolean preem);
	private native void setHamming(boolean hamming);
	private native double getCurFreq();
	private native double getCurdB();
	private native double getPeakFreq();
	private native double getPeakdB();
	private native double getPeakBW();
	//------------------------------------- Java implementations -----------------------------------------------
	
	private void updateCursor() {
		// The native side gets every index, including -1 and out-of-range values, before the line
		// is drawn.
		onCursorSet(ix, x.length); //-1 for no cursor
		if(0 <= ix && ix < x.length) {
			// Trace slot 9 holds the cursor line, so a setPlot call with nplot 9 would be replaced
			// here.
			plot.setPlot(new double[] {x[ix], x[ix]}, new double[] {yp[dB_top], y[ix]}, 9); //vert line from top of plot
		} else {
			plot.clearPlot(9); //no cursor
		}
		// A running timer refreshes the readouts 200 ms after any cursor move and keeps running
		// while an arrow button is held.
		if(!tmrReadout.isRunning())
			tmrReadout.start();
	}
	
	private double dBPk(float[] dB, int ix1, int ix2) {
		// Starting at -100 means bins at or below -100 dB never raise the peak, and an empty range
		// (ix2 < ix1) returns -100.
		double pk = -100;
		for(int i = ix1; i <= ix2; i++) {
			if(pk < dB[i]) pk = dB[i];
		}
		return pk;
	}
	
	/**
	 * Ripple is the largest rise of any bin above the range's mean power. Bins of 0 and -10 dB
	 * give a mean of 10*log10(0.55), about -2.6 dB, so the ripple is about 2.6.
	 */
	private double dBRpl(float[] dB, int ix1, int ix2) {
		double rpl = 0;
		double ref = dBPwr(dB, ix1, ix2, 1 + ix2 - ix1);
		for(int i = ix1; i <= ix2; i++) {
			if(rpl < dB[i] - ref)
				rpl = dB[i] - ref;
		}
		return rpl;
	}
	
	private double dBPwr(float[] dB, int ix1, int ix2, int len) {
		double pwr = 0;
		// 10/ln(10) converts natural logs to decibels, so exp(dB/dBscale) equals 10^(dB/10), the
		// linear power.
		double dBscale = 10 / Math.log(10);
		for(int i = ix1; i <= ix2; i++) {
			pwr += Math.exp(dB[i] / dBscale);
		}
		// The sum is divided by len, which need not equal the number of bins summed. When no bins
		// are summed, pwr stays 0 and -100 is returned.
		if(pwr > 0)
			return dBscale * Math.log(pwr / len);
		else
			return -100;
	}
	
	private String dBPartition(int ix1, int ix2) {
		String txt = "";
		double pdB = dBPk(y, ix1, ix2);
		// A partition that is empty, or whose peak is -100 dB or lower, shows blank text.
		if(pdB > -100) {
			// pwr divides by the whole spectrum length, so it is the partition's share of the
			// full-band mean. Two 0 dB bins out of 513 give about -24.1 dB.
			txt = " pk " + fmtD1.format(pdB) + "  rpl " + fmtD1.format(dBRpl(y, ix1, ix2)) + 
				"  pwr " + fmtD1.format(dBPwr(y, ix1, ix2, y.length)) + " dB"; 
		}
		return txt;
	}
	
	private void updateReadout() {
		String txt = "";
		if(0 <= ix && ix < x.length) {
			// The cursor readout is filled only for a cursor inside the bins; otherwise the field
			// is cleared.
			txt = fmtD3.format(getCurFreq()) + " kHz " + fmtD1.format(getCurdB()) + " dB";
		}
		edtFreqdB.setText(txt);
		// A negative peak frequency leaves the previous peak text in place.
		if(getPeakFreq() >= 0) {
			txt = fmtD3.format(getPeakFreq()) + " freq " + fmtD1.format(getPeakdB()) + " pk";
			edtFreqpk.setText(txt);
		}
		int ix1 = 0;
		// The left partition covers bins 0 to ix-1 and the right covers ix to the end. With no
		// cursor (ix -1) the left is empty and the right is the whole spectrum; with ix at
		// x.length the left covers every bin.
		int ix2 = Math.min(y.length - 1, ix - 1);
		edtUser_1.setText(dBPartition(ix1, ix2));
		ix1 = Math.max(0, ix);
		ix2 = y.length - 1;
		edtUser_2.setText(dBPartition(ix1, ix2));
		
		// Held arrow buttons auto-repeat: each tick steps once more, and updateCursor keeps the
		// timer alive. Releasing both buttons stops it.
		if(btnLeft.getModel().isPressed())
			onCurLeft();
		else if(btnRight.getModel().isPressed())
			onCurRight();
		else
			tmrReadout.stop();
	}

	public void setPlot(double fn, float[] y, int nplot) {
		// The x grid is recomputed only when fn changes, so frames with the same top frequency
		// just swap y. With fn 8, the bins are 8/512 = 0.015625 kHz apart.
		if(this.fn != fn) {
			this.fn = fn;
			plot.setRangeX(0, fn);
			// Vertical grid lines run every 1 kHz from 0 to (int)fn+1 and span the current
			// y-range.
			plot.setGridX(0, 1, 0, 1 + (int)fn, yp[dB_top], yp[dB_bot]);
			for(int i = 0; i < x.length; i++) {
				x[i] = (float)(fn * i / (x.length - 1));
			}
		}
		// The array is kept by reference, so later readouts see whatever the caller leaves in it.
		this.y = y;
		plot.setPlot(x, y, nplot);
		updateCursor();
	}
	
	public void mouseDrag(Point xy) {
		// The plot's x value is scaled to a bin; for example, 2 kHz with fn 8 gives (int)(512*2/8)
		// = 128. The cast truncates toward zero, and the snap below pulls -9 to -1 up to bin 0.
		ix = (int)((x.length - 1) * plot.getXVal(xy.x) / fn);
		//snap near zero or x.length
		if(-10 < ix && ix < 0)
			ix = 0;
		// Drags up to 9 bins past the right end park the cursor at x.length, which hides it but
		// keeps the left partition covering every bin.
		if(x.length < ix && ix < x.length + 10)
			ix = x.length;
		updateCursor();
	}
	
	public void onCurLeft() {
		// From no cursor, or one hidden past the right end, stepping left starts at the last bin. At
		// bin 0 the cursor stays put.
		if(ix < 0 || ix >= x.length)
			ix = x.length - 1;
		else if(ix > 0)
			ix--;
		updateCursor();
	}
	
	public void onCurRight() {
		// From no cursor, stepping right starts at bin 0. Stepping from the last bin goes to
		// x.length and hides the cursor, and it stays at x.length from there.
		if(ix < 0)
			ix = 0;
		else if(ix >= x.length)
			ix = x.length;
		else
			ix++;
		updateCursor();
	}
	
	public void onCh() {
		// Channels above the native maximum are ignored, so the native viewed channel stays
		// unchanged while the spinner shows the new value.
		int ch = (Integer)spnCh.getValue();
		if(ch <= maxViewedCh())
			setViewedCh(ch);
	}
	
	public void onSelectPreem() {
		setPreem(ckb_preem.isSelected());
	}
	
	public void onSelectHamming() {
		setHamming(ckbHamming.isSelected());
	}
	
	public void updateChSelect() {
		// A negative viewed channel is reset to 0 before the spinner is synced.
		if(getViewedCh() < 0)
			setViewedCh(0);
		spnCh.setMax(maxViewedCh());
		spnCh.setValue(getViewedCh());
		// With one channel or none, the "Ch" label is hidden and the "freq step" label shows
		// instead.
		lblCh.setVisible(maxViewedCh() > 1);
		lblChSpace.setVisible(!(maxViewedCh() > 1));
	}
	
	public boolean selectViewedCh(int ch) {
		// Only the upper bound is checked. The spinner is set first because onCh reads its value.
		if(ch <= maxViewedCh()) {
			spnCh.setValue(ch);
			onCh();
			return true;
		} else 
			return false;
	}
	public void selectHamming(boolean val) {
		ckbHamming.setSelected(val);
		onSelectHamming();
	}
	
	public void selectPreem(boolean val) {
		ckb_preem.setSelected(val);
		onSelectPreem();
	}
	
	public void setYRange(double[] yr) {
		// The spans from the current top are taken before yp is reset, so a one-value range keeps
		// the old bottom and reference offsets.
		double dbot = yp[dB_bot] - yp[dB_top];
		double dref = yp[dB_ref] - yp[dB_top];
		yp = yp0.clone();
		if(yr != null) {
			if(yr.length >= yp0.length) {
				yp = yr.clone();
			} else {
				yp = yp0.clone();
				System.arraycopy(yr, 0, yp, 0, yr.length);
				// For example, from {0,-100,-100,10}, yr {20} gives bot -80, ref -80 and step 10.
				if(yr.length == 1) {
					yp[dB_bot] = yp[dB_top] + dbot;
					yp[dB_ref] = yp[dB_top] + dref;
				}
				// With only top and bottom given, the reference moves to the bottom and the step
				// stays at the default of 10.
				if(yr.length == 2) yp[dB_ref] = yp[dB_bot];
			}
		}
		// This is the grid step count, truncated; for example, (0 - -100)/10 = 10.
		int nstep = (int)((yp[dB_top] - yp[dB_bot]) / yp[dB_step]);
		plot.setRangeY(yp[dB_top], yp[dB_bot]);
		plot.setGridY(yp[dB_ref], yp[dB_step], 0, nstep, 0, (x.length - 1));
		// The x grid is redrawn so its vertical lines span the new y-range.
		plot.setGridX(0, 1, 0, 1 + (int)fn, yp[dB_top], yp[dB_bot]);
		updateCursor();
	}
	
	public void setYRange() {
		setYRange(yp0);
	}

	public int getLength() {
		return (x.length);
	}
	
	public double getDkHz() {
		// This equals fn/512, and it is 0 before the first setPlot because x is all zeros.
		return (x[1] - x[0]);
	}
	
	public int getIndex(double fkHz) {
		// Values above fn are clamped to fn, and the result rounds to the nearest bin. For
		// example, 1 kHz with fn 8 gives (int)(0.499999+64) = 64.
		if(fkHz > fn) fkHz = fn;
		if(-1 < fkHz && fkHz < 0) fkHz = 0; //allow for minor round difference
		return (int)(0.499999 + (x.length - 1) * fkHz / fn);
	}
	
	public double getdB(int ix) {
		if(0 <= ix && ix < y.length)
			return y[ix];
		else
			return -100;
	}
	
	/**
	 * Set cursor position by index, rather than x-axis value.
	 * @param ix value within plot
	 * @return valid frequency value if valid range, otherwise -1
	 */
	public double setCursorIndex(int ix) {
		this.ix = ix; 
		updateCursor();
		// The index is stored even when out of range, so -1 or x.length hides the cursor.
		return (0 <= ix && ix < x.length ? x[ix] : -1);
	}
	
	public int getCursorIndex() {
		return ix;
	}
	
	
	//------------------------------- SpecPlotJ constructor ----------------------------------------------
	public SpecPlotJ(long multi_chH) {
		//define the UI and attach it to multi_chH object
		if(ConsoleOut.loadTF32JCmp()) 
			nativeH = create(multi_chH, this);
		
		int font_size = 11;
		int ctrls_width = 12 * font_size;
		Font pfont = new Font(null, Font.PLAIN, font_size);
		Font bfont = new Font(null, Font.BOLD, font_size);
		
		setLayout(new BorderLayout(0, 0));
		pnlPlot.setLayout(new BorderLayout(0, 0));
		
		pnlCtrls.setPreferredSize(new Dimension(ctrls_width, 0));
		add(pnlPlot, BorderLayout.CENTER); //add sub-panels to main containers
		add(pnlCtrls, BorderLayout.EAST);
		
		pnlPlot.add(plot);
		pnlPlot.add(pnlStats, BorderLayout.SOUTH);
		
		btnLeft.setPreferredSize(new Dimension(20, 20));
		btnLeft.setFont(bfont);
		btnRight.setPreferredSize(new Dimension(20, 20));
		btnRight.setFont(bfont);
		pnlLR.add(btnLeft);
		pnlLR.add(btnRight);
		lblCh.setPreferredSize(new Dimension(20, 20));
		spnCh.setPreferredSize(new Dimension(40, 20));
		lblChSpace.setFont(pfont);
		lblChSpace.setPreferredSize(new Dimension(60, 20));
		pnlCh.add(lblCh);
		pnlCh.add(spnCh);
		pnlCh.add(lblChSpace);
		pnlLRCh.add(pnlLR);
		pnlLRCh.add(pnlCh);
		pnlCtrls.add(pnlLRCh);
		btnLeft.addChangeListener(this);
		btnRight.addChangeListener(this);
		ActionDispatch.connect(spnCh, this, "onCh");
		// This syncs the spinner range, its value and the labels from the native viewed channel.
		updateChSelect();
		
		ckbHamming.setFont(bfont);
		ckbHamming.setPreferredSize(new Dimension(ctrls_width, 24));
		// Both checkboxes start out selected on screen.
		ckbHamming.setSelected(true);
		ActionDispatch.connect(ckbHamming, this, "onSelectHamming");
		pnlCtrls.add(ckbHamming);
		
		ckb_preem.setFont(bfont);
		ckb_preem.setPreferredSize(new Dimension(ctrls_width, 24));
		ckb_preem.setSelected(true);
		ActionDispatch.connect(ckb_preem, this, "onSelectPreem");
		pnlCtrls.add(ckb_preem);
		
		edtFreqdB.setPreferredSize(new Dimension(ctrls_width, 22));
		edtFreqdB.setFont(pfont);
		edtFreqdB.setEditable(false); //Java text tries to allow input
		pnlCtrls.add(edtFreqdB);
		edtFreqpk.setPreferredSize(new Dimension(ctrls_width, 22));
		edtFreqpk.setFont(pfont);
		edtFreqpk.setEditable(false); //Java text tries to allow input
		pnlCtrls.add(edtFreqpk);
		
		edtUser_1.setPreferredSize(new Dimension(17 * ctrls_width / 12, 18));
		edtUser_1.setFont(pfont);
		edtUser_1.setEditable(false); //Java text tries to allow input
		pnlStats.add(edtUser_1, BorderLayout.WEST);
		edtUser_2.setPreferredSize(new Dimension(17 * ctrls_width / 12, 18));
		edtUser_2.setFont(pfont);
		edtUser_2.setEditable(false); //Java text tries to allow input
		pnlStats.add(edtUser_2, BorderLayout.EAST);
		
		ActionDispatch.connectMouse(plot, this, "mouseDrag");
		// This applies the default y-range, draws both grids and runs updateCursor once, which
		// starts the readout timer.
		setYRange();
	}
	//----------------------------------------------- SpecPlotJ destructor ----------------------------------------
	public void dispose() {
		// The native peer is released only if it was created.
		if (nativeH != 0) dispose(nativeH);
	}
	//----------------------------------- event handlers ----------------------------

	public void stateChanged(ChangeEvent event) {
		if(event.getSource() == btnLeft) {
			// Change events also fire on arm and release. Acting only while pressed gives one
			// immediate step, and the timer started by updateCursor handles the repeats.
			if(btnLeft.getModel().isPressed())
				onCurLeft();
		} else if(event.getSource() == btnRight) {
			if(btnRight.getModel().isPressed())
				onCurRight();
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		// The readout timer is the only action source handled here.
		if(e.getSource() == tmrReadout)
			updateReadout();
	}
}
