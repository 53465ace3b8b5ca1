import net.evvatia.DSP.SISOFilter;

/**
 * Stand-in for the native module JavaFilt, which is not part of this project and can't be had: the
 * natives of WaveFilterJ and ConsoleOut, called by stubs/native/JavaFilt.c. A ConsoleOut's
 * interfaceH is the handle of the wave whose source the filter runs on; its text goes to that
 * wave's log, or to System.out when there is none.
 */
public class JavaFilt {

	static long WaveFilterJ_newWaveFilter(SISOFilter f) {
		return TF32JCmp.put(f);
	}

	private static MultiChJ log(ConsoleOut self) {
		TF32JCmp.Wave w = TF32JCmp.get(self.interfaceH, TF32JCmp.Wave.class);
		return w == null ? null : w.multi;
	}

	static void ConsoleOut_textOut(ConsoleOut self, String s) {
		MultiChJ m = log(self);
		if (m != null) m.textOut(s);
		else System.out.print(s);
	}

	static void ConsoleOut_outLn(ConsoleOut self) {
		MultiChJ m = log(self);
		if (m != null) m.outLn();
		else System.out.println();
	}

	static void ConsoleOut_intOut(ConsoleOut self, int a, int width) {
		ConsoleOut_textOut(self, String.format("%" + (width > 0 ? width : "") + "d", a));
	}

	static void ConsoleOut_doubleOut(ConsoleOut self, double x, int width, int decimal) {
		ConsoleOut_textOut(self, String.format("%" + (width > 0 ? width : "") + "." + Math.max(0, decimal) + "f", x));
	}

	static double ConsoleOut_elapsedTime(ConsoleOut self) {
		return System.nanoTime()/1e6;
	}
}
