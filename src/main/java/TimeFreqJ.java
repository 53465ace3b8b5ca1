/*
 * Shows a white-background wave panel whose content comes from a native peer built from this panel
 * and a multi-channel handle. Viewed channel, bandwidth and FFT exponent are all read and set
 * through native calls on that peer. The constructor creates the peer and installs the right-click
 * popup only when ConsoleOut.loadTF32JCmp() returns true; otherwise nativeH stays 0 and there is
 * no popup. The popup items open the dialog or step the FFT exponent, and dispose releases the
 * peer.
 */
import java.awt.Color;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.evvatia.dispatch.ActionDispatch;
import net.evvatia.plotlib.WaveWriter;

public class TimeFreqJ extends WavePanel implements WaveWriter.WriterImage {
	static final long serialVersionUID = 1L;
	/**
	 * Zero means no native peer: it is set by the constructor and cleared by dispose.
	 */
	private long nativeH = 0;
	/**
	 * Built eagerly with this panel as owner; setTFDlg can replace it.
	 */
	private JDialog TF_dlg = new TimeFreqDlg(this);
	
	private native long create(WavePanel wave_panel,long multi_chH);
	private native void dispose(long nativeH);
	
	public native int getViewedCh();
	public native void setViewedCh(int ch);
	public native int maxViewedCh();
	public native double getBW();
	public native void setBW(double BW);
	public native int getFFTExp();
	public native void setFFTExp(int fftExp);
	@Override
	public native void writeImage(WaveWriter ww, int x0, int y0, int dx, int dy, int scale);
	
	public long getNativeH() { return nativeH; }
	
	/**
	 * Reads the exponent natively and writes back one more, e.g. 10 becomes 11; no range check
	 * happens here.
	 */
	public void scaleUp() {
		setFFTExp(getFFTExp()+1);
	}
	
	public void scaleDn() {
		setFFTExp(getFFTExp()-1);
	}
	
	public void setTFDlg(JDialog dlg) {
		TF_dlg = dlg;
	}
	
	public void showTFDlg() {
		TF_dlg.setLocationRelativeTo(this);
    	TF_dlg.setVisible(true);
	}
	
	 protected JPopupMenu createPopup() {
		JPopupMenu popup = new JPopupMenu();
		JMenuItem m_item = new JMenuItem("TimeFreq");		
		popup.add(m_item);
		// The strings name methods of this class, so they must stay in step with showTFDlg,
		// scaleUp and scaleDn.
		ActionDispatch.connect(m_item,this,"showTFDlg");
		popup.addSeparator();
		m_item = new JMenuItem("Scale up");
		popup.add(m_item);
		ActionDispatch.connect(m_item,this,"scaleUp");
		m_item = new JMenuItem("Scale down");
		popup.add(m_item);
		ActionDispatch.connect(m_item,this,"scaleDn");
		return popup;
	}
	
	public TimeFreqJ(long multi_chH) {
		super(Color.WHITE);
		if (ConsoleOut.loadTF32JCmp()) {
			nativeH = create(this,multi_chH);
			setPopup(createPopup());
		}
	}
	
	public void dispose() {
		// The guard plus reset lets repeat calls pass harmlessly, so the native dispose runs once
		// per peer.
		if (nativeH != 0) dispose(nativeH);
		nativeH = 0;
	}
}
