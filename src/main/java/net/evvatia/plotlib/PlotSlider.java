/*
 * Shows one value as a horizontal segment across the whole x range 0 to 1 of a narrow tinted plot.
 * setVal moves both endpoints to the value and re-plots only on change; setYPix converts a screen
 * y pixel through getYVal first.
 */
package net.evvatia.plotlib;

import java.awt.Color;
import java.awt.Dimension;

/***
 * A Plot2DJ object for manipulating scroll ranges.
 */
public class PlotSlider extends Plot2DJ {
	static final long serialVersionUID = 1L;
	private double x[]={0.0,1.0};
	private double y[]={0.0,0.0};

	public PlotSlider(double min,double max,double gstep, int gmin, int gmax) {
		setPreferredSize(new Dimension(20, 0));
		setBackground(new Color(200, 170, 170));
		setRangeX(0.0, 1.0);
		setRangeY(min, max);
		setGridY(0.0, gstep, gmin, gmax, 0.0, 1.0);

		setPlot(x, y, 1);
	}
	
	public void setVal(double val) {
		if (y[0] != val) {
			y[0] = y[1] = val;
			setPlot(x, y, 1);
		}
	}
	public void setYPix(int ypix) {
		setVal(getYVal(ypix));
	}
	public double getVal() { return y[0]; }
}
