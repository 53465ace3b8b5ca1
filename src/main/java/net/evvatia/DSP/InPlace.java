/*
 * SISOFilter whose subclasses process a buffer in place through Apply, optionally combined with
 * one embedded filter. In cascade mode the embedded filter runs first and Apply works on its
 * output. In parallel mode Apply works on a copy of the input, and the embedded filter's output
 * from the original input is added sample by sample. Parameters, sample period and console
 * settings are forwarded to the embedded filter.
 */
package net.evvatia.DSP;

public class InPlace extends ConsoleObj implements SISOFilter {
	
	private SISOFilter embedded_filter = null;
	private SISOFilter cascade_filter = null;
	private SISOFilter parallel_filter = null;
	
	protected void Init(double sample_ms) {
		print("InPlace.Init ");
		println(sample_ms, 0, 3);
	}

	protected void Apply(float[] sig) {
		
	}
	
	/**
	 * Choosing cascade clears parallel mode, and the reverse holds in setParallel.
	 */
	public void setCascade(SISOFilter filter) {
		embedded_filter = filter;
		cascade_filter = filter;
		parallel_filter = null;
	}
	
	public void setParallel(SISOFilter filter) {
		embedded_filter = filter;
		cascade_filter = null;
		parallel_filter = filter;
	}
	
	@Override
	public void setParams(double[] params) {
		if (embedded_filter != null) embedded_filter.setParams(params);
	}

	@Override
	public void setMs(double sample_ms) {
		if (embedded_filter != null) embedded_filter.setMs(sample_ms);		
		Init(sample_ms);
	}

	@Override
	public int extraN() {
		// Only a cascaded filter adds extra samples.
		if (cascade_filter != null) return cascade_filter.extraN();
		return 0;
	}

	@Override
	public float[] outIn(final float[] sig, final int nzero) {
		
		float[] sig_out;
		// nzero > 0 appends zeros into a new array. In parallel mode the input is cloned so the
		// parallel call still sees it unmodified; otherwise the caller's array is overwritten.
		if (cascade_filter != null) sig_out = cascade_filter.outIn(sig, nzero);
		else if (sig == null) sig_out = new float[nzero];
		else if (nzero > 0) {
			sig_out = new float[sig.length + nzero];
			System.arraycopy(sig, 0, sig_out, 0, sig.length);
		} else if (parallel_filter != null) sig_out = sig.clone();
		else sig_out = sig;
		
		if (sig_out == null) return sig_out;
		
		Apply(sig_out);
		if (parallel_filter != null) {
			float[] sig_par = parallel_filter.outIn(sig, nzero);
			// On a length mismatch the Apply result is returned without the sum.
			if (sig_par.length != sig_out.length) return sig_out;
			for (int i = 0; i < sig_out.length; i++) sig_out[i] += sig_par[i];
		}		
		return sig_out;
	}

	@Override
	public void setConsoleOut(long consoleH) {
		if (embedded_filter != null) embedded_filter.setConsoleOut(consoleH);
		super.setConsoleOut(consoleH);
	}

	@Override
	public void setSystemOut(boolean use_System_out) {
		if (embedded_filter != null) embedded_filter.setSystemOut(use_System_out);
		super.setSystemOut(use_System_out);
	}	
}
