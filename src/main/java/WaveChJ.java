/*
 * A grey-labelled wave panel for one channel of a MultiChJ. Its popup items forward to the owning
 * MultiChJ along with this panel's channel number, so the dialog and the scaling act through the
 * owner.
 */
import java.awt.Color;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import net.evvatia.dispatch.ActionDispatch;

public class WaveChJ extends WavePanel {
	static final long serialVersionUID = 1L;
	/**
	 * Passed to WavePanel as the label background colour.
	 */
	public final static Color wave_color = new Color(0xC0, 0xC0, 0xC0);
	private MultiChJ multi_ch = null;
	private int	ch_num;

	public void showWaveDlg() {
		multi_ch.showWaveDlg(ch_num);
	}
	
	public void scaleUp() {
		multi_ch.scaleUp(ch_num);
	}
	
	public void scaleDn() {
		multi_ch.scaleDn(ch_num);
	}

	public JPopupMenu createPopup() {
		JPopupMenu popup = new JPopupMenu();
		JMenuItem m_item = new JMenuItem("Wave plot");
		ActionDispatch.connect(m_item,this,"showWaveDlg");
		popup.add(m_item);
		popup.addSeparator();
		m_item = new JMenuItem("Scale up");
		popup.add(m_item);
		ActionDispatch.connect(m_item,this,"scaleUp");
		m_item = new JMenuItem("Scale down");
		popup.add(m_item);
		ActionDispatch.connect(m_item,this,"scaleDn");
		return popup;
	}
	
	public WaveChJ(MultiChJ mc, int ch) {
		super(wave_color);
		multi_ch = mc;
		ch_num = ch;
		// The popup is built after multi_ch and ch_num are set; its handlers read them only when
		// an item is chosen.
		setPopup(createPopup());
	}
}
