/*
 * Single-input single-output block filter contract: parameters and sample period are set first,
 * then blocks pass through outIn, which can append nzero zeros.
 */
package net.evvatia.DSP;

public interface SISOFilter {
	public void setParams(double[] params); 
	public void setMs(double sample_ms);	
	public int extraN();
	public float[] outIn(float[] sig, final int nzero);
	
	public void setConsoleOut(long consoleH);
	public void setSystemOut(boolean use_System_out);	
}
