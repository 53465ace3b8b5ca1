/*
 * Streaming filter needing M_pre samples of history and M_pst of look-ahead. Each call appends
 * input after the kept history, emits the samples beyond M_pre+M_pst, and keeps the last
 * M_pre+M_pst for the next call. The default Apply copies the input delayed by M_pre.
 * activateThread moves outInFilter onto a SISOThread, so outIn then returns the previous call's
 * result.
 */
package net.evvatia.DSP;

public class NonCausal extends ConsoleObj implements SISOFilter, SISOThread.FilterIO {
	
	private int M_pre = 0;
	private int M_pst = 0;
	protected void setM_pre(int M_pre) {this.M_pre = M_pre;}
	protected void setM_pst(int M_pst) {this.M_pst = M_pst;}
	protected int getM_pre() {return M_pre;}
	protected int getM_pst() {return M_pst;}
	
	private float[] src_buf = null;
	private int nsrc = 0;
	private SISOThread io_thread = null;

	protected void Init(double sample_ms) {
		print("NonCausal.Init ");
		println(sample_ms, 0, 3);
	}

	protected void Apply(final float[] src, float[] dst) {
		for(int i=0; i<dst.length; ++i) dst[i] = src[i+M_pre];
	}
	
	@Override
	public void setParams(double[] params) {}

	@Override
	public void setMs(double sample_ms) {
		Init(sample_ms);
		src_buf = null;
		// M_pre zero samples seed the history so the first output lines up with the first input.
		nsrc = M_pre;
	}

	@Override
	public int extraN() {return M_pre + M_pst - nsrc;}

	public float[] outInFilter(final float[] sig, final int nzero) {
		
		int new_buf_length = nsrc;
		if (sig != null) new_buf_length += sig.length;
		new_buf_length += nzero;
		// The kept tail is reused in place when the size matches, otherwise copied into a new
		// buffer.
		if (src_buf != null) {
			if (src_buf.length == new_buf_length) {
				// Same size: the kept tail, starting at new_buf_length - nsrc, moves to the front
				// in place and the rest is cleared.
				for (int i=0; i<nsrc; ++i)
					src_buf[i] = src_buf[i + new_buf_length-nsrc];
				java.util.Arrays.fill(src_buf, nsrc, new_buf_length, 0);
			} else {
				float[] new_buf = new float[new_buf_length];
				for (int i=0; i<nsrc; ++i)
					new_buf[i] = src_buf[i + src_buf.length-nsrc];
				src_buf = new_buf;
			}
		} else
			src_buf = new float[new_buf_length];
		
		if (sig != null)
			for (int i=0; i<sig.length; ++i)
				src_buf[nsrc + i] = sig[i];
		// With M_pre 2 and M_pst 3 after setMs, a 10-sample block makes a 12-sample buffer, yields
		// 7 outputs and keeps the last 5.
		nsrc = src_buf.length;
		if (nsrc > M_pre + M_pst) nsrc = M_pre + M_pst;
		int ndst = src_buf.length - M_pre - M_pst;
		if (ndst < 0) ndst = 0;
		float[] dst = sig;
		// The caller's array is reused when its length matches.
		if (sig == null || ndst != sig.length) dst = new float[ndst];
		Apply(src_buf, dst);
		return dst;
	}
	
	public void dispose() {
		if (io_thread != null) {
			io_thread.endThread();
			io_thread = null;
		}
	}
	
	protected void activateThread() {
		dispose();
		io_thread = new SISOThread(this);
		io_thread.start();
	}
	
	public float[] outIn(final float[] sig, final int nzero) {
		if (io_thread != null) return io_thread.outIn(sig, nzero);
		else return outInFilter(sig, nzero);
	}
}
