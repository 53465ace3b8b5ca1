/*
 * Output sink used by ConsoleObj for text, line breaks, formatted numbers and elapsed time.
 */
package net.evvatia.DSP;

public interface IConsoleOut {
	public void textOut(String text);
	public void textOutLn(String text);
	public void outLn();
	public void intOut(int val, int width);
	public void doubleOut(double val, int width, int precis);
	public double elapsedTime();
}
