/*
 * Base for objects that print progress: each print goes to an IConsoleOut when one is set and also
 * to System.out when enabled, so output can reach both, one or neither. The stored width and
 * precision feed the number overloads that omit them.
 */
package net.evvatia.DSP;

public class ConsoleObj {

	private IConsoleOut console_out = null;
	private boolean use_System_out = false;
	
	private int width = 0;
	private int precis = 3;
	
	protected void println() {
		if (console_out != null) console_out.outLn();
		if (use_System_out) System.out.println();
	}

	protected void print(final String tstr) {
		if (console_out != null) console_out.textOut(tstr);
		if (use_System_out) System.out.print(tstr);
	}
	protected void println(final String tstr) {
		print(tstr);
		println();
	}

	protected void print(int val, int width) {
		if (console_out != null) console_out.intOut(val, width);
		// The System.out path ignores width and precision.
		if (use_System_out) System.out.print(val);
	}
	protected void println(int val, int width) {
		print(val, width);
		println();
	}

	protected void print(double val, int width, int precis) {
		if (console_out != null) console_out.doubleOut(val, width, precis);
		if (use_System_out) System.out.print(val);
	}
	protected void println(double val, int width, int precis) {
		print(val, width, precis);
		println();
	}

	protected void print(int val) {print(val, width);}
	protected void println(int val) {println(val, width);}
	protected void print(double val) {print(val, width, precis);}
	protected void println(double val) {println(val, width, precis);}

	protected void setWidth(int width) {this.width = width;}
	protected void setPrecis(int precis) {this.precis = precis;}
	
	protected double elapsedTime() {
		// Without a console sink, elapsed time reads as 0.
		if (console_out != null) return console_out.elapsedTime();

		return 0;
	}

	protected void setConsoleOut(IConsoleOut c) {console_out = c;}
	/**
	 * Does nothing here; subclasses that hold other filters override it.
	 */
	public void setConsoleOut(long consoleH) {}
	
	public void setSystemOut(boolean use_System_out) {this.use_System_out = use_System_out;}
}
