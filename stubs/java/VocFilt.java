import java.util.Arrays;

/**
 * Stand-in for the VocFilt procedures of the native module TF32JCmp, which is not part of this
 * project and can't be had: SquareGenI, ResampleI, SumSourcesI and FIRNotchI, each on a wave source
 * in place. False for an unknown procedure or missing coefficients.
 */
public class VocFilt {

	static boolean run(String proc, TF32JCmp.Src s, double[] c) {
		if ("SumSourcesI".equals(proc)) return sumSources(s, c);
		if (c == null || c.length < 2) return false;
		switch (proc) {
		case "SquareGenI": return squareGen(s, (int)c[0], (float)c[1], c.length > 2 && c[2] == -1);
		case "ResampleI": return resample(s, (int)c[0], (int)c[1], c.length > 6 ? c[6] : 1);
		case "FIRNotchI": return firNotch(s, c[0], (int)c[1]);
		default: return false;
		}
	}

	/** amp for the first half of each period and -amp for the second, or amp once a period. */
	static boolean squareGen(TF32JCmp.Src s, int period, float amp, boolean impulse) {
		if (period < 1) return false;
		for (int i = 0; i < s.s.length; i++) {
			int k = i % period;
			s.s[i] = impulse ? (k == 0 ? amp : 0) : (k < period/2 ? amp : -amp);
		}
		return true;
	}

	/** Zero insertion by usamp, Hamming-windowed sinc lowpass of cutoff f_c, every dsamp-th kept. */
	static boolean resample(TF32JCmp.Src s, int dsamp, int usamp, double f_c) {
		if (dsamp < 1 || usamp < 1 || !(f_c > 0)) return false;
		int m = 10*Math.max(dsamp, usamp), n = s.s.length;
		double[] h = new double[2*m + 1];
		for (int k = -m; k <= m; k++)
			h[k + m] = usamp*f_c*(k == 0 ? 1 : Math.sin(Math.PI*f_c*k)/(Math.PI*f_c*k))
					*(0.54 + 0.46*Math.cos(Math.PI*k/m));
		float[] out = new float[(int)((long)n*usamp/dsamp)];
		for (int j = 0; j < out.length; j++) {
			long u = (long)j*dsamp;
			double sum = 0;
			for (long i = Math.max(0, (u - m + usamp - 1)/usamp); i <= Math.min(n - 1, (u + m)/usamp); i++)
				sum += s.s[(int)i]*h[(int)(u - i*usamp) + m];
			out[j] = (float)sum;
		}
		s.s = out;
		s.ms = s.ms*dsamp/usamp;
		return true;
	}

	/** gA times the source plus gB times its first appended source. */
	static boolean sumSources(TF32JCmp.Src s, double[] c) {
		if (s.app.isEmpty() || c == null || c.length < 2) return false;
		float[] b = s.app.get(0).s;
		s.app.clear();
		float[] out = new float[Math.max(s.s.length, b.length)];
		for (int i = 0; i < out.length; i++)
			out[i] = (float)((i < s.s.length ? c[0]*s.s[i] : 0) + (i < b.length ? c[1]*b[i] : 0));
		s.s = out;
		return true;
	}

	/** The source less its Hamming-windowed FIR bandpass of unit gain at f0. */
	static boolean firNotch(TF32JCmp.Src s, double f0, int taps) {
		if (taps < 1) return false;
		int mid = (taps - 1)/2;
		double w0 = 2*Math.PI*f0*s.ms/1000, re = 0, im = 0;
		double[] h = new double[taps];
		for (int k = 0; k < taps; k++) {
			h[k] = (taps > 1 ? 0.54 - 0.46*Math.cos(2*Math.PI*k/(taps - 1)) : 1)*Math.cos(w0*(k - mid));
			re += h[k]*Math.cos(w0*(k - mid));
			im -= h[k]*Math.sin(w0*(k - mid));
		}
		double g = Math.hypot(re, im);
		float[] x = s.s, out = Arrays.copyOf(x, x.length);
		for (int i = 0; i < x.length; i++) {
			double sum = 0;
			for (int k = Math.max(0, mid - i); k < taps && i + k - mid < x.length; k++) sum += h[k]*x[i + k - mid];
			out[i] -= (float)(sum/g);
		}
		s.s = out;
		return true;
	}
}
