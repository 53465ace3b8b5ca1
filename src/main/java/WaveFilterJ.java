/*
 * Returns a native filter handle for a SISOFilter, or 0 when ConsoleOut.loadJavaFilt() fails.
 */
import net.evvatia.DSP.SISOFilter;

public class WaveFilterJ {

	private static native long newWaveFilter(SISOFilter f);
	
	public static long create(SISOFilter f) {
    	if (ConsoleOut.loadJavaFilt()) return newWaveFilter(f);
    	else return 0;
	}
}
