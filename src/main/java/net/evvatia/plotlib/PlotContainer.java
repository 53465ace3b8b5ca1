/*
 * Lets a paintable plot element hand its container the pixel rectangles to update when it is
 * removed or restored.
 */
package net.evvatia.plotlib;

import java.awt.Graphics;

public interface PlotContainer {
    void removePlot(PlotElement pv, int x0, int y0, int x1, int y1);
    void restorePlot(PlotElement pv, int x0, int y0, int x1, int y1);

    public interface PlotElement {
	void plotPaint(Graphics g);
    }

}
