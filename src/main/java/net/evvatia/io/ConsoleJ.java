/*
 * Writes text and numbers to a Swing text area, ending lines with a settable separator; all output
 * passes through strOut, which a subclass can override to send it elsewhere.
 */
package net.evvatia.io;

import java.text.DecimalFormat;

import javax.swing.JTextArea;

public class ConsoleJ {

    private JTextArea text;
    private String nl_str = "\n";
    private DecimalFormat fmtD3 = new DecimalFormat("0.000");

    protected void strOut(String str) {
	text.append(str);
    }

    public ConsoleJ(JTextArea text) {
	this.text = text;
    }

    public ConsoleJ(JTextArea text, String nl) {
	this.text = text;
	nl_str = nl;
    }

    public void setNL(String nl) {
	nl_str = nl;
    }

    public void clearText() {
	text.setText("");
    }

    public void textOut(String tstr) {
	strOut(tstr);
    }

    public void textOutLn(String tstr) {
	textOut(tstr);
	outLn();
    }

    public void outLn() {
	strOut(nl_str);
    }

    public void intOut(int val, int width) {
	textOut("");
    }

    public void doubleOut(double val, int width, int precis) {
	textOut(fmtD3.format(val));
    }

    public double elapsedTime() {
	// Milliseconds from the nanosecond clock as a fraction; only the difference between two calls
	// is meaningful.
	return System.nanoTime()/1000000.;
    }

}
