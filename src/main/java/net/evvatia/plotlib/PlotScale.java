package net.evvatia.plotlib;

/**
 * Utility class for scaling linear plot axes and converting
 * numbers to screen pixels for rendering
 *
 */
public class PlotScale implements Cloneable
{
	private double v0,v1,range,offset;
	private int base,side,opposite_side;
	private boolean center;

	public PlotScale() {
		v0=0.0;
		v1=1.0;
		range=1.0;
		offset=0.0;
		base=0;
		side=1024;      // arbitrary end-to-end dimension
		opposite_side=1024; // default matches side for 1:1 aspect ratio
		center=false;
	}

	private void updateScale() {
		if (center) {
			// Stretches the range by the aspect ratio so both axes share units; v0=0, v1=1,
			// side=2048, opposite 1024 give range 2, offset -0.5, keeping 0..1 centred.
			range=(v1-v0)*side/opposite_side;
			offset=0.5*(v0+v1-range);
		} else {
			offset=v0;
			range=v1-v0;
		}
	}

	/**
	 * A shallow clone is a full copy here because every field is primitive.
	 */
	public PlotScale copy() {
		try { 
			return (PlotScale) clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	/** 
	 * Set the center bit for a PlotScale determines if the range is scaled or centered
	 * @param center (true or false)
	 * */
	public void setCenter(boolean center) {
		this.center=center;
		updateScale();
	}

	public void setBase(int base) {
		this.base=base;
	}
	/**
	 * plotResize is invoked by the parent PlotContainer to update
	 * scaling parameters.  The range set by setRange() is labeled
	 * from p0->p1, where p0 corresponds to base and p1 corresponds to
	 * side+base
	 */
	public boolean plotResize(int this_side,int opposite_side) {
		// True only when a dimension changed, so callers can skip recomputing pixels.
		boolean ret=side != this_side || this.opposite_side != opposite_side;
		side=this_side;
		this.opposite_side=opposite_side;
		updateScale();
		return ret;
	}

	/** Set range for labeling the scale
	 *
	 * @param v0 - value specifying left (bottom) edge of Plot container
	 * @param v1 - value specifying right (top) edge of Plot container.
	 */
	public void setRange(double v0,double v1) {
		this.v0=v0;
		this.v1=v1;
		updateScale();
	}

	/** Returns screen pixel that corresponds to value val*/
	public int getPix(double val) {
		// With offset 0, range 1 and side 1024, val 0.5 maps to base+512; the cast truncates.
		return base+(int) (side*(val-offset)/range);
	}



	/** Returns value that corresponds to screen pixel pix*/
	public double getVal(int pix) {
		return offset+(pix-base)*(range/side);
	}

	/** Convert a list of double values to screen pixels
	 *
	 * @param v Real values to convert, thresholded by np and length of v
	 * @param np number of real values to convert
	 * @param p resizable array to the converted values.  A copy
	 *   of the array will be returned if it has insufficient
	 *   capacity to resize.
	 * @param bounds
	 *
	 * @return the input array p or a copy if the array has insufficient
	 * capacity for the toPix() operation.
	 *
	 * If the bounds array is larger than 0, toPix() will write the minimum
	 * value of converted pixel to bounds[0] and the maximum value to
	 * bounds[1].  If bounds[] is null, no bounds will be recorded. 
	 */

	public int[] toPix(double[] v,int np,int[] p,int[] bounds) {
		int i,p0,p1;

		np=ArraySize.length(v,np);
		// With no values p becomes null and the loop below does not run.
		if (np > 0)
			p=ArraySize.resize(null,p,np,np);
		else
			p=null;


		/*  Calculate p[] so offset, range map to range p0:p1 */
		p0=base+side+1;
		p1=base-1;
		for(i=0;i<np;i++) {
			p[i]=base+(int) (side*(v[i]-offset)/range);
			if(p[i]<p0) p0=p[i]; if(p[i]>= p1) p1=p[i];
		}

		if (ArraySize.length(bounds) > 0)
			bounds[0]=p0;
		// left min
		if (ArraySize.length(bounds) > 1)
			bounds[1]=p1;
		// right max

		return p;
	}


}
