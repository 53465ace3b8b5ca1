/*
 * Wraps a native wave-source handle and runs each native call inside InvokeEDT.invoke, reading
 * results back through the shared success field. Filtering goes through dllFilt or sisoFilt, while
 * resample and add are built on vocFilt with fixed coefficient arrays. add moves the other
 * source's handle into this one, so the other object is left with a zero handle.
 */
import net.evvatia.DSP.SISOFilter;
import net.evvatia.dispatch.InvokeEDT;

public class WaveSourceJ
{
	private long nativeH = 0;

	private native void appendH(long srcH);
	private native long replicateH();
	private native boolean dllFilter(String lib, String proc, String id, double[] fcoef);
	private native boolean waveFilter(long filterH);

	boolean success;

	public WaveSourceJ(long nativeH) {this.nativeH = nativeH;}

	/**
	 * A zero source handle leaves this copy at zero, which makes every later filter call return
	 * false.
	 */
	public WaveSourceJ(final WaveSourceJ fan_out) {
		if (fan_out.nativeH != 0)
			InvokeEDT.invoke(()->{nativeH = fan_out.replicateH();});
		}

	public long getNativeH() {return nativeH;}
	/**
	 * Hands the handle over and zeroes it here, so this object stops using it.
	 */
	public long removeNativeH() {
		long sH = nativeH;
		nativeH = 0;
		return sH;
	}


	public boolean dllFilt(final String lib, final String proc, final String id, final double[] fcoef)
	{
		success = false;
		if (nativeH != 0) InvokeEDT.invoke(()->{success = dllFilter(lib, proc, id, fcoef);});
		return success;
	}

	public boolean sisoFilt(SISOFilter filt)
	{
		success = false;
		if (nativeH != 0) InvokeEDT.invoke(()->{success = waveFilter(WaveFilterJ.create(filt));});
		return success;
	}

	public boolean javaFilt(String filt_name, double[] fcoef) {return dllFilt("JavaFilt", "JavaFilterI", filt_name, fcoef);}

	public boolean vocFilt(String filt_name, double[] fcoef) {return dllFilt("VocFilt", filt_name, "", fcoef);}

	public boolean resample(int dsamp, int usamp)
	{
		double F_c;
		// The cutoff comes from the larger factor: dsamp 3 and usamp 2 give F_c = 1/3.
		if (dsamp > usamp) F_c = 1. / dsamp;
		else F_c = 1. / usamp;
		return vocFilt("ResampleI", new double[]{dsamp, usamp, 0, 0, 0, 60, F_c, -2});
	}

	public boolean add(double gA, double gB, WaveSourceJ srcB)
	{
		// Both handles must be live; srcB's handle is taken away by appendH.
		if (nativeH == 0 || srcB.nativeH == 0) return false;
		InvokeEDT.invoke(()->{appendH(srcB.removeNativeH());});
		return vocFilt("SumSourcesI", new double[]{gA, gB});
	}

	public boolean add(WaveSourceJ srcB) {return add(1, 1, srcB);}
	public boolean sub(WaveSourceJ srcB) {return add(1, -1, srcB);}
}
