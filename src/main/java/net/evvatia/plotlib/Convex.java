/*
 * Holds a point set as two x-sorted convex chains, one with mirrored orientation tests, and plots
 * them as one closed outline.
 */
package net.evvatia.plotlib;

public class Convex extends ConvexChain {

    protected boolean isLeft(ConvexNode n0, ConvexNode n1, ConvexNode n2) {
	return super.isLeft(n2, n1, n0);
    }

    protected boolean isAbove(ConvexNode n0, ConvexNode n1) {
	return super.isAbove(n1, n0);
    }

    private ConvexChain uc = new ConvexChain();

    public boolean addPoint(double x, double y) {
	ConvexNode node = new ConvexNode(x, y);
	
	// Non-short-circuit | so each point is offered to both chains even when the first accepts it.
	return uc.addNode(node) | super.addNode(node);
    }

    public void plot(Plot2DJ p, int np) {
	double[] px = new double[uc.length() + this.length() + 1];
	double[] py = new double[uc.length() + this.length() + 1];

	uc.copy(px, py, 0);
	copyR(px, py, uc.length());

	px[uc.length() + this.length()] = px[0];
	py[uc.length() + this.length()] = py[0];

	p.setPlot(px, py, np);
    }

}
