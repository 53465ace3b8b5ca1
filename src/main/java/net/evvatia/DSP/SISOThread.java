/*
 * Runs a FilterIO on its own thread with a one-slot handoff. outIn takes the previous result and
 * then hands over the new input, so output arrives one call late and the first call returns null.
 * The input_ready and output_ready flags are guarded by the object monitor and pass control back
 * and forth between caller and worker.
 */
package net.evvatia.DSP;

public class SISOThread extends Thread {
	public interface FilterIO {public float[] outInFilter(float[] src, final int nzero);}

	private FilterIO filter_IO;
	private boolean running = true;
	private int nzero = 0;
	private float[] src = null;
	private float[] dst = null; 
	private boolean input_ready = false;
	private boolean output_ready = true;
	
	public SISOThread(FilterIO filter_IO) {this.filter_IO = filter_IO;}

	private synchronized void endRunning() {
		running = false;
		notify();
	}
	
	private synchronized boolean waitInput() {
		try {
			while (running && !input_ready) wait();
		} catch(InterruptedException e) {}
		input_ready = false;
		// Returns false once endRunning has run, which ends the loop in run.
		return running;
	}
	
	public synchronized float[] getOutput() {
		// Once running is false this stops waiting and returns whatever dst holds.
		try {while (running && !output_ready) wait();} catch(InterruptedException e) {}
		output_ready = false;
		float[] dst = this.dst;
		this.dst = null;
		return dst;
	}
	
	public synchronized void setInput(float[] src, final int nzero) {
		input_ready = true;
		this.src = src;
		this.nzero = nzero;
		notify();
	}
	
	private synchronized void notifyOutput() {
		output_ready = true;
		src = null;
		nzero = 0;
		notify();
	}
	
	public float[] outIn(final float[] sig, final int nzero) {
		float[] sig_out = getOutput();
		setInput(sig, nzero);
		return sig_out;
	}
	
	/**
	 * Signals stop, then joins until run returns.
	 */
	public void endThread() {
		
		endRunning();
		try {join();} catch(InterruptedException e) {}
	}
	
	public void run() {
		
		while(waitInput()) {
			dst = filter_IO.outInFilter(src, nzero);
			notifyOutput();
		}
	}
}
