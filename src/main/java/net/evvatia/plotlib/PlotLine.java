package net.evvatia.plotlib;

import java.awt.Graphics;

import net.evvatia.plotlib.PlotContainer.PlotElement;
import net.evvatia.plotlib.PlotWriter.PlotSymbol;

/** Class for containing a series of line segments for rendering.
 * Multiple PlotLine objects can be rendered on the same Plot2DJ */
public class PlotLine implements PlotElement {
/** Scaling object for transforming x values to screen coordinates */
public PlotScale scaleX;
	public PlotScale scaleY;
	/**
	 * x,y hold data values, sx,sy their screen pixels, and px,py the pixel [min,max] bounds.
	 */
	private double x[],y[];
	private int nx,ny,sx[],sy[];
	private boolean c[];
	private int px[],py[];
	private boolean visible;
	public PlotLine() {
		scaleX=new PlotScale();
		scaleY=new PlotScale();
		x=new double[16];
		y=new double[16];
		nx=0;ny=0;
		sx=new int[16];
		sy=new int[16];
		c=null;
		px=new int[2];
		py=new int[2];
		visible=true;
	}
/**
* Number of points to render in the plot is nx and ny 
* truncated to the smallest of nx, ny and the length 
* of the connectivity vector.
*/
	private int nP() {
		// Example: nx=10, ny=8 and c.length=5 give 6 points, since c[i] joins point i to i+1.
		int np=nx;
		if(np>ny) np=ny;
		if(c !=null && np>c.length+1) np=c.length+1;
		return np;
	}

	private void updateScreenX() {
		sx=scaleX.toPix(x,nx,sx,px);
	}
	private void updateScreenY() {
		sy=scaleY.toPix(y,ny,sy,py);
	}
	

	/*
	 * Helper method copies np values of src into dst, resizing as needed;
	 * returns null if src has no values
	 */
	private double[] copyVals(double[] src,int np,double[] dst) {
		// With no values this returns null and the old array is dropped.
		if (ArraySize.length(src,np) > 0)
			return ArraySize.resize(src,dst,np,np);
		return null;
	}

	/** Change the scaling of the x axis  */
	public void setScaleX(PlotScale scale) {
		scaleX=scale;
		updateScreenX();
	}
	/** Change the scaling of the y axis  */
	public void setScaleY(PlotScale scale) {
		scaleY=scale;
		updateScreenY();
	}
	/** Change the range of the x axis  */
	public void setRangeX(double v0,double v1) {
		scaleX.setRange(v0,v1);
		updateScreenX();
	}
	/** Change the range of the y axis  */
	public void setRangeY(double v0,double v1) {
		scaleY.setRange(v0,v1);
		updateScreenY();
	}
	
  /** Notify object of container size, lets object know if attached
   * scaling objects need updating.  Should only be invoked by
   * the encapsulating PlotContainer. */
	public void plotResize(int sx,int sy) {
		if(scaleX.plotResize(sx,sy))
			updateScreenX();
		// The y scale gets (height,width), so its opposite side is the width.
		if(scaleY.plotResize(sy,sx))
			updateScreenY();
	}
	
	
	/** Set x values.  This method could be used to select scaling for lines
	 * that are plotted against time or some other independent variable.
	 */
	private void setPlotX(double[] x,int nx) {
		// The count is fixed first because copyVals() and toPix() rely on it.
		this.nx=ArraySize.length(x,nx);
		this.x=copyVals(x,this.nx,this.x);
		updateScreenX();
    }
	/** Change the y values  */
	private void setPlotY(double[] y,int ny) {
		this.ny=ArraySize.length(y,ny);
		this.y=copyVals(y,this.ny,this.y);
		updateScreenY();
    }
	private void setPlotConnect(boolean[] cx) {
		if(cx ==null || cx.length == 0) {
			c=null;
		} else {
			// Copied so later changes to the caller's array do not alter the drawn segments.
			c=new boolean[cx.length];
            System.arraycopy(cx,0,c,0,cx.length);
        }
	}
	/** Change all values, (x,y) pairs are connected by line segments */
	public void setPlot(double[] x,double[] y) {
		setPlotX(x,ArraySize.length(x));
		setPlotY(y,ArraySize.length(y));
		setPlotConnect(null);
    }
	/** Change all values, (x,y) pairs are connected by line segments */
	public void setPlot(double[] x,double[] y,int nxy) {
		setPlotX(x,nxy);
		setPlotY(y,nxy);
		setPlotConnect(null);
    }
	
	/** Change all values, line segments can be connected with a boolean vector c */
	public void setPlot(double[] x,double[] y,boolean[] c) {
		setPlotX(x,ArraySize.length(x));
		setPlotY(y,ArraySize.length(y));
		setPlotConnect(c);
    }

	/** Change all values, line segments can be connected with a boolean vector c */
	public void setPlot(double[] x,double[] y,boolean[] c,int nxy) {
		setPlotX(x,nxy);
		setPlotY(y,nxy);
		setPlotConnect(c);
    }

	/** Copy values from the PlotLine data values */
	public void copyPlot(PlotLine lp) {
		x=copyVals(lp.x,lp.nx,x);
		nx=lp.nx;
		updateScreenX();
		
		y=copyVals(lp.y,lp.ny,y);
		ny=lp.ny;
		updateScreenY();

		// An empty connectivity vector is stored as null, meaning every consecutive pair is
		// joined.
		if( lp.c != null && lp.c.length != 0 ) {
			c= lp.c.clone();
		} else {
			c=null;
		}
    }
	
	
	/** Rotate plot with precalculated trigonometric values cos (c) and sine (s) */
	public void rotatePlot(double c,double s) {
		// Rotates in place about the origin; points beyond nP() are left unrotated.
		for(int i=0;i<nP();i++) {
			double xr=c*x[i]-s*y[i];
			y[i]=s*x[i]+c*y[i];
			x[i]=xr;
		}
		updateScreenX();
		updateScreenY();
	}
	public void setVisible(boolean visible) {
		this.visible=visible;
	}
	public boolean isVisible() {
		return visible;
	}

	
	/** Get x value associated with the screen x coordinate */
	public double getX(int x) {
		return scaleX.getVal(x);
	}
	/** Get y value associated with the screen y coordinate */
	public double getY(int y) {
		return scaleY.getVal(y);
	}


	/** Remove the region around the plot from container p */
	public void removePlot(PlotContainer p) {
		if(visible && nP() > 1)
			p.removePlot(this,px[0]-32,py[0],px[1]+32,py[1]);
	}
	
	public void restorePlot(PlotContainer p) {
		if(visible && nP() > 1)
			p.restorePlot(this,px[0]-32,py[0],px[1]+32,py[1]);
	}



	/** Render plot with graphics g using isolated symbol sym */
	public void plotPaint(Graphics g,PlotSymbol sym) {
		plotPaint(g);
		if(visible && sym != null)
			for(int i=0;i<nP();i++)
				sym.drawSymbol(sx[i],sy[i]);

	}
	/**
	 * Render the plot with graphics g, needs to support g.hitClip() or plotPaint
	 * may render outside of the container area.
	 */
	public void plotPaint(Graphics g) {
		// Bounds are inclusive, hence the +1 on width and height.
		if(visible && nP() > 1 && g.hitClip(px[0],py[0],1+px[1]-px[0],1+py[1]-py[0])) 
		// filtering clipping lets plotLine be added to large number of PlotContainers
		{
			if( c != null ) {

				for(int i=0;i<nP()-1;i++)

					if(c[i]) g.drawLine(

										sx[i],sy[i],sx[i+1],sy[i+1]);

			} else {

				// Needs sx and sy to hold at least nP() entries.
				g.drawPolyline(sx,sy,nP());

			}
		}
	}
}
