/*
 * A 2D point with orientation and ordering tests used by the convex chains.
 */
package net.evvatia.plotlib;

public class ConvexNode {

    private double x;
    private double y;

    public boolean isLeft(ConvexNode a, ConvexNode b) {
        // Cross product of a to b and b to this; positive means a left turn, e.g. a=(0,0),
        // b=(1,0), this=(1,1) gives 1.
        if ((b.x - a.x) * (this.y - b.y) - (b.y - a.y) * (this.x - b.x) > 0) { 
	    return true;
	} else {
	    return false;
	}
    }

    public boolean isAbove(ConvexNode ref) {
	if (this.y > ref.y) {
	    return true;
	} else {
	    return false;
	}
    }

    public boolean sameX(ConvexNode ref) {
	if (this.x == ref.x) {
	    return true;
	} else { 
	    return false;
	}
    }

    public boolean isRight(ConvexNode ref) {
	if (this.x > ref.x) {
	    return true;
	} else {
	    return false;
	}
    }

    public void copy(double[] px, double[] py, int ix) {
	px[ix] = this.x;
	py[ix] = this.y;
    }


    public ConvexNode(double x, double y) {
	this.x = x;
	this.y = y;
    }

}
