/*
 * Tests TF32JMod started on sine1k.voc. The file is copied into the working folder first, so that
 * the bare file name given as an argument can be found. The modulation menu items are clicked by
 * their text, and spectrum levels of the input tone are compared with the demodulated channels.
 * Playback is checked through the playback.wav file it writes.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;

import org.junit.Test;

/** TF32JMod started from the folder of sine1k.voc, its menu items, and playback. */
public class TF32JModTest extends Harness {

	private void startMod() throws Exception {
		// The source path is relative to the working folder the tests run in.
		Files.copy(new File("../../src/main/java/sine1k.voc").toPath(), new File("sine1k.voc").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		tf = new TF32JMod(new String[] {"sine1k.voc"});
		edt(() -> {});
	}

	private static void menu(String name) throws Exception {
		edt(() -> {
			// Looks through every menu in the bar and clicks each item whose text matches exactly;
			// nothing is clicked if none does.
			for (JMenuItem m : find(((javax.swing.JFrame)frame()).getJMenuBar(), JMenuItem.class))
				for (java.awt.Component c : m instanceof javax.swing.JMenu ? ((javax.swing.JMenu)m).getMenuComponents()
						: new java.awt.Component[0])
					if (c instanceof JMenuItem && name.equals(((JMenuItem)c).getText())) ((JMenuItem)c).doClick();
		});
	}

	@Test
	public void startsWithTheSineItsButtonsAndNoPreemphasis() throws Exception {
		startMod();
		assertEquals(1, tf.getNChan());
		assertEquals(11025, tf.getPrimaryMSamp());
		// 11025 samples at 1000/44100 ms per sample is 250 ms.
		assertEquals(1000/44100.0, tf.getPrimaryMs(), 0);
		edt(() -> {
			JMenuBar bar = ((javax.swing.JFrame)frame()).getJMenuBar();
			// getMenuComponentCount also counts separators.
			assertEquals(12, bar.getMenu(1).getMenuComponentCount());
			assertEquals("Output eye plot", ((JMenuItem)bar.getMenu(1).getMenuComponent(4)).getText());
			assertFalse(find(first(SpecPlotJ.class), JCheckBox.class).get(1).isSelected());
			JButton zero = null;
			for (JButton b : find(frame(), JButton.class)) if (b.getText().equals("Zero")) zero = b;
			zero.doClick();
		});
		assertEquals(0, max(samples(1), 0, 11025), 0);
	}

	@Test
	public void eyePlotPrintsFiftyRowsOfTheCursorRange() throws Exception {
		startMod();
		String out = stdout(() -> {
			menu("Output eye plot");
			// The condition is never true, so this only waits 500 ms for the output.
			waitFor(() -> false, 500);
		});
		String[] rows = out.substring(out.indexOf("Eye plot")).trim().split("\n");
		// The "Eye plot" line is followed by 50 rows; the last row's time is 49 samples,
		// 49*1000/44100 ms.
		assertEquals(51, rows.length);
		String[] last = rows[50].split("\t");
		assertEquals(5, last.length);
		assertEquals(49*1000/44100.0, Double.parseDouble(last[0]), 1e-6);
		assertEquals(-0.5, Double.parseDouble(last[1]), 0.01);
		assertEquals(0.5, Double.parseDouble(last[4]), 0.01);
	}

	/** The spectrum level of channel ch at f kHz. */
	private double level(int ch, double f) {
		// getSpecdB reads the viewed channel, so that channel is chosen first.
		tf.setSpecViewedCh(ch);
		return tf.getSpecdB(tf.getSpecIndex(f));
	}

	@Test
	public void dsbModulationAndDemodulationBringTheToneBack() throws Exception {
		startMod();
		tf.setICur(50);
		double tone = level(1, 1.0);
		menu("DSB modulate");
		menu("DSB demodulate");
		assertEquals(6, tf.getNChan());
		assertEquals(tone, level(4, 1.0), 3);
		// Channel 3 must be at least 20 dB below the tone at 1 kHz.
		assertTrue(level(3, 1.0) < tone - 20);
	}

	@Test
	public void usbModulationAndDemodulationBringTheToneBack() throws Exception {
		startMod();
		menu("USB_modulate");
		// The USB output is four times longer: 44100 samples.
		assertEquals(4*11025, samplesOf(2));
		menu("USB demodulate");
		tf.setICur(50);
		assertEquals(level(1, 1.0), level(3, 1.0), 6);
	}

	private int samplesOf(int ch) throws Exception {
		return samples(ch).length;
	}

	@Test
	public void fmAndThePllDemodulateTheTone() throws Exception {
		startMod();
		menu("FM modulate");
		// The FM output is sixteen times longer.
		assertEquals(16*11025, samplesOf(2));
		menu("FM demodulate");
		tf.setICur(100);
		double tone = level(1, 1.0);
		assertEquals(tone, level(3, 1.0), 3);
		assertTrue(level(3, 1.0) > level(3, 3.0) + 20);
		menu("FM PLL");
		assertTrue(level(3, 1.0) > level(3, 3.0) + 20);
		assertEquals(level(3, 1.0), level(4, 1.0), 3);
		// true appends the demodulator's output as a new channel, which must hold no NaN or
		// infinite value.
		assertTrue(tf.javaFilt(2, "FMDemodulator", new double[] {88200}, true));
		for (float v : samples(tf.getNChan())) assertTrue(Float.isFinite(v));
	}

	@Test
	public void playWritesTheCursorRangeAndStopEndsIt() throws Exception {
		startMod();
		File played = new File("playback.wav");
		played.delete();
		// Cursors at 10 and 60 ms span 50 ms, that is 50*44.1 = 2205 frames at 44.1 kHz.
		tf.setScreen(new double[] {0, 250, 10, 60});
		edt(() -> {
			find(first(MultiChJ.class), JButton.class).get(0).doClick();
			assertEquals("Stop", find(first(MultiChJ.class), JButton.class).get(0).getText());
		});
		waitFor(played::exists, 3000);
		AudioInputStream in = AudioSystem.getAudioInputStream(played);
		assertEquals(1, in.getFormat().getChannels());
		assertEquals(50*44.1, in.getFrameLength(), 1);
		in.close();
		edt(() -> assertEquals("Play", find(first(MultiChJ.class), JButton.class).get(0).getText()));
		played.delete();
		assertTrue(tf.newWavePlot(2, 2.0, 1000/44100.0));
		edt(() -> {
			find(first(MultiChJ.class), JRadioButton.class).get(0).doClick();
			find(first(MultiChJ.class), JButton.class).get(0).doClick();
		});
		// Stop is pressed 50 ms into a 2 s plot, so fewer than 44100 frames are written.
		Thread.sleep(50);
		edt(() -> find(first(MultiChJ.class), JButton.class).get(0).doClick());
		waitFor(played::exists, 3000);
		in = AudioSystem.getAudioInputStream(played);
		assertEquals(2, in.getFormat().getChannels());
		assertTrue(in.getFrameLength() < 44100);
		in.close();
	}
}
