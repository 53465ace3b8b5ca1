/*
 * Unit tests for the net.evvatia DSP classes and plot writers, each building its object directly
 * without the main window. The plot tests share a 1 by 1 plot with a diagonal and a quarter grid,
 * written through PlotDecorator under a chosen file stem. The writer is switched by class name
 * with the static setPlotWriter, so each switch is undone in finally to leave later tests on
 * PlottoEPS. The filter tests feed known arrays and compare the outputs value by value.
 */
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.evvatia.DSP.FFT;
import net.evvatia.DSP.InPlace;
import net.evvatia.DSP.LPC;
import net.evvatia.DSP.NonCausal;
import net.evvatia.plotlib.Convex;
import net.evvatia.plotlib.Plot2DJ;
import net.evvatia.plotlib.PlotDecorator;
import net.evvatia.plotlib.PlotSlider;
import net.evvatia.plotlib.WaveWriter;

import org.junit.Test;

/** The library net.evvatia and the plot writers. */
public class LibraryTest {

	static PlotDecorator plot() throws Exception {
		return plot("library");
	}

	/** A plot with a diagonal line and a grid, written as name. */
	static PlotDecorator plot(String name) throws Exception {
		Plot2DJ p = new Plot2DJ();
		p.setRangeX(0, 1);
		p.setRangeY(0, 1);
		p.setGridX(0, 0.25, 0, 4, 0, 1);
		java.awt.EventQueue.invokeAndWait(() -> p.setPlot(new double[] {0, 1}, new double[] {0, 1}, 1));   // posted from other threads
		return new PlotDecorator(p) {
			// Only the stem is given; the extension comes from the active writer, so "library"
			// becomes library.eps under PlottoEPS and library.emf under PlottoEMF.
			protected String plotFname() { return name; }
		};
	}

	@Test
	public void plotWritersWriteTheLineAndGrid() throws Exception {
		File eps = new File("library.eps"), emf = new File("library.emf");
		plot().toGraphicsFile();
		String ps = new String(Files.readAllBytes(eps.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(ps.startsWith("%!PS"));
		// The assertions expect device coordinates 0.5 to 1024.5, so the grid line at x = 0.25
		// lands at 0.25*1024 + 0.5 = 256.5.
		assertTrue(ps.contains(".500000 .500000 m\n1024.50 1024.50 l"));
		assertTrue(ps.contains("256.500 .500000 m\n256.500 1024.50 l"));
		PlotDecorator.setPlotWriter("PlottoEMF");
		try {
			plot().toGraphicsFile();
		} finally {
			PlotDecorator.setPlotWriter("PlottoEPS");
		}
		byte[] b = Files.readAllBytes(emf.toPath());
		// An EMF header carries the signature " EMF" at byte offset 40.
		assertEquals(" EMF", new String(b, 40, 4, StandardCharsets.ISO_8859_1));
		PlotDecorator.setPlotWriter("NoSuchWriter");
		try {
			// An unknown writer class is reported on System.out instead of thrown, which is why
			// stdout captures it.
			assertTrue(Harness.stdout(() -> plot().toGraphicsFile()).contains("Unable to load class NoSuchWriter"));
		} finally {
			PlotDecorator.setPlotWriter("PlottoEPS");
		}
	}

	@Test
	public void aFileThatCannotBeOpenedIsReportedAndAReopenedOneKeepsItsColour() throws Exception {
		PlotDecorator none = plot("nodir/library");
		// A path inside a missing folder is reported with its FileNotFoundException by both
		// writers, not thrown.
		assertTrue(Harness.stdout(none::toGraphicsFile).contains("Unable to open nodir/library: java.io.FileNotFoundException"));
		PlotDecorator.setPlotWriter("PlottoEMF");
		try {
			assertTrue(Harness.stdout(none::toGraphicsFile).contains("Unable to open nodir/library: java.io.FileNotFoundException"));
		} finally {
			PlotDecorator.setPlotWriter("PlottoEPS");
		}
		WaveWriter w = new WaveWriter();
		// The same writer opens two files in turn; the red fill must still appear as an RG colour
		// in the second file, not only in the first.
		for (String f : new String[] {"first", "second"}) {
			assertTrue(w.openFile(f, 100, 100));
			w.fillRect(0, 0, 10, 10, 0xFF0000);
			w.closeFile();
		}
		assertTrue(new String(Files.readAllBytes(new File("second.eps").toPath()), StandardCharsets.ISO_8859_1).contains("1.00000 0.00000 0.00000 RG"));
	}

	@Test
	public void clipboardGetsAnImageOfThePlot() throws Exception {
		plot().toClipboard();
		BufferedImage img = (BufferedImage)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		// The image is 1025 pixels square, matching coordinates 0 to 1024; pixel (512, 512) lies
		// on the black diagonal and (700, 300) lies off the diagonal and every grid line.
		assertEquals(1025, img.getWidth());
		assertEquals(1025, img.getHeight());
		assertEquals(0xFF000000, img.getRGB(512, 512));
		assertEquals(0xFFFFFFFF, img.getRGB(700, 300));
	}

	@Test
	public void clearPlotOffTheEventThreadTakesAnySlot() throws Exception {
		Plot2DJ p = new Plot2DJ();
		// clearPlot is called off the event thread; the empty invokeAndWait makes the test wait
		// until whatever it posted has run.
		p.clearPlot(40);
		java.awt.EventQueue.invokeAndWait(() -> {});
	}

	@Test
	public void sliderMarkerFollowsItsValue() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(LibraryTest::slider);
	}

	static void slider() {
		PlotSlider s = new PlotSlider(0, 10, 1, 0, 10);
		s.setSize(20, 101);
		s.restoreScale();
		s.setVal(2.5);
		BufferedImage img = new BufferedImage(20, 101, BufferedImage.TYPE_INT_RGB);
		s.paint(img.getGraphics());
		// The red marker must be at the pixel row for 2.5 and not at the row for 0.
		int y = s.getYPix(2.5);
		assertEquals(0xFFFF0000, img.getRGB(10, y));
		assertNotEquals(0xFFFF0000, img.getRGB(10, s.getYPix(0)));
	}

	@Test
	public void convexKeepsOnlyTheHullAndClosesIt() {
		double[][] got = new double[2][];
		Plot2DJ p = new Plot2DJ() {
			public void setPlot(double[] x, double[] y, int ip) { got[0] = x; got[1] = y; }
		};
		Convex c = new Convex();
		assertTrue(c.addPoint(0, 0));
		assertTrue(c.addPoint(2, 0));
		assertTrue(c.addPoint(2, 2));
		assertTrue(c.addPoint(0, 2));
		// (1, 1) lies inside the square, so it is refused; (1, 3) lies outside and widens the
		// hull.
		assertFalse(c.addPoint(1, 1));
		assertTrue(c.addPoint(1, 3));
		c.plot(p, 1);
		int n = got[0].length;
		assertEquals(got[0][0], got[0][n - 1], 0);
		assertEquals(got[1][0], got[1][n - 1], 0);
		java.util.Set<String> pts = new java.util.TreeSet<>();
		// The hull repeats its first point at the end, so only the first n - 1 points are
		// compared, as a set, which ignores the start point and the order.
		for (int i = 0; i < n - 1; i++) pts.add(got[0][i] + "," + got[1][i]);
		assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("0.0,0.0", "2.0,0.0", "2.0,2.0", "1.0,3.0", "0.0,2.0")), pts);
	}

	@Test
	public void fftPeaksAtTheSineBin() {
		FFT f = new FFT();
		float[] s = new float[1024];
		for (int i = 0; i < s.length; i++) s[i] = (float)Math.sin(2*Math.PI*40*i/1024);
		// 1024 samples give 513 bins, 0 to 512; a sine of 40 cycles per 1024 samples peaks in bin
		// 40, and the Hamming window keeps bin 60 more than 40 dB lower.
		float[] dB = f.dB(f.rFFT(f.normHamming(s)));
		assertEquals(513, dB.length);
		int k = 0;
		for (int i = 0; i < dB.length; i++) if (dB[i] > dB[k]) k = i;
		assertEquals(40, k);
		assertTrue(dB[40] > dB[60] + 40);
	}

	@Test
	public void lpcOfAnAr1AutocorrelationGivesItsCoefficientsAndAreas() {
		LPC lpc = new LPC();
		// For autocorrelation 1, 0.5, 0.25, k1 = 0.5 and k2 = 0, giving a = 1, -0.5, 0. The area
		// ratio (1 - 0.5)/(1 + 0.5) is 1/3. The response is 1/|1 - 0.5| at DC, about +6 dB, and
		// 1/|1 + 0.5| at the last point.
		lpc.ACFtoLPC(new float[] {1, 0.5f, 0.25f});
		assertArrayEquals(new float[] {1, -0.5f, 0}, lpc.getACoef(), 1e-6f);
		assertArrayEquals(new float[] {0, 0.5f, 0}, lpc.getKCoef(), 1e-6f);
		assertArrayEquals(new float[] {1, 1/3f, 1/3f}, lpc.getAreas(1), 1e-6f);
		double[] dB = lpc.ACoeftodB(lpc.getACoef(), 9);
		assertEquals(-20*Math.log10(0.5), dB[0], 1e-4);
		assertEquals(-20*Math.log10(1.5), dB[dB.length - 1], 1e-4);
	}

	/** M_pre 2, M_pst 3 as NonCausal's comments give. */
	static class Window extends NonCausal {
		Window() { setM_pre(2); setM_pst(3); }
		/**
		 * Makes the protected activateThread callable from the test.
		 */
		void threaded() { activateThread(); }
	}

	static float[] ramp(int from, int n) {
		float[] s = new float[n];
		for (int i = 0; i < n; i++) s[i] = from + i;
		return s;
	}

	@Test
	public void nonCausalReturnsTheBlockLengthsOfItsOverhead() {
		Window w = new Window();
		w.setMs(1);
		// With M_pst 3, the first 100-sample block returns 97 samples starting at 1. The next
		// block returns 100 samples starting at 98: the three held samples, then 97 new ones.
		assertEquals(3, w.extraN());
		float[] a = w.outIn(ramp(1, 100), 0);
		assertEquals(97, a.length);
		assertEquals(1, a[0], 0);
		float[] b = w.outIn(ramp(101, 100), 0);
		assertEquals(100, b.length);
		assertEquals(98, b[0], 0);
		w.setMs(1);
		// Passing extraN on a fresh block returns all 100 samples unchanged.
		assertArrayEquals(ramp(1, 100), w.outIn(ramp(1, 100), w.extraN()), 0);
		w.setMs(1);
		w.outIn(ramp(1, 100), 0);
		w.outIn(ramp(1, 94), 3);
		assertArrayEquals(new float[3], w.outIn(null, 3), 0);
		w.setMs(1);
		w.threaded();
		// In threaded mode output lags one block: the first call returns null, the second returns
		// the block starting at 1, and a null input then yields the block starting at 98.
		assertNull(w.outIn(ramp(1, 100), 0));
		assertEquals(1, w.outIn(ramp(101, 100), 0)[0], 0);
		assertEquals(98, w.outIn(null, 0)[0], 0);
		w.dispose();
	}

	static class Add1 extends InPlace {
		protected void Apply(float[] s) { for (int i = 0; i < s.length; i++) s[i] += 1; }
	}

	static class Twice extends InPlace {
		protected void Apply(float[] s) { for (int i = 0; i < s.length; i++) s[i] *= 2; }
	}

	@Test
	public void inPlaceRunsAfterItsCascadeOrBesideItsParallel() {
		Twice t = new Twice();
		t.setCascade(new Add1());
		// Add1 runs first and Twice second: (1 + 1)*2 = 4 and (2 + 1)*2 = 6.
		assertArrayEquals(new float[] {4, 6}, t.outIn(new float[] {1, 2}, 0), 0);
		t.setParallel(new Add1());
		// [4, 7] matches Twice's 2, 4 plus the parallel Add1's 2, 3, with no cascade step.
		assertArrayEquals(new float[] {4, 7}, t.outIn(new float[] {1, 2}, 0), 0);
		// An extra count of 1 lengthens the output by one zero.
		assertArrayEquals(new float[] {2, 4, 0}, new Twice().outIn(new float[] {1, 2}, 1), 0);
	}

	@Test
	public void consoleObjWritesToSystemOutOnlyWhenSet() throws Exception {
		InPlace f = new InPlace();
		assertEquals("", Harness.stdout(() -> f.setMs(0.5)));
		f.setSystemOut(true);
		// The Init line is printed only after setSystemOut(true).
		assertEquals("InPlace.Init 0.5" + System.lineSeparator(), Harness.stdout(() -> f.setMs(0.5)));
	}
}
