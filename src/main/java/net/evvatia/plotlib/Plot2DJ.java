/*
 * Swing panel that draws grid line sets and a growable, indexed set of plot lines, all mapped to
 * pixels through two shared PlotScale objects. Changing ranges, centring or size pushes the scales
 * into every line. Each data change is bracketed by the line's removePlot and restorePlot calls
 * with this panel as container, whose callbacks repaint the given rectangle. setRenderScale and
 * renderPlots let a PlotDecorator draw the same content at another offset and size, and
 * restoreScale returns to the panel size.
 */
package net.evvatia.plotlib;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

public class Plot2DJ extends JPanel implements ComponentListener, PlotContainer, PlotDecorator.PlotRenderer {

    static final long serialVersionUID = 1L;

    private boolean centerXY = false;
    private PlotScale scaleX = new PlotScale();
    private PlotScale scaleY = new PlotScale();
    /**
     * Grid line sets; setGridX uses slot 0 and setGridY slot 1.
     */
    private PlotLine[] gp = new PlotLine[8];
    /**
     * Plot lines by index; allowLPIndex grows the array, and the index also picks the colour in
     * paintComponent.
     */
    private PlotLine[] lp = new PlotLine[16];

    /**
     * Carries setPlot arguments to the event dispatch thread by reference, not as copies, and
     * repeats the call there.
     */
    private class PlotData implements Runnable {
	private double[] x;
	private double[] y; 
	private boolean[] c;
	private int nxy;
	private int ip;

	public PlotData(double[] x, double[] y, boolean[] c, int nxy, int ip) {
	    this.x = x;
	    this.y = y;
	    this.c = c;
	    this.nxy = nxy;
	    this.ip = ip;
	}

	public void run() { 
	    setPlot(x, y, c, nxy, ip);
	}
    }

    private void rescaleX() {
	for (int i = 0; i < gp.length; i++) {
	    if (gp[i] != null) {
		gp[i].setScaleX(scaleX);
	    }
	}
	for (int i = 0; i < lp.length; i++) {
	    if (lp[i] != null) {
		lp[i].setScaleX(scaleX);
	    }
	}
    }

    private void rescaleY() {
	for (int i = 0; i < gp.length; i++) {
	    if (gp[i] != null) {
		gp[i].setScaleY(scaleY);
	    }
	}
	for (int i = 0; i < lp.length; i++) {
	    if (lp[i] != null) { 
		lp[i].setScaleY(scaleY);
	    }
	}
    }

    private void setScreenScale(int dx, int dy) {
	//-- Screen width/height for pseudo x/y mapping inside PlotLine:

	scaleX.plotResize(dx - 1, dy - 1);
	// Each scale gets its own axis extent first, the Y scale with the two swapped; the -1 turns a
	// size into a last-pixel offset, e.g. 400 pixels gives 399.
	scaleY.plotResize(dy - 1, dx - 1);

	rescaleX();
	rescaleY();
    }

    private void allowLPIndex(int idx) {
	int nl = lp.length;
	if (idx >= nl) {
	    // Grows in steps of 32 until idx fits: 16 slots and idx 40 give 48, with existing entries
	    // copied over.
	    while (idx >= nl) {
		nl = nl + 32;
	    }
	    PlotLine new_lp[] = new PlotLine[nl];
	    System.arraycopy(lp, 0, new_lp, 0, lp.length);
	    lp = new_lp;
	}
    }

    protected void paintGrid(Graphics g) {
	g.setColor(Color.gray);
	for (int i = 0; i < gp.length; i++) {
	    if (gp[i] != null) {
		gp[i].plotPaint(g);
	    }
	}
    }

    public void paintComponent(Graphics g) {
	super.paintComponent(g);

	paintGrid(g);

	for (int i = 0; i < lp.length; i++) {
	    if (lp[i] != null) {
		// Indexes 1 to 4 and 5 to 8 share red, blue, purple and green; index 0 and indexes above 8
		// are black.
		switch (i) {
		case 1:
		case 5:
		    g.setColor(new Color(255, 0, 0));
		    break;
		case 2:
		case 6:
		    g.setColor(new  Color(0, 0, 255));
		    break;
		case 3:
		case 7:
		    g.setColor(new Color(196, 0, 196));
		    break;
		case 4:
		case 8:
		    g.setColor(new Color(0, 196, 0));
		    break;
		default:
		    g.setColor(Color.black);		
		    break;
		}
		lp[i].plotPaint(g);
	    }
	}
    }

    public void setRangeX(double x0, double x1) {
	scaleX.setRange(x0, x1);
	rescaleX();
    }

    public void setRangeY(double y0, double y1) {
	scaleY.setRange(y0, y1);
	rescaleY();
    }

    public void setCenterX(boolean center) {
	if (center) {
	    // Only one axis can be centred at once, so turning X on turns Y off first.
	    setCenterY(false);
	}
	scaleX.setCenter(center);
	rescaleX();
    }

    public void setCenterY(boolean center) {
	if (center) {
	    setCenterX(false);
	}
	scaleY.setCenter(center);
	rescaleY();
    }

    public void setCenterXY(boolean center) {
	centerXY = center;
	// Centres the longer axis: a 400x300 panel centres X and clears Y, and a square panel leaves
	// both off.
	setCenterX(centerXY & getSize().width > getSize().height);
	setCenterY(centerXY & getSize().width < getSize().height);
    }

    public void setGrid(double[] x, double[] y, boolean[] c, int ig) {
	// Slots outside 0..7 are ignored.
	if (ig >= 0 && ig < gp.length) {
	    if (gp[ig] == null) {
		gp[ig] = new PlotLine();
		gp[ig].setScaleX(scaleX);
		gp[ig].setScaleY(scaleY);
	    } else {
		gp[ig].removePlot(this);
	    }
	    gp[ig].setPlot(x, y, c);
	    gp[ig].restorePlot(this);
	}
    }

    protected void setGrid(boolean xgr, double x0, double dx, int n1, int n2,
			   double y0, double y1) {
	// Builds n = n2-n1+1 segments from (x0+i*dx, y0) to (x0+i*dx, y1), c true on each first point
	// and false on each second; n1=-2, n2=2 gives 5 lines. A Y grid swaps the arrays so its lines
	// run horizontally.
	int n = 1 + n2 - n1;
	double x[] = new double[2 * n];
	double y[] = new double[2 * n];
	boolean c[] = new boolean[2 * n];

	for (int i = n1; i <= n2; i++) {
	    int i1 = 2 * (i - n1);
	    int i2 = i1 + 1;
	    y[i1] = y0;
	    y[i2] = y1;
	    c[i1] = true;
	    c[i2] = false;
	    x[i1] = x0 + i * dx;
	    x[i2] = x[i1];
	}
	if (xgr) {
	    setGrid(x, y, c, 0);
	} else {
	    setGrid(y, x, c, 1);
	}
    }

    public void setGridX(double x0, double dx, int n1, int n2, double y0, double y1) {
	setGrid(true, x0, dx, n1, n2, y0, y1);
    }

    public void setGridY(double y0, double dy, int n1, int n2, double x0, double x1) {
	setGrid(false, y0, dy, n1, n2, x0, x1);
    }


    public int getXPix(double val) {
	return scaleX.getPix(val);
    }

    public double getXVal(int pix) {
	return scaleX.getVal(pix);
    }

    public int getYPix(double val) {
	return scaleY.getPix(val);
    }

    public double getYVal(int pix) {
	return scaleY.getVal(pix);
    }

    public void setPlot(double[] x, double[] y, boolean[] c, int nxy, int ip) {
	// Negative indexes are ignored; off the event dispatch thread the call is queued and runs
	// later.
	if (ip >= 0) {
	    if (EventQueue.isDispatchThread()) {
		allowLPIndex(ip);
		if (lp[ip] == null) {
		    lp[ip] = new PlotLine();
		    lp[ip].setScaleX(scaleX);
		    lp[ip].setScaleY(scaleY);
		} else {
		    lp[ip].removePlot(this);
		}
		lp[ip].setPlot(x, y, c, nxy);
		lp[ip].restorePlot(this);
	    } else {
		EventQueue.invokeLater(new PlotData(x, y, c, nxy, ip));
	    }
	}
    }

    public void setPlot(double[] x, double[] y, int nxy, int ip) {
	setPlot(x, y, null, nxy, ip);
    }

    public void setPlot(double[] x, double[] y, boolean[] c, int ip) {
	// The count is the shorter array's length; a null x gives zero.
	int nxy = 0;
	if (x != null) {
	    nxy = x.length;
	}
	if (y != null && y.length < nxy) {
	    nxy = y.length;
	}
	setPlot(x, y, c, nxy, ip);
    }

    public void setPlot(double[] x, double[] y, int ip) {
	setPlot(x, y, null, ip);
    }

    public void setPlot(float[] x, float[] y, int ip) {
	// Widens float data into double copies; a null array throws NullPointerException.
	double xd[] = new double[x.length];
	for (int i = 0; i < xd.length; i++) {
	    xd[i] = x[i];
	}

	double yd[] = new double[y.length];
	for (int i = 0; i < yd.length; i++) {
	    yd[i] = y[i];
	}
	setPlot(xd, yd, ip);
    }

    public void copyPlot(int ip_src, int ip_dst) {
	// Copies only from an existing line; an empty target slot is first created with the shared
	// scales.
	if (ip_src < lp.length && lp[ip_src] != null && ip_dst >= 0) {
	    allowLPIndex(ip_dst);
	    if (lp[ip_dst] == null) {
		lp[ip_dst] = new PlotLine();
		lp[ip_dst].setScaleX(scaleX);
		lp[ip_dst].setScaleY(scaleY);
	    } else {
		lp[ip_dst].removePlot(this);
	    }
	    lp[ip_dst].copyPlot(lp[ip_src]);
	    lp[ip_dst].restorePlot(this);
	}
    }

    public void clearPlot(int ip) {
	if (!EventQueue.isDispatchThread()) {
	    // Re-queues itself so the slot is cleared on the event dispatch thread.
	    EventQueue.invokeLater(() -> clearPlot(ip));
	    return;
	}
	// Empty data goes through setPlot so the line's remove and restore calls run before the slot
	// is dropped.
	setPlot(null, null, null, 0, ip);
	lp[ip] = null;
    }

    public void rotatePlot(double c, double s, int ip) {
	if (ip >= 0 && ip < lp.length  && lp[ip] != null) {
	    lp[ip].removePlot(this);
	    lp[ip].rotatePlot(c, s);
	    lp[ip].restorePlot(this);
	}
    }

    public void setRenderScale(int x0, int y0, int dx, int dy) {
	scaleX.setBase(x0);
	scaleY.setBase(y0);

	// setScreenScale subtracts one, so the +1 passes dx and dy to the scales unchanged.
	setScreenScale(dx + 1, dy + 1);
    }

    public void renderPlots(Graphics2D g, PlotDecorator r) {
	paintGrid(g);
	g.setColor(Color.gray);
	if (lp[0] != null) {
	    lp[0].plotPaint(g, r.lineStyle(g, 0));
	}

	g.setColor(Color.black);

	for (int i = 1; i < lp.length; i++) {
	    if (lp[i] != null) {
		lp[i].plotPaint(g, r.lineStyle(g, i));
	    }
	}  
    }

    public void restoreScale() {
	scaleX.setBase(0);
	scaleY.setBase(0);

	setScreenScale(getSize().width, getSize().height);
    }

    //-- Constructor and listeners:

    public Plot2DJ() {
	// The panel listens to its own resize events to refit the scales.
	addComponentListener(this);
    }

    public void removePlot(PlotContainer.PlotElement pv, int x0, int y0, int x1, int y1) {
	restorePlot(pv, x0, y0, x1, y1);
    }

    public void restorePlot(PlotContainer.PlotElement pv, int x0, int y0, int x1, int y1) {
	// Repaints the inclusive rectangle, e.g. (10,10) to (19,14) is 10 by 5 pixels.
	repaint(x0, y0, 1 + x1 - x0, 1 + y1 - y0);
    }

    public void componentHidden(ComponentEvent e) { }
    public void componentMoved(ComponentEvent e) { }
    public void componentResized(ComponentEvent e) {
	//-- Redo pseudo x scale for paint():
	if (centerXY) {
	    // With auto-centring on, the longer axis is chosen again before the scales take the new
	    // size.
	    setCenterX(getSize().width > getSize().height);
	    setCenterY(getSize().width < getSize().height);
	}

	setScreenScale(getSize().width, getSize().height);

	repaint();
    }
    public void componentShown(ComponentEvent e) { }

}
