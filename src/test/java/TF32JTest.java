/*
 * End-to-end tests of TF32J as a user and a script drive it. Components are found by class with
 * Harness.find, then clicked or fed events on the event thread. The tests cover opening files, new
 * plots, clamping of the screen and cursors, mouse drags, scroll arrows, the channel and
 * time-frequency dialogs, and the spectrum readouts. Where the display updates later, a test
 * sleeps or uses waitFor before it reads.
 */
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.Test;

/** The program TF32J as its user and a script drive it. */
public class TF32JTest extends Harness {

	@Test
	public void startOpensEveryArgumentAndShowsThePlots() throws Exception {
		File a = wav("start", 8000, 4000, 1000);
		start("-plot_writer", "PlottoEPS", a.getPath());
		assertEquals(1, tf.getNChan());
		edt(() -> {
			assertTrue(frame().isShowing());
			assertEquals(1, find(frame(), WaveChJ.class).size());
			assertEquals(1, find(frame(), TimeFreqJ.class).size());
			assertEquals(1, find(frame(), SpecPlotJ.class).size());
			// The file name is looked for in the second text area, not in the log.
			assertTrue(find(frame(), JTextArea.class).get(1).getText().contains("start.wav"));
		});
	}

	@Test
	public void openReadsChannelsAndRefusesAnUnreadableFile() throws Exception {
		start();
		assertTrue(tf.openWaveFile(wav("two", 16000, 3200, 500, 2000).getPath()));
		assertEquals(2, tf.getNChan());
		assertEquals(2, tf.maxViewedCh());
		assertEquals(3200, tf.getPrimaryMSamp());
		// 16000 Hz gives 1/16000 s, that is 0.0625 ms per sample.
		assertEquals(0.0625, tf.getPrimaryMs(), 1e-9);
		assertEquals(0.5, max(samples(2), 0, 3200), 0.01);
		File bad = new File("bad.wav");
		java.nio.file.Files.write(bad.toPath(), new byte[] {1, 2, 3});
		assertFalse(tf.openWaveFile(bad.getPath()));
		edt(() -> assertTrue(log().contains("File bad.wav cannot be opened")));
		// 40 more failures add enough log lines for the scroll bar to appear, and the channels
		// stay as they were.
		for (int i = 0; i < 40; i++) tf.openWaveFile(bad.getPath());
		edt(() -> {});
		edt(() -> assertTrue(find(frame(), javax.swing.JScrollPane.class).get(0).getVerticalScrollBar().isVisible()));
		assertEquals(2, tf.getNChan());
		assertTrue(tf.openWaveFile(wav("one", 8000, 100, 500).getPath()));
		// A one-channel file leaves only one channel panel showing.
		edt(() -> assertEquals(1, find(frame(), WaveChJ.class).stream().filter(p -> p.isShowing()).count()));
		tf.clearText();
		edt(() -> assertEquals("", log()));
	}

	@Test
	public void newPlotMakesBlankChannels() throws Exception {
		start();
		assertTrue(tf.newWavePlot(3, 0.5, 0.125));
		assertEquals(3, tf.getNChan());
		assertEquals(4000, tf.getPrimaryMSamp());
		assertEquals(0.0, max(samples(3), 0, 4000), 0);
		// A negative duration is refused, and the three channels stay.
		assertFalse(tf.newWavePlot(2, -1, 0.05));
		assertEquals(3, tf.getNChan());
	}

	@Test
	public void exitDisposesTheWindow() throws Exception {
		start();
		tf.newWavePlot(1, 0.1, 0.125);
		edt(() -> assertNotNull(frame()));
		tf.close();
		edt(() -> assertNull(frame()));
		assertEquals(0, tf.getNChan());
		// Already closed, so @After must not close it again.
		tf = null;
	}

	@Test
	public void timeFreqMaxGivesItMostOfTheHeight() throws Exception {
		start();
		tf.newWavePlot(1, 0.1, 0.125);
		edt(() -> {
			// The first radio button gives the time-frequency panel more than three times the
			// channel panel's height; the second brings it under twice.
			JRadioButton max = find(frame(), JRadioButton.class).get(0);
			max.doClick();
			frame().validate();
			assertTrue(first(TimeFreqJ.class).getSize().height > 3*first(MultiChJ.class).getSize().height);
			find(frame(), JRadioButton.class).get(1).doClick();
			frame().validate();
			assertTrue(first(TimeFreqJ.class).getSize().height < 2*first(MultiChJ.class).getSize().height);
		});
	}

	@Test
	public void screenZoomAndCursorsAreClampedToTheWave() throws Exception {
		start();
		tf.newWavePlot(1, 1.0, 1.0);
		// The plot is 1000 samples of 1 ms.
		tf.setScreen(new double[] {100, 500, 200, 300});
		assertEquals(100, tf.getIScn(), 0);
		assertEquals(500, tf.getFScn(), 0);
		assertEquals(200, tf.getICur(), 0);
		tf.zoomIn();
		// zoomIn halves the 400 ms span around its centre 300: 200 to 400.
		assertEquals(200, tf.getIScn(), 0);
		assertEquals(400, tf.getFScn(), 0);
		tf.zoomOut();
		tf.zoomOut();
		assertEquals(0, tf.getIScn(), 0);
		// The second zoomOut would give -100 to 700 around 300, so it is shifted to 0 to 800.
		assertEquals(800, tf.getFScn(), 0);
		tf.setScreen(new double[] {-50, 5000});
		assertEquals(0, tf.getIScn(), 0);
		assertEquals(1000, tf.getFScn(), 0);
		// Out-of-range values clamp to 0 and 1000, and the end cursor follows the screen end.
		assertEquals(1000, tf.getFCur(), 0);
		tf.setScreen(new double[] {400, 400});
		// A zero-width screen is widened to 2 ms.
		assertEquals(2, tf.getFScn() - tf.getIScn(), 0);
		tf.setICur(-5);
		tf.setFCur(250);
		assertEquals(0, tf.getICur(), 0);
		assertEquals(250, tf.getFCur(), 0);
	}

	@Test
	public void panelDrawsInTheColourAskedAndSurvivesAZeroSize() throws Exception {
		WavePanel p = new WavePanel(java.awt.Color.WHITE);
		// Colour 0 fills black.
		p.fillRect(0, 0, 4, 4, 0);
		java.awt.image.BufferedImage img = (java.awt.image.BufferedImage)p.getImageSelection().getTransferData(java.awt.datatransfer.DataFlavor.imageFlavor);
		assertEquals(0xFF000000, img.getRGB(1, 1));
		p.setSize(0, 10);
		// A zero width must not make the later drawing throw.
		p.componentResized(null);
		p.fillRect(0, 0, 1, 1, 0xFF0000);
	}

	@Test
	public void mouseDragsTheNearerCursorAndTheReadoutFollows() throws Exception {
		start();
		tf.newWavePlot(1, 1.0, 1.0);
		edt(() -> frame().validate());
		Thread.sleep(300);
		edt(() -> {
			WaveChJ p = first(WaveChJ.class);
			int w = p.getSize().width;
			// The press at a quarter of the width, about 250 ms, is nearer the start cursor at 0
			// than the end cursor at 1000, so the drag moves the start cursor to about 500.
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, w/4, 5, 1, false, MouseEvent.BUTTON1));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, 0, w/2, 5, 1, false, MouseEvent.BUTTON1));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, w/2, 5, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(500, tf.getICur(), 3);
		assertEquals(1000, tf.getFCur(), 0);
		Thread.sleep(400);
		// The readout is formatted as "0.000 ms  ", with two trailing spaces.
		String span = new java.text.DecimalFormat("0.000").format(tf.getFCur() - tf.getICur()) + " ms  ";
		edt(() -> assertEquals(span, readouts(first(MultiChJ.class)).get(0).getText()));
	}

	@Test
	public void scrollArrowHeldMovesTheScreenToTheEnd() throws Exception {
		start();
		tf.newWavePlot(1, 1.0, 1.0);
		tf.setScreen(new double[] {0, 100});
		BasicArrowButton right = find(first(MultiChJ.class), BasicArrowButton.class).stream()
				.filter(b -> b.getDirection() == BasicArrowButton.EAST).findFirst().get();
		edt(() -> {
			// Armed and pressed together act as a held arrow until pressed is cleared.
			right.getModel().setArmed(true);
			right.getModel().setPressed(true);
		});
		Thread.sleep(400);
		edt(() -> right.getModel().setPressed(false));
		double moved = tf.getIScn();
		// The screen has moved while held but has not reached the end.
		assertTrue(moved > 0 && moved < 900);
		Thread.sleep(200);
		// After release the screen stays put, and its 100 ms width is kept.
		assertEquals(moved, tf.getIScn(), 0);
		assertEquals(100, tf.getFScn() - tf.getIScn(), 0);
	}

	@Test
	public void channelMenuScalesAndTheDialogCancelRestoresTheReadout() throws Exception {
		start();
		tf.openWaveFile(wav("menu", 8000, 800, 1000).getPath());
		edt(() -> {
			WaveChJ p = first(WaveChJ.class);
			p.scaleUp();
			// Each scale step moves the y exponent by one: up gives -1, two steps down give +1.
			assertEquals(-1, first(MultiChJ.class).getYExp(1));
			p.scaleDn();
			p.scaleDn();
			assertEquals(1, first(MultiChJ.class).getYExp(1));
		});
		// invokeLater is used because showWaveDlg would block the event thread until the dialog
		// closes.
		javax.swing.SwingUtilities.invokeLater(() -> first(WaveChJ.class).showWaveDlg());
		waitFor(() -> showing(WaveChDlg.class) != null, 3000);
		edt(() -> {
			WaveChDlg d = showing(WaveChDlg.class);
			find(d, JRadioButton.class).get(1).doClick();
			// The readout changes as soon as the button is clicked, before OK.
			assertEquals("stats", first(MultiChJ.class).getReadout(1));
			assertTrue(label(first(WaveChJ.class)).startsWith("Ch 1  mean 0.0"));
			d.onOK();
		});
		javax.swing.SwingUtilities.invokeLater(() -> first(WaveChJ.class).showWaveDlg());
		waitFor(() -> showing(WaveChDlg.class) != null, 3000);
		edt(() -> {
			WaveChDlg d = showing(WaveChDlg.class);
			find(d, JRadioButton.class).get(2).doClick();
			assertEquals("RMS_dB", first(MultiChJ.class).getReadout(1));
			// actionPerformed(null) plays the Escape key, which restores the readout from before
			// this dialog.
			d.actionPerformed(null);      // Escape
			assertEquals("stats", first(MultiChJ.class).getReadout(1));
		});
	}

	static String label(WavePanel p) {
		try {
			// label_text is private, so it is read by reflection; any failure becomes an
			// AssertionError.
			java.lang.reflect.Field f = WavePanel.class.getDeclaredField("label_text");
			f.setAccessible(true);
			return (String)f.get(p);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void timeFreqMenuSetsFFTSizeAndTheDialogRefusesNoNumber() throws Exception {
		start();
		tf.openWaveFile(wav("tf", 8000, 800, 1000, 3000).getPath());
		edt(() -> {
			TimeFreqJ t = first(TimeFreqJ.class);
			t.scaleUp();
			assertEquals(10, t.getFFTExp());
			// Ten steps down stop at exponent 6.
			for (int i = 0; i < 10; i++) t.scaleDn();
			assertEquals(6, t.getFFTExp());
		});
		javax.swing.SwingUtilities.invokeLater(() -> first(TimeFreqJ.class).showTFDlg());
		waitFor(() -> showing(TimeFreqDlg.class) != null, 3000);
		edt(() -> {
			TimeFreqDlg d = showing(TimeFreqDlg.class);
			JTextField bw = find(d, JTextField.class).get(0);
			bw.setText("wide");
			// A text that is not a number is refused, and the field shows the old bandwidth again.
			assertFalse(d.enterBW());
			assertEquals("300", bw.getText());
			bw.setText("500");
			bw.postActionEvent();
			assertEquals(500, first(TimeFreqJ.class).getBW(), 0);
			net.evvatia.ChSelect ch = find(d, net.evvatia.ChSelect.class).get(0);
			// Stepping back from channel 1 selects channel 2.
			ch.setValue(ch.getPreviousValue());
			assertEquals(2, first(TimeFreqJ.class).getViewedCh());
			d.onCancel();
			// Cancel undoes both the bandwidth and the channel changes.
			assertEquals(300, first(TimeFreqJ.class).getBW(), 0);
			assertEquals(1, first(TimeFreqJ.class).getViewedCh());
		});
	}

	@Test
	public void spectrumPeaksAtTheToneOfTheChosenChannel() throws Exception {
		start();
		tf.openWaveFile(wav("spec", 16000, 4000, 1000, 3000).getPath());
		int i1 = tf.getSpecIndex(1.0), i3 = tf.getSpecIndex(3.0);
		// At 16 kHz the spectrum spans 8 kHz in 512 steps: 513 points, 8/512 kHz apart.
		assertEquals(513, tf.getSpecLength());
		assertEquals(8.0/512, tf.getSpecDkHz(), 1e-6);
		assertTrue(tf.getSpecdB(i1) > tf.getSpecdB(i3) + 40);
		assertEquals(1.0, tf.setSpecCursorIndex(i1), 1e-6);
		assertEquals(i1, tf.getSpecCursorIndex());
		edt(() -> {
			net.evvatia.ChSelect ch = find(first(SpecPlotJ.class), net.evvatia.ChSelect.class).get(0);
			assertEquals(1, ch.getValue());
			// After this click, channel 2's 3 kHz tone dominates the spectrum.
			find(ch, javax.swing.JButton.class).stream().filter(b -> b.getName().equals("Spinner.previousButton")).findFirst().get().doClick();
		});
		assertTrue(tf.getSpecdB(i3) > tf.getSpecdB(i1) + 40);
		// A channel past the last one is refused.
		assertFalse(tf.setSpecViewedCh(3));
		double ham = tf.getSpecdB(i3 + 8);
		tf.setSpecHamming(false);
		// Without the Hamming window, the level 8 bins from the tone rises by more than 10 dB.
		assertTrue(tf.getSpecdB(i3 + 8) > ham + 10);
		double preem = tf.getSpecdB(i3);
		tf.setSpecPreem(false);
		assertTrue(tf.getSpecdB(i3) < preem);
		// The readouts update later, so the test waits before reading them.
		Thread.sleep(400);
		edt(() -> {
			java.util.List<JTextField> t = readouts(first(SpecPlotJ.class));
			assertTrue(t.get(2).getText(), t.get(2).getText().startsWith("1.000 kHz"));
			assertTrue(t.get(3).getText(), t.get(3).getText().startsWith("3.000 freq"));
			assertTrue(t.get(1).getText(), t.get(1).getText().startsWith(" pk "));
		});
		edt(() -> first(SpecPlotJ.class).onCurRight());
		// onCurRight moves the cursor by one index.
		assertEquals(i1 + 1, tf.getSpecCursorIndex());
	}
}
