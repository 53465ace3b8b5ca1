/*
 * Adds extra menu entries, two buttons and a launcher to TF32J, with each entry's click calling an
 * inherited method through a lambda.
 */
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class TF32JMod extends TF32J {
	protected TF32JMod(String[] appArgs, boolean main_window) {
		super(appArgs, main_window);
	}
	/**
	 * Public callers always get a secondary window; only main passes true.
	 */
	public TF32JMod(String[] appArgs) { this(appArgs, /* main_window => */false); }
	public TF32JMod() { this(null); }
	
	public static void main(String[] args) {
		// Starts a main window with a single fixed file-name argument.
		new TF32JMod(new String[] {"sine1k.voc"}, /* main_window */true); 
	}
	
	/**
	 * Returns the item so a caller could adjust it further, though extendMenu ignores it.
	 */
	private JMenuItem menuItem(JMenu filter_menu, String menu_entry, ActionListener action) {
		JMenuItem menuItem = new JMenuItem(menu_entry);
		menuItem.addActionListener(action);
		filter_menu.add(menuItem);
		return menuItem;
	}
	
	protected void extendMenu(JMenuBar menu_bar, JMenu menu) {
		menu.addSeparator();
		// Each click builds a new EyePlot with a fresh wave monitor rather than reusing one.
		menuItem(menu, "Output eye plot", e -> (new EyePlot()).setWaveMonitor(createWaveMonitor()));
		// Each modulation entry passes invoke the same first name and a different second name.
		menuItem(menu, "USB_modulate",    e -> invoke("ModDemod", "modSSB"));
		menuItem(menu, "USB demodulate",  e -> invoke("ModDemod", "demodSSB"));
		menuItem(menu, "DSB modulate",    e -> invoke("ModDemod", "modDSB"));
		menuItem(menu, "DSB demodulate",  e -> invoke("ModDemod", "demodDSB"));
		menuItem(menu, "FM modulate",     e -> invoke("ModDemod", "modFM"));
		menuItem(menu, "FM demodulate",   e -> invoke("ModDemod", "demodFM"));
		menuItem(menu, "FM PLL",          e -> invoke("ModDemod", "demodFMPLL"));
		addButton(new JButton("Open")).addActionListener(e -> openWaveDlg());
		addButton(new JButton("Zero")).addActionListener(e -> zeroWave());
		setSpecPreem(false); // No spectral preemphasis
	}
}
