/*
 * Keeps each wave as a list of Src sample arrays, with channel 1 as the primary channel whose
 * sample period sets the time axis, and holds the screen and both cursors as primary sample
 * indices. layout makes the channel panels, while time-frequency views, spectra and monitors join
 * their Wave through their create calls. setScreen clamps each change, cursorsMoved tells the
 * monitors, and redraw then repaints the views and recomputes the spectra. Filters run on a copy
 * of a channel, which place then swaps in, filling any gap with silent channels. Playback packs
 * the span between the cursors, or the whole screen when the cursors are not in order, into 16-bit
 * little-endian PCM. The update thread writes it in blocks of about 50 ms, and threadInvoke closes
 * the line once played is set.
 */
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.swing.Timer;

import net.evvatia.DSP.FFT;
import net.evvatia.DSP.SISOFilter;
import net.evvatia.dispatch.UpdateThread;
import net.evvatia.plotlib.WaveWriter;

/**
 * Stand-in for the native module TF32JCmp, which is not part of this project and can't be had: the
 * wave engine behind the native methods of MultiChJ, WavePanel, TimeFreqJ, WaveMonitorJ, SpecPlotJ
 * and WaveSourceJ. stubs/native/TF32JCmp.c calls the static methods <Class>_<method> below with the
 * calling object first. Every handle is a key of one registry; 0 or an unknown one does nothing.
 * All of it runs on the event dispatch thread but playback.
 */
public class TF32JCmp {

	private static final HashMap<Long, Object> reg = new HashMap<>();
	private static long next_h = 1;

	static long put(Object o) {
		reg.put(next_h, o);
		return next_h++;
	}

	static <T> T get(long h, Class<T> c) {
		Object o = reg.get(h);
		return c.isInstance(o) ? c.cast(o) : null;
	}

	/** A wave source: samples (full scale 1.0), sample period, its wave for the console. */
	static class Src {
		float[] s;
		double ms;
		Wave wave;
		ArrayList<Src> app = new ArrayList<>();
		Src(float[] s, double ms, Wave wave) { this.s = s; this.ms = ms; this.wave = wave; }
		Src copy() { return new Src(s.clone(), ms, wave); }
	}

	static class Wave {
		MultiChJ multi;
		Object notify;
		UpdateThread ut;
		long h;
		ArrayList<Src> ch = new ArrayList<>();
		ArrayList<Chan> chans = new ArrayList<>();   // the record of channel c at c-1
		int shown;
		int iscn, fscn, icur, fcur;
		ArrayList<Mon> mons = new ArrayList<>();
		ArrayList<TF> tfs = new ArrayList<>();
		ArrayList<Spec> specs = new ArrayList<>();
		Timer scroll;
		int scroll_dir;
		SourceDataLine line;
		volatile boolean stop, played;

		int len() { return ch.isEmpty() ? 0 : ch.get(0).s.length; }
		double ms() { return ch.isEmpty() ? 0 : ch.get(0).ms; }
		Src src(int c) { if (c == 0) c = 1; return c >= 1 && c <= ch.size() ? ch.get(c - 1) : null; }
		/** the channel's sample index at primary sample t */
		int at(Src s, double t) { return (int)Math.floor(t*ms()/s.ms + 1e-6); }
	}

	/** A panel drawing on the wave's time axis: a channel or the time-frequency plot. */
	static abstract class View {
		Wave w;
		WavePanel p;
		int taken = -1;
		abstract void draw();
		void show() { if (p.isShowing()) draw(); }
		double span() { return Math.max(1, w.fscn - w.iscn); }
		double sampOf(double x, int width) { return w.iscn + x*span()/width; }
		int xOf(int samp) { return (int)Math.round((samp - w.iscn)*p.getWidth()/span()); }
		void finish(String label) {
			int wd = p.getWidth(), ht = p.getHeight();
			int[] cur = {w.icur, w.fcur};
			for (int i = 0; i < 2; i++) {
				int x = xOf(cur[i]);
				p.setLineColor(i == 0 ? 0xFF0000 : 0x0000FF, i);
				p.moveLine(x, 0, x, ht - 1, x >= 0 && x < wd, i);
			}
			p.setLabel(label);
			p.repaint(0, 0, wd, ht);
		}
	}

	static class Chan extends View {
		int c, yexp;
		String readout = "";
		void draw() {
			int wd = p.getWidth(), ht = p.getHeight();
			p.fillRect(0, 0, wd, ht, 0xFFFFFF);
			p.setPenRGB(0x808080);
			p.drawLine(0, ht/2, wd, ht/2);
			p.setPenRGB(0);
			int[][] t = trace(w, w.src(c), yexp, wd, ht);
			for (int x = 0; x < wd; x++)
				if (t[x] != null) p.drawLine(x, t[x][0], x, t[x][1] + 1);
			finish("Ch " + c + readoutText());
		}
		String readoutText() {
			Src s = w.src(c);
			int a = Math.min(w.at(s, w.icur), s.s.length - 1), b = Math.min(w.at(s, w.fcur), s.s.length - 1);
			if (a < 0 || b < 0) return "";
			DecimalFormat f = new DecimalFormat("0.0000");
			if (readout.equals("endpoints")) return "  " + f.format(s.s[a]) + "  " + f.format(s.s[b]);
			double sum = 0, sq = 0;
			int n = Math.max(1, b - a);
			for (int i = a; i < a + n; i++) {
				sum += s.s[i];
				sq += s.s[i]*s.s[i];
			}
			if (readout.equals("stats"))
				return "  mean " + f.format(sum/n) + "  sd " + f.format(Math.sqrt(Math.max(0, sq/n - sum*sum/n/n)));
			if (readout.equals("RMS_dB"))
				return "  RMS " + new DecimalFormat("0.0").format(10*Math.log10(sq/n)) + " dB";
			return "";
		}
	}

	static class TF extends View {
		int ch = 1, exp = 9;
		double bw = 300;
		FFT fft = new FFT();
		void draw() {
			int wd = p.getWidth(), ht = p.getHeight();
			Src s = w.src(ch);
			for (int x = 0; x < wd; x++) p.plotColumn(x, column(s, sampOf(x + 0.5, wd), ht));
			finish("Ch " + ch + "  BW " + Math.round(bw) + " Hz");
		}
		/** the spectrogram column at primary sample t, height ht, top row first */
		int[] column(Src s, double t, int ht) {
			int[] col = new int[ht];
			Arrays.fill(col, 0xFFFFFF);
			if (s == null) return col;
			int n = 1 << exp;
			int len = Math.max(2, Math.min(n, (int)Math.round(1000/s.ms/bw)));
			float[] fr = new float[len];
			int k0 = w.at(s, t) - len/2;
			for (int i = 0; i < len; i++)
				if (k0 + i >= 0 && k0 + i < s.s.length) fr[i] = s.s[k0 + i];
			fft.setm(exp - 1);
			float[] dB = fft.dB(fft.rFFT(Arrays.copyOf(fft.normHamming(fr), n)));
			for (int y = 0; y < ht; y++) {
				double g = (dB[(int)Math.round((ht - 1 - y)*(n/2)/(double)Math.max(1, ht - 1))] + 80)/60;
				int v = (int)(255*(1 - Math.max(0, Math.min(1, g))));
				col[y] = v*0x10101;
			}
			return col;
		}
	}

	static class Mon {
		Wave w;
		Object notify;
		int ch;
		boolean fresh;
	}

	static class Spec {
		Wave w;
		SpecPlotJ owner;
		int ch = 1, cur = -1;
		boolean preem = true, ham = true;
		float[] dB;
		double fn;
		FFT fft = new FFT();
		void compute() {
			Src s = w.src(ch);
			if (s == null) return;
			float[] fr = new float[1024];
			int a = w.at(s, w.icur);
			for (int i = 0; i < fr.length && a + i < s.s.length; i++) fr[i] = s.s[a + i];
			if (preem)
				for (int i = fr.length - 1; i > 0; i--) fr[i] -= 0.95f*fr[i - 1];
			if (ham) fft.normHamming(fr);
			else
				for (int i = 0; i < fr.length; i++) fr[i] *= 2.0*Math.sqrt(2)/(0.54*fr.length - 0.46)/10;
			fft.setm(9);
			dB = fft.dB(fft.rFFT(fr));
			fn = 0.5/s.ms;
			owner.setPlot(fn, dB, 0);
		}
		int peak() {
			int k = 0;
			for (int i = 1; i < dB.length; i++) if (dB[i] > dB[k]) k = i;
			return k;
		}
		boolean hasCur() { return dB != null && cur >= 0 && cur < dB.length; }
	}

	/** Per column of width, the top and bottom rows of the samples of s in height ht, or null. */
	static int[][] trace(Wave w, Src s, int yexp, int width, int ht) {
		int[][] t = new int[width][];
		double full = Math.pow(2, yexp), span = Math.max(1, w.fscn - w.iscn);
		for (int x = 0; x < width; x++) {
			int a = Math.max(0, w.at(s, w.iscn + x*span/width));
			int b = Math.min(s.s.length, Math.max(a + 1, w.at(s, w.iscn + (x + 1)*span/width)));
			if (a >= b) continue;
			float lo = s.s[a], hi = lo;
			for (int i = a; i < b; i++) {
				lo = Math.min(lo, s.s[i]);
				hi = Math.max(hi, s.s[i]);
			}
			t[x] = new int[] {row(hi, full, ht), row(lo, full, ht)};
		}
		return t;
	}

	static int row(float v, double full, int ht) {
		return Math.max(0, Math.min(ht - 1, (int)Math.round((1 - v/full)*(ht - 1)/2)));
	}

	/** Calls a public method of a notify object by name, skipped when there is none. */
	static void call(Object o, String name, Object... args) {
		for (Method m : o.getClass().getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.setAccessible(true);
					m.invoke(o, args);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
				}
				return;
			}
	}

	static void cursors(Wave w, Mon m) {
		call(m.notify, "onCursors", w.iscn, w.fscn, w.icur, w.fcur, w.icur);
	}

	static void redraw(Wave w) {
		for (int c = 1; c <= w.ch.size(); c++) w.chans.get(c - 1).show();
		for (TF t : w.tfs) t.show();
		for (Spec sp : w.specs) sp.compute();
	}

	static void cursorsMoved(Wave w) {
		for (Mon m : new ArrayList<>(w.mons)) cursors(w, m);
		redraw(w);
	}

	/** After a new wave or a change of the channel count. */
	static void layout(Wave w, boolean fresh) {
		int n = w.ch.size();
		for (int c = 1; c <= n; c++) {
			if (w.chans.size() < c) {
				Chan k = new Chan();
				k.w = w;
				k.c = c;
				k.p = w.multi.getWavePanel(c);
				k.p.setSupH(put(k));
				w.chans.add(k);
			} else w.multi.getWavePanel(c);
			if (fresh) {
				w.chans.get(c - 1).yexp = 0;
				w.chans.get(c - 1).readout = "";
			}
		}
		for (int c = n + 1; c <= w.shown; c++) w.multi.hideWavePanel(c);
		w.shown = n;
		w.multi.revalidate();
		if (fresh) {
			w.iscn = w.icur = 0;
			w.fscn = w.fcur = w.len();
		}
		for (Mon m : new ArrayList<>(w.mons)) {
			call(m.notify, "onNewWave", w.len(), w.ms());
			cursors(w, m);
		}
		redraw(w);
		call(w.notify, "onUpdateWavePlot");
	}

	/** Channel ch takes s; past the last channel silent ones fill the gap; add appends it. */
	static void place(Wave w, int ch, Src s, boolean add) {
		int n = w.ch.size(), c = add ? n + 1 : Math.max(ch, 1);
		double ms = w.ms();
		while (w.ch.size() < c - 1) w.ch.add(new Src(new float[w.len()], ms, w));
		s.wave = w;
		if (c <= w.ch.size()) w.ch.set(c - 1, s);
		else w.ch.add(s);
		if (c == 1 || w.ch.size() != n) {
			double r = c == 1 && ms > 0 ? ms/s.ms : 1;   // a new primary rate keeps the times
			setScreen(w, w.iscn*r, w.fscn*r, w.icur*r, w.fcur*r, false);
			layout(w, false);
		} else redraw(w);
	}

	/** Screen and cursors in primary samples, clamped to the wave, the screen at least 2 wide. */
	static void setScreen(Wave w, double is, double fs, double ic, double fc, boolean notify) {
		int n = w.len();
		w.iscn = clamp(is, 0, n);
		w.fscn = clamp(fs, 0, n);
		if (w.fscn - w.iscn < 2) {
			w.fscn = Math.min(n, w.iscn + 2);
			w.iscn = Math.max(0, w.fscn - 2);
		}
		w.icur = clamp(ic, 0, n);
		w.fcur = clamp(fc, 0, n);
		if (notify) cursorsMoved(w);
	}

	static int clamp(double v, int lo, int hi) {
		return (int)Math.max(lo, Math.min(hi, Math.round(v)));
	}

	/** A screen of span ns from is, kept within the wave. */
	static void span(Wave w, int is, int ns) {
		ns = Math.min(Math.max(ns, 2), w.len());
		is = Math.max(0, Math.min(is, w.len() - ns));
		setScreen(w, is, is + ns, w.icur, w.fcur, true);
	}

	// ------------------------------------------------------------------ MultiChJ

	static Wave wave(MultiChJ self) {
		return get(self.getNativeH(), Wave.class);
	}

	static long MultiChJ_create(MultiChJ self, Object notify) {
		Wave w = new Wave();
		w.multi = self;
		w.notify = notify;
		w.h = put(w);
		w.ut = self.createUpdateThread(w.h);
		return w.h;
	}

	static void MultiChJ_dispose(MultiChJ self, long h) {
		Wave w = get(h, Wave.class);
		if (w == null) return;
		if (w.scroll != null) w.scroll.stop();
		w.stop = true;
		w.ut.endThread();
		if (w.line != null) self.closePlaybackLine(w.line);
		reg.remove(h);
	}

	static void MultiChJ_openWaveFile(MultiChJ self, String name) throws Exception {
		Wave w = wave(self);
		if (w == null) return;
		AudioInputStream in = AudioSystem.getAudioInputStream(new File(name));
		int nch = in.getFormat().getChannels();
		float fs = in.getFormat().getSampleRate();
		byte[] b = AudioSystem.getAudioInputStream(new AudioFormat(fs, 16, nch, true, false), in).readAllBytes();
		ArrayList<Src> chans = new ArrayList<>();
		for (int c = 0; c < nch; c++) {
			float[] s = new float[b.length/2/nch];
			for (int i = 0; i < s.length; i++) {
				int k = 2*(i*nch + c);
				s[i] = (short)((b[k] & 0xFF) | (b[k + 1] << 8))/32768f;
			}
			chans.add(new Src(s, 1000.0/fs, w));
		}
		w.ch = chans;
		layout(w, true);
	}

	static void MultiChJ_newWavePlot(MultiChJ self, int nch, double bufsec, double ms) {
		Wave w = wave(self);
		if (w == null) return;
		ArrayList<Src> chans = new ArrayList<>();
		for (int c = 0; c < nch; c++) chans.add(new Src(new float[(int)Math.round(bufsec*1000/ms)], ms, w));
		w.ch = chans;
		layout(w, true);
	}

	static void MultiChJ_threadInvoke(MultiChJ self, long h) {
		Wave w = get(h, Wave.class);
		if (w == null) return;
		for (Mon m : new ArrayList<>(w.mons))
			if (m.fresh) {
				m.fresh = false;
				call(m.notify, "onNewWave", w.len(), w.ms());
				cursors(w, m);
			}
		if (w.played && w.line != null) {
			w.played = false;
			SourceDataLine line = w.line;
			w.line = null;
			self.closePlaybackLine(line);
		}
		redraw(w);
	}

	static int MultiChJ_getNChan(MultiChJ self) {
		Wave w = wave(self);
		return w == null ? 0 : w.ch.size();
	}

	static int MultiChJ_getPrimaryMSamp(MultiChJ self) {
		Wave w = wave(self);
		return w == null ? 0 : w.len();
	}

	static double MultiChJ_getPrimaryMs(MultiChJ self) {
		Wave w = wave(self);
		return w == null ? 0 : w.ms();
	}

	static double MultiChJ_getIScn(MultiChJ self) { Wave w = wave(self); return w == null ? 0 : w.iscn*w.ms(); }
	static double MultiChJ_getFScn(MultiChJ self) { Wave w = wave(self); return w == null ? 0 : w.fscn*w.ms(); }
	static double MultiChJ_getICur(MultiChJ self) { Wave w = wave(self); return w == null ? 0 : w.icur*w.ms(); }
	static double MultiChJ_getFCur(MultiChJ self) { Wave w = wave(self); return w == null ? 0 : w.fcur*w.ms(); }

	static void MultiChJ_setScreen(MultiChJ self, double is, double fs, double ic, double fc) {
		Wave w = wave(self);
		if (w != null && w.ms() > 0) setScreen(w, is/w.ms(), fs/w.ms(), ic/w.ms(), fc/w.ms(), true);
	}

	static void MultiChJ_setICur(MultiChJ self, double ms) {
		Wave w = wave(self);
		if (w != null && w.ms() > 0) setScreen(w, w.iscn, w.fscn, ms/w.ms(), w.fcur, true);
	}

	static void MultiChJ_setFCur(MultiChJ self, double ms) {
		Wave w = wave(self);
		if (w != null && w.ms() > 0) setScreen(w, w.iscn, w.fscn, w.icur, ms/w.ms(), true);
	}

	static void MultiChJ_zoomIn(MultiChJ self) {
		Wave w = wave(self);
		if (w != null) span(w, (3*w.iscn + w.fscn)/4, (w.fscn - w.iscn)/2);
	}

	static void MultiChJ_zoomOut(MultiChJ self) {
		Wave w = wave(self);
		if (w != null) span(w, (3*w.iscn - w.fscn)/2, 2*(w.fscn - w.iscn));
	}

	static void scroll(MultiChJ self, int dir) {
		Wave w = wave(self);
		if (w == null) return;
		if (w.scroll == null) w.scroll = new Timer(50, e -> {
			int ns = w.fscn - w.iscn;
			span(w, w.iscn + w.scroll_dir*Math.max(1, ns/8), ns);
			if (w.iscn == 0 && w.scroll_dir < 0 || w.fscn == w.len() && w.scroll_dir > 0) w.scroll.stop();
		});
		w.scroll_dir = dir;
		w.scroll.start();
	}

	static void MultiChJ_scrollLeft(MultiChJ self) { scroll(self, -1); }
	static void MultiChJ_scrollRight(MultiChJ self) { scroll(self, 1); }

	static void MultiChJ_scrollStop(MultiChJ self) {
		Wave w = wave(self);
		if (w != null && w.scroll != null) w.scroll.stop();
	}

	static Chan chan(MultiChJ self, int ch) {
		Wave w = wave(self);
		if (w == null) return null;
		if (ch == 0) ch = 1;
		return ch >= 1 && ch <= w.ch.size() ? w.chans.get(ch - 1) : null;
	}

	static void MultiChJ_setYExp(MultiChJ self, int ch, int e) {
		Chan k = chan(self, ch);
		if (k == null) return;
		k.yexp = e;
		k.show();
	}

	static int MultiChJ_getYExp(MultiChJ self, int ch) {
		Chan k = chan(self, ch);
		return k == null ? 0 : k.yexp;
	}

	static void MultiChJ_setReadout(MultiChJ self, int ch, String text) {
		Chan k = chan(self, ch);
		if (k == null) return;
		k.readout = text == null ? "" : text;
		k.show();
	}

	static String MultiChJ_getReadout(MultiChJ self, int ch) {
		Chan k = chan(self, ch);
		return k == null ? "" : k.readout;
	}

	static void MultiChJ_playWave(MultiChJ self, int ch, int mode, boolean inter) {
		Wave w = wave(self);
		Src a = w == null ? null : w.src(ch);
		if (a == null || w.line != null) return;
		int nch = mode == -2 ? 2 : 1;
		Src b = w.src(Math.max(ch, 1) + 1);
		if (b == null) b = a;
		int i0 = w.icur, i1 = w.fcur;
		if (i0 >= i1) {
			i0 = w.iscn;
			i1 = w.fscn;
		}
		int k0 = w.at(a, i0), k1 = Math.min(a.s.length, w.at(a, i1));
		SourceDataLine line = self.openPlaybackLine(1000/a.ms, nch);
		if (line == null) {
			self.textOut("No sound device to play on");
			self.outLn();
			return;
		}
		byte[] pcm = new byte[Math.max(0, k1 - k0)*2*nch];
		for (int k = k0, j = 0; k < k1; k++)
			for (int c = 0; c < nch; c++, j += 2) {
				Src s = c == 0 ? a : b;
				int i = s == a ? k : w.at(s, k*a.ms/w.ms());
				int v = i < s.s.length ? Math.max(-32768, Math.min(32767, Math.round(s.s[i]*32768))) : 0;
				pcm[j] = (byte)v;
				pcm[j + 1] = (byte)(v >> 8);
			}
		w.line = line;
		w.stop = false;
		line.start();
		int block = 2*nch*Math.max(1, (int)(50/a.ms));
		w.ut.updateOnThread(() -> {
			for (int off = 0; off < pcm.length && !w.stop; off += block)
				line.write(pcm, off, Math.min(block, pcm.length - off));
			line.drain();
			w.played = true;
			w.ut.endWaiting();
		});
	}

	static void MultiChJ_playStop(MultiChJ self) {
		Wave w = wave(self);
		if (w != null) w.stop = true;
	}

	/** Runs lib's procedure on s in place. */
	static boolean procedure(Src s, String lib, String proc, String id, double[] fcoef) {
		if ("VocFilt".equals(lib)) return VocFilt.run(proc, s, fcoef);
		if (!"JavaFilt".equals(lib) || !"JavaFilterI".equals(proc)) return false;
		SISOFilter f;
		try {
			f = (SISOFilter)new ClassLoad("myjava").getClass(id).getConstructor().newInstance();
		} catch (Exception e) {
			return false;
		}
		if (fcoef != null) f.setParams(fcoef);
		return run(s, f);
	}

	/** The Java filter run. */
	static boolean run(Src s, SISOFilter f) {
		if (f == null) return false;
		f.setConsoleOut(s.wave == null ? 0 : s.wave.h);
		f.setMs(s.ms);
		float[] out = f.outIn(s.s.clone(), f.extraN());
		if (out == null) return false;
		s.s = out;
		return true;
	}

	static boolean MultiChJ_dllFilter(MultiChJ self, int ch, String lib, String proc, String id,
			double[] fcoef, boolean report) {
		Wave w = wave(self);
		Src s = w == null ? null : w.src(ch);
		if (s == null) return false;
		s = s.copy();
		if (!procedure(s, lib, proc, id, fcoef)) return false;
		place(w, ch, s, report);
		return true;
	}

	static boolean MultiChJ_waveFilter(MultiChJ self, int ch, long filterH, boolean report) {
		Wave w = wave(self);
		Src s = w == null ? null : w.src(ch);
		if (s == null) return false;
		s = s.copy();
		if (!run(s, get(filterH, SISOFilter.class))) return false;
		place(w, ch, s, report);
		return true;
	}

	static long MultiChJ_getWaveSourceH(MultiChJ self, int ch) {
		Wave w = wave(self);
		Src s = w == null ? null : w.src(ch);
		return s == null ? 0 : put(s.copy());
	}

	static void MultiChJ_setWaveSourceH(MultiChJ self, int ch, long h) {
		Wave w = wave(self);
		Src s = get(h, Src.class);
		if (w == null || s == null) return;
		reg.remove(h);
		place(w, ch, s, false);
	}

	static void MultiChJ_writeImage(MultiChJ self, WaveWriter ww, int x0, int y0, int dx, int dy, int scale) {
		Wave w = wave(self);
		if (w == null) return;
		ww.fillRect(x0, y0, x0 + dx*scale, y0 + dy*scale, 0xFFFFFF);
		ww.setPenRGB(0);
		int n = w.ch.size();
		for (int c = 0; c < n; c++) {
			int ht = dy/n, y = y0 + c*ht*scale;
			int[][] t = trace(w, w.ch.get(c), w.chans.get(c).yexp, dx, ht);
			for (int x = 0; x < dx; x++)
				if (t[x] != null)
					ww.drawLine(x0 + x*scale, y + t[x][0]*scale, x0 + x*scale, y + (t[x][1] + 1)*scale);
		}
	}

	// ------------------------------------------------------------------ WavePanel

	static void WavePanel_onResize(WavePanel self, long h) {
		View v = get(h, View.class);
		if (v != null) v.show();
	}

	static void move(View v, int x) {
		Wave w = v.w;
		int s = clamp(v.sampOf(x, v.p.getWidth()), 0, w.len());
		setScreen(w, w.iscn, w.fscn, v.taken == 0 ? s : w.icur, v.taken == 1 ? s : w.fcur, true);
	}

	static void WavePanel_onMouseButton(WavePanel self, long h, int x, int y, int button) {
		View v = get(h, View.class);
		if (v == null) return;
		if (button == 1) {
			v.taken = Math.abs(x - v.xOf(v.w.icur)) <= Math.abs(x - v.xOf(v.w.fcur)) ? 0 : 1;
			move(v, x);
		} else v.taken = -1;
	}

	static void WavePanel_onMouseDrag(WavePanel self, long h, int x, int y) {
		View v = get(h, View.class);
		if (v != null && v.taken >= 0) move(v, x);
	}

	static void WavePanel_onEndMouseDrag(WavePanel self, long h) {
		View v = get(h, View.class);
		if (v != null) v.taken = -1;
	}

	static boolean WavePanel_onSetCursor(WavePanel self, long h, int x, int y) {
		View v = get(h, View.class);
		if (v == null || Math.abs(x - v.xOf(v.w.icur)) > 3 && Math.abs(x - v.xOf(v.w.fcur)) > 3) return false;
		self.setMouseCursor(1);
		return true;
	}

	// ------------------------------------------------------------------ TimeFreqJ

	static long TimeFreqJ_create(TimeFreqJ self, WavePanel panel, long multiH) {
		Wave w = get(multiH, Wave.class);
		if (w == null) return 0;
		TF t = new TF();
		t.w = w;
		t.p = panel;
		w.tfs.add(t);
		long h = put(t);
		panel.setSupH(h);
		return h;
	}

	static void TimeFreqJ_dispose(TimeFreqJ self, long h) {
		TF t = get(h, TF.class);
		if (t == null) return;
		t.w.tfs.remove(t);
		reg.remove(h);
	}

	static TF tf(TimeFreqJ self) {
		return get(self.getNativeH(), TF.class);
	}

	static int TimeFreqJ_getViewedCh(TimeFreqJ self) { TF t = tf(self); return t == null ? 0 : t.ch; }
	static int TimeFreqJ_maxViewedCh(TimeFreqJ self) { TF t = tf(self); return t == null ? 0 : t.w.ch.size(); }
	static double TimeFreqJ_getBW(TimeFreqJ self) { TF t = tf(self); return t == null ? 0 : t.bw; }
	static int TimeFreqJ_getFFTExp(TimeFreqJ self) { TF t = tf(self); return t == null ? 0 : t.exp; }

	static void TimeFreqJ_setViewedCh(TimeFreqJ self, int ch) {
		TF t = tf(self);
		if (t == null) return;
		t.ch = ch == 0 ? 1 : ch;
		t.show();
	}

	static void TimeFreqJ_setBW(TimeFreqJ self, double bw) {
		TF t = tf(self);
		if (t == null || !(bw > 0)) return;
		t.bw = bw;
		t.show();
	}

	static void TimeFreqJ_setFFTExp(TimeFreqJ self, int e) {
		TF t = tf(self);
		if (t == null) return;
		t.exp = Math.max(6, Math.min(12, e));
		t.show();
	}

	static void TimeFreqJ_writeImage(TimeFreqJ self, WaveWriter ww, int x0, int y0, int dx, int dy, int scale) {
		TF t = tf(self);
		if (t == null) return;
		ww.resizeBitmap(dx, dy);
		for (int x = 0; x < dx; x++) ww.plotColumn(x, t.column(t.w.src(t.ch), t.sampOf(x + 0.5, dx), dy));
		ww.drawBitmap(x0, y0, dx*scale, dy*scale);
	}

	// ------------------------------------------------------------------ WaveMonitorJ

	static long WaveMonitorJ_create(WaveMonitorJ self, long multiH, Object notify) {
		Wave w = get(multiH, Wave.class);
		if (w == null) return 0;
		Mon m = new Mon();
		m.w = w;
		m.notify = notify;
		w.mons.add(m);
		if (!w.ch.isEmpty()) {
			m.fresh = true;
			w.ut.endWaiting();
		}
		return put(m);
	}

	static void WaveMonitorJ_dispose(WaveMonitorJ self, long h) {
		Mon m = get(h, Mon.class);
		if (m == null) return;
		m.w.mons.remove(m);
		reg.remove(h);
	}

	static void WaveMonitorJ_setViewedCh(WaveMonitorJ self, int ch) {
		Mon m = get(self.getNativeH(), Mon.class);
		if (m != null) m.ch = ch;
	}

	static void WaveMonitorJ_transmitByEvent(WaveMonitorJ self, int first, int last, int block) {
		Mon m = get(self.getNativeH(), Mon.class);
		Src s = m == null ? null : m.w.src(m.ch);
		if (s == null) return;
		int b = Math.min(s.s.length, m.w.at(s, last));
		int k = Math.min(b, Math.max(0, m.w.at(s, first)));
		do {
			int e = Math.min(b, k + Math.max(1, block));
			call(m.notify, "onTransmit", Arrays.copyOfRange(s.s, k, e), e >= b);
			k = e;
		} while (k < b);
	}

	// ------------------------------------------------------------------ SpecPlotJ

	static long SpecPlotJ_create(SpecPlotJ self, long multiH, Object owner) {
		Wave w = get(multiH, Wave.class);
		if (w == null) return 0;
		Spec sp = new Spec();
		sp.w = w;
		sp.owner = (SpecPlotJ)owner;
		w.specs.add(sp);
		return put(sp);
	}

	static void SpecPlotJ_dispose(SpecPlotJ self, long h) {
		Spec sp = get(h, Spec.class);
		if (sp == null) return;
		sp.w.specs.remove(sp);
		reg.remove(h);
	}

	static Spec spec(SpecPlotJ self) {
		return get(self.getNativeH(), Spec.class);
	}

	static int SpecPlotJ_maxViewedCh(SpecPlotJ self) { Spec sp = spec(self); return sp == null ? 0 : sp.w.ch.size(); }
	static int SpecPlotJ_getViewedCh(SpecPlotJ self) { Spec sp = spec(self); return sp == null ? 0 : sp.ch; }

	static void SpecPlotJ_setViewedCh(SpecPlotJ self, int ch) {
		Spec sp = spec(self);
		if (sp == null) return;
		sp.ch = ch == 0 ? 1 : ch;
		sp.compute();
	}

	static void SpecPlotJ_setPreem(SpecPlotJ self, boolean on) {
		Spec sp = spec(self);
		if (sp == null) return;
		sp.preem = on;
		sp.compute();
	}

	static void SpecPlotJ_setHamming(SpecPlotJ self, boolean on) {
		Spec sp = spec(self);
		if (sp == null) return;
		sp.ham = on;
		sp.compute();
	}

	static void SpecPlotJ_onCursorSet(SpecPlotJ self, int ix, int len) {
		Spec sp = spec(self);
		if (sp != null) sp.cur = ix >= 0 && ix < len ? ix : -1;
	}

	static double SpecPlotJ_getCurFreq(SpecPlotJ self) { Spec sp = spec(self); return sp != null && sp.hasCur() ? sp.cur*sp.fn/(sp.dB.length - 1) : 0; }
	static double SpecPlotJ_getCurdB(SpecPlotJ self) { Spec sp = spec(self); return sp != null && sp.hasCur() ? sp.dB[sp.cur] : -100; }
	static double SpecPlotJ_getPeakFreq(SpecPlotJ self) { Spec sp = spec(self); return sp == null || sp.dB == null ? -1 : sp.peak()*sp.fn/(sp.dB.length - 1); }
	static double SpecPlotJ_getPeakdB(SpecPlotJ self) { Spec sp = spec(self); return sp == null || sp.dB == null ? -100 : sp.dB[sp.peak()]; }

	// ------------------------------------------------------------------ WaveSourceJ

	static Src src(WaveSourceJ self) {
		return get(self.getNativeH(), Src.class);
	}

	static long WaveSourceJ_replicateH(WaveSourceJ self) {
		Src s = src(self);
		return s == null ? 0 : put(s.copy());
	}

	static void WaveSourceJ_appendH(WaveSourceJ self, long srcH) {
		Src s = src(self), o = get(srcH, Src.class);
		if (s == null || o == null) return;
		reg.remove(srcH);
		s.app.add(o);
	}

	static boolean WaveSourceJ_dllFilter(WaveSourceJ self, String lib, String proc, String id, double[] fcoef) {
		Src s = src(self);
		return s != null && procedure(s, lib, proc, id, fcoef);
	}

	static boolean WaveSourceJ_waveFilter(WaveSourceJ self, long filterH) {
		Src s = src(self);
		return s != null && run(s, get(filterH, SISOFilter.class));
	}
}
