import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;

/** Starts TF32J as a script host does and reads back what it shows. */
public class Harness {

	protected TF32J tf;

	@After
	public void closeWindow() {
		if (tf != null) tf.close();
	}

	/** The constructor builds the window later on the event thread; a script waits for it. */
	TF32J start(String... args) throws Exception {
		tf = new TF32J(args.length == 0 ? null : args);
		edt(() -> {});
		return tf;
	}

	/** A wave file with one sine channel, amplitude 0.5, per frequency given. */
	static File wav(String name, float fs, int n, double... freqs) throws Exception {
		byte[] b = new byte[2*n*freqs.length];
		for (int i = 0, j = 0; i < n; i++)
			for (int c = 0; c < freqs.length; c++, j += 2) {
				int v = (int)Math.round(16384*Math.sin(2*Math.PI*freqs[c]*i/fs));
				b[j] = (byte)v;
				b[j + 1] = (byte)(v >> 8);
			}
		AudioFormat af = new AudioFormat(fs, 16, freqs.length, true, false);
		File f = new File(name + ".wav");
		AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(b), af, n), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static Frame frame() {
		Frame last = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof TF32J.MainFrame && f.isDisplayable()) last = f;
		return last;
	}

	static <T> List<T> find(Component c, Class<T> k) {
		List<T> found = new ArrayList<>();
		if (k.isInstance(c)) found.add(k.cast(c));
		if (c instanceof Container)
			for (Component d : ((Container)c).getComponents()) found.addAll(find(d, k));
		return found;
	}

	static <T> T first(Class<T> k) {
		return find(frame(), k).get(0);
	}

	/** The read-only text fields of c, spinners' fields left out. */
	static List<javax.swing.JTextField> readouts(Component c) {
		List<javax.swing.JTextField> t = find(c, javax.swing.JTextField.class);
		t.removeIf(f -> f instanceof javax.swing.JFormattedTextField);
		return t;
	}

	/** The showing window of class k, or null. */
	static <T> T showing(Class<T> k) {
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (k.isInstance(w) && w.isShowing()) return k.cast(w);
		return null;
	}

	/** The log: the text area beside the spectrum. */
	static String log() {
		return find(frame(), JTextArea.class).get(0).getText();
	}

	/** Collects what a wave monitor transmits. */
	public static class Collect {
		public float[] got = new float[0];
		public boolean end;
		public void onTransmit(float[] s, boolean end_of_src) {
			float[] all = java.util.Arrays.copyOf(got, got.length + s.length);
			System.arraycopy(s, 0, all, got.length, s.length);
			got = all;
			end = end_of_src;
		}
	}

	/** The samples of channel ch, through a wave monitor. */
	float[] samples(int ch) throws Exception {
		Collect c = new Collect();
		edt(() -> {
			WaveMonitorJ m = tf.createWaveMonitor();
			m.setNotify(c);
			m.setViewedCh(ch);
			m.transmitByEvent(0, tf.getPrimaryMSamp(), 1 << 24);
			m.dispose();
		});
		return c.got;
	}

	static void waitFor(java.util.function.BooleanSupplier done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
		edt(() -> {});
	}

	/** What the run prints on System.out. */
	static String stdout(Harness.Action a) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			a.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	interface Action { void run() throws Exception; }

	static double max(float[] s, int from, int to) {
		double m = 0;
		for (int i = from; i < to; i++) m = Math.max(m, Math.abs(s[i]));
		return m;
	}
}
