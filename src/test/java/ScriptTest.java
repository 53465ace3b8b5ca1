/*
 * Drives TF32J through its script methods, reading channel samples back through a wave monitor.
 * Signals come from the built-in generators, from wave files made by Harness.wav, or from filters
 * named by string. Each bad name, library or channel is checked to return false and to leave the
 * channel count as it was.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.evvatia.plotlib.WaveWriter;

import org.junit.Test;

/** TF32J driven from a script: generators, filters, wave sources, plot files, monitors. */
public class ScriptTest extends Harness {

	private void newPlot(int nch, int n) throws Exception {
		start();
		// n/8000 seconds at 0.125 ms per sample gives n samples; for example, 8192/8000 s is 8192
		// samples.
		assertTrue(tf.newWavePlot(nch, n/8000.0, 0.125));
	}

	@Test
	public void generatorsWriteSquareImpulseAndZeros() throws Exception {
		newPlot(2, 8192);
		tf.squareGen();
		float[] s = samples(1);
		// The square wave's period is 4096 samples: +1 for samples 0 to 2047 and -1 from 2048.
		assertEquals(1, s[0], 0);
		assertEquals(1, s[2047], 0);
		assertEquals(-1, s[2048], 0);
		assertEquals(1, s[4096], 0);
		tf.impulseGen();
		s = samples(1);
		assertEquals(1, s[0], 0);
		assertEquals(0, s[1], 0);
		assertEquals(1, s[4096], 0);
		// Pulses at samples 0 and 4096 sum to 2.
		assertEquals(2.0, sum(s), 0);
		tf.vocFilt(2, "SquareGenI", new double[] {100, 0.5}, false);
		// zeroWave must clear channel 1 and also channel 2, which vocFilt has just added.
		tf.zeroWave();
		assertEquals(0, max(samples(1), 0, 8192) + max(samples(2), 0, 8192), 0);
	}

	static double sum(float[] s) {
		double t = 0;
		for (float v : s) t += v;
		return t;
	}

	@Test
	public void plotWaveWritesTheOscillogramAndTheSpectrogram() throws Exception {
		File eps = new File("TF32J.eps"), emf = new File("TF32J.emf");
		eps.delete();
		emf.delete();
		start("-plot_writer", "PlottoEMF", wav("plot", 8000, 800, 1000).getPath());
		try {
			assertTrue(tf.plotWave());
			assertTrue(emf.length() > 1000);
		} finally {
			// WaveWriter and PlotDecorator each hold a writer setting, so both are set back.
			WaveWriter.setPlotWriter("PlottoEPS");
			net.evvatia.plotlib.PlotDecorator.setPlotWriter("PlottoEPS");
		}
		assertTrue(tf.plotWave());
		String ps = new String(Files.readAllBytes(eps.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(ps.startsWith("%!PS"));
		// ">> image" comes from the spectrogram; more than 1000 " l" line segments come from the
		// oscillogram.
		assertTrue(ps.contains(">> image"));
		assertTrue(ps.split(" l\n", -1).length > 1000);
	}

	@Test
	public void javaFiltersRunByNameOrObjectAndTalkToTheLog() throws Exception {
		newPlot(1, 1000);
		tf.vocFilt(1, "SquareGenI", new double[] {500, 1, -1}, false);
		assertTrue(tf.javaFilt("FIRFilter", new double[] {10}));
		float[] s = samples(1);
		// The result is a symmetric pulse centred on sample 500: 1/21 at the peak, falling off,
		// and zero 11 samples away.
		assertEquals(1/21.0, s[500], 1e-6);
		assertEquals(s[495], s[505], 1e-7);
		assertTrue(s[510] > 0 && s[500] > s[505] && s[505] > s[510]);
		assertEquals(0, s[511], 0);
		edt(() -> assertTrue(log().contains("FIRFilter.Init NonCausal.Init 0.125")));
		tf.impulseGen();
		assertTrue(tf.sisoFilt(new LP1st(), new double[] {0.5, 1, 0}));
		s = samples(1);
		// With these parameters, each output sample is half of the one before: 1, 0.5, 0.25.
		assertArrayEquals(new float[] {1, 0.5f, 0.25f}, java.util.Arrays.copyOf(s, 3), 1e-6f);
		// true adds the output as a new channel 2, whose absolute values should sum to about 100.
		assertTrue(tf.javaFilt(1, "RandomImpulse", new double[] {10, 1}, true));
		assertEquals(2, tf.getNChan());
		assertEquals(100, sum(abs(samples(2))), 2);
		assertFalse(tf.javaFilt("NoSuchFilter"));
		assertFalse(tf.dllFilt(1, "NoSuchLib", "X", "", null, false));
		assertFalse(tf.javaFilt(5, "FIRFilter", new double[] {1}, false));
		assertEquals(2, tf.getNChan());
	}

	static float[] abs(float[] s) {
		float[] a = s.clone();
		for (int i = 0; i < a.length; i++) a[i] = Math.abs(a[i]);
		return a;
	}

	@Test
	public void notchRemovesItsToneAndKeepsTheOthers() throws Exception {
		start();
		tf.openWaveFile(wav("notch", 8000, 8000, 400).getPath());
		assertTrue(tf.vocFilt(1, "FIRNotchI", new double[] {400, 401}, false));
		assertTrue(max(samples(1), 1000, 7000) < 0.01);
		tf.openWaveFile(wav("pass", 8000, 8000, 1500).getPath());
		assertTrue(tf.vocFilt(1, "FIRNotchI", new double[] {400, 401}, false));
		assertEquals(0.5, max(samples(1), 1000, 7000), 0.02);
	}

	@Test
	public void waveSourcesResampleAddSubtractAndFillChannels() throws Exception {
		start();
		tf.openWaveFile(wav("src", 8000, 800, 500).getPath());
		WaveSourceJ src = tf.getWaveSourceJ(1);
		assertTrue(src.resample(1, 4));
		tf.setWaveSourceJ(1, src);
		// resample(1, 4) turns 800 samples into 3200 and 0.125 ms into 0.03125 ms per sample.
		assertEquals(3200, tf.getPrimaryMSamp());
		assertEquals(0.03125, tf.getPrimaryMs(), 1e-9);
		assertEquals(0.5, max(samples(1), 400, 2800), 0.02);
		WaveSourceJ a = tf.getWaveSourceJ(1);
		assertTrue(a.add(new WaveSourceJ(a)));
		// Setting channel 4 while only one exists creates channels 2 and 3, which stay silent;
		// adding a copy doubles 0.5 to 1.0.
		tf.setWaveSourceJ(4, a);
		assertEquals(4, tf.getNChan());
		assertEquals(1.0, max(samples(4), 400, 2800), 0.04);
		assertEquals(0, max(samples(3), 0, 3200), 0);
		WaveSourceJ d = tf.getWaveSourceJ(1);
		assertTrue(d.sub(tf.getWaveSourceJ(1)));
		// A source built with 0 is refused by add.
		assertFalse(d.add(new WaveSourceJ(0)));
		tf.setWaveSourceJ(2, d);
		assertEquals(0, max(samples(2), 0, 3200), 0);
		WaveSourceJ down = tf.getWaveSourceJ(1);
		// resample(4, 1) brings 3200 samples back to 800.
		assertTrue(down.resample(4, 1));
		assertTrue(down.javaFilt("FIRFilter", new double[] {2}));
		tf.setWaveSourceJ(1, down);
		assertEquals(800, tf.getPrimaryMSamp());
		assertEquals(4, tf.getNChan());
	}

	@Test
	public void invokeAndCreateObjectFindClassesByName() throws Exception {
		assertTrue(TF32J.createObject("LP1st") instanceof LP1st);
		assertTrue(new ClassLoad().newInst("LP1st") instanceof LP1st);
		start();
		String out = stdout(() -> {
			assertNull(TF32J.createObject("NoSuch"));
			tf.invoke("NoSuch", "run");
		});
		// An unknown class prints a message and gives null rather than throwing.
		assertTrue(out.contains("Class NoSuch not found"));
		assertTrue(out.contains("Method run in object of class NoSuch not found"));
		tf.openWaveFile(wav("inv", 8000, 800, 500).getPath());
		tf.invoke("ModDemod", "upsample");
		// 800 samples become 12800, sixteen times as many.
		assertEquals(12800, tf.getPrimaryMSamp());
	}

	/** A notify object of a wave monitor. */
	public static class Notified extends Collect {
		public int msamp = -1, fcur = -1;
		public void onNewWave(int msamp, double ms) { this.msamp = msamp; }
		public void onCursors(int iscn, int fscn, int icur, int fcur, int pcur) { this.fcur = fcur; }
	}

	@Test
	public void waveMonitorGetsNoticesAndTransmits() throws Exception {
		start();
		tf.openWaveFile(wav("mon", 8000, 3000, 500).getPath());
		Notified n = new Notified();
		edt(() -> tf.createWaveMonitor().setNotify(n));
		// Notices arrive later, so the test polls until fcur is set.
		waitFor(() -> n.fcur >= 0, 2000);
		assertEquals(3000, n.msamp);
		assertEquals(3000, n.fcur);
		tf.setFCur(100);
		// 100 ms at 0.125 ms per sample is sample 800.
		assertEquals(800, n.fcur);
		float[] s = samples(1);
		assertEquals(3000, s.length);
		// The file's amplitude is 16384/32768 = 0.5.
		assertEquals(0.5*Math.sin(2*Math.PI*500*7/8000), s[7], 1e-4);
	}
}
