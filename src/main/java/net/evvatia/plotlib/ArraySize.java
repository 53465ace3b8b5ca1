/*
 * Grows or reallocates int and double arrays in steps of dn elements, keeping leading values and
 * treating null as length zero; allowIndex resizes only when the index lies past the end.
 */
package net.evvatia.plotlib;

public class ArraySize {

    public static int[] resize(int[] src, int[] dst, int n, int dn) {
	int ndst;
	int nreq;
	int nsrc;

	if (dn < 1) dn = 1;

	ndst = length(dst);
	// Rounds n up to a multiple of dn: n=5, dn=4 gives 8, and an existing array is kept only if
	// its length is 5 to 11.
	nreq = dn * (1 + ((n - 1) / dn));
	if (ndst < n || ndst >= (nreq + dn)) {
	    dst = new int[nreq];
	}
	nsrc = length(src, n);
	// In-place resizing passes the same array, which needs no copy; a new array receives at most n
	// old values.
	if (nsrc > 0 && src != dst) {
	    System.arraycopy(src, 0, dst, 0, nsrc);
	}
	return dst;
    }

    public static int[] allowIndex(int[] a, int i, int dn) {
	if (i >= length(a)) {
	    return resize(a, a, i + 1, dn);
	} else {
	    return a;
	}
    }

    public static int length(int[] a) {
	if (a == null) {
	    return 0;
	} else {
	    return a.length;
	}
    }

    public static int length(int[] a, int n) {
	if (length(a) > n) {
	    return n;
	} else {
	    return length(a);
	}
    }

    public static double[] resize(double[] src, double[] dst, int n, int dn) {
	int ndst;
	int nreq;
	int nsrc;

	if (dn < 1) dn = 1;

	ndst = length(dst);
	nreq = dn * (1 + ((n - 1) / dn));
	if (ndst < n || ndst >= (nreq + dn)) {
	    dst = new double[nreq];
	}
	nsrc = length(src, n);
	if (nsrc > 0 && src != dst) {
	    System.arraycopy(src, 0, dst, 0, nsrc);
	}
	return dst;
    }

    public static double[] allowIndex(double[] a, int i, int dn) {
	if (i >= length(a)) {
	    return resize(a, a, i + 1, dn);
	} else {
	    return a;
	}
    }

    public static int length(double[] a) {
	if (a == null) {
	    return 0;
	} else {
	    return a.length;
	}
    }

    public static int length(double[] a, int n) {
	if (length(a) > n) {
	    return n;
	} else {
	    return length(a);
	}
    }	

}
