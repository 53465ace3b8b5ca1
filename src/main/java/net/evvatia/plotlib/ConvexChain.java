/*
 * Keeps points sorted by x in a chain that stays convex as points are added, dropping the points a
 * new one hides. The orientation tests are overridable so a subclass can mirror the chain.
 */
package net.evvatia.plotlib;

import java.util.ArrayList;

public class ConvexChain {

    private ArrayList<ConvexNode> uc = new ArrayList<ConvexNode>(200);
    private int un = 0;
    private int ui = 0;

    protected boolean isLeft(ConvexNode n0, ConvexNode n1, ConvexNode n2) {
	return n2.isLeft(n0, n1);
    }

    protected boolean isAbove(ConvexNode n0, ConvexNode n1) {
	return n1.isAbove(n0);
    }

    public int length() {
	return un;
    }

    public void copy(double[] px, double[] py, int ofs) {
	for (int i = 0; i < un; i++) {
	    uc.get(i).copy(px, py, ofs + i);
	}
    }

    public void copyR(double[] px, double[] py, int ofs) {
	for (int i = 0; i < un; i++) {
	    uc.get(un - i - 1).copy(px, py, ofs + i);
	}
    }

    public boolean addNode(ConvexNode node) {
	int n0 = 0;
	int n1 = 0;

	// Starting from the last insertion position, walks back and then forward so ui ends at the
	// first node whose x is not below the new point's x, or at un.
	while (ui > 0 && (ui >= un || !node.isRight(uc.get(ui)))) {
	    ui--;
	}
	while (ui < un && node.isRight(uc.get(ui))) {
	    ui++;
	}
	if (ui == un) {
	    // To the right of chain (or inside):
	    n0 = un - 1;
	    n1 = un;
	} else if (node.sameX(uc.get(ui))) {
	    // Directly above (or below) right chain end:
	    if (isAbove(uc.get(ui), node)) {
		n0 = ui - 1;
		n1 = ui + 1;
	    }
	} else {
	    // n[ui-1] < node < n[ui]
	    if (ui == 0) {
		// node is left of the first node
		n0 = -1;
		n1 = 0;
	    } else if (isLeft(uc.get(ui), node, uc.get(ui-1))) {
		n0 = ui - 1;
		n1 = ui;
	    }
	}

	// n0 and n1 both stay 0 when the point lies inside, so it is rejected; otherwise the span
	// widens outward while neighbours fail the convexity test.
	if (n0 < n1) {
	    while (n0 > 0 && !isLeft(node, uc.get(n0), uc.get(n0 - 1))) {
		n0--;
	    }
	    while (n1 < (un - 1) && !isLeft(uc.get(n1 + 1), uc.get(n1), node))
		n1++;

	    if ((n0 + 1) >= n1) {
		uc.add(n0 + 1, node);
	    } else {
		uc.set(n0 + 1, node);
		// Slot n0+1 takes the new point and the hidden nodes after it up to n1 are removed.
		uc.subList(n0 + 2, n1).clear();
	    }
	    un = uc.size();
	    return true;
	} else {
	    return false;
	}

    }



}
