package net.evvatia.plotlib;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.evvatia.plotlib.PlotWriter.PlotSymbol;

 /**
 * A utility class to render Plot2DJ objects either directly on a g2d graphics
 * object, to the clipboard in a platform independent manner or to graphics
 * files through a PlotWriter. Multiple scaled plots can be arranged on a grid
 * for compact plotting.
 */
public class PlotDecorator {
	/**
	 * Loaded by name through the system class loader in openFile(); the class must implement
	 * PlotWriter and have a public no-argument constructor.
	 */
	private static String plot_writer="PlottoEPS";
	private PlotRenderer plot;
	private Graphics2D g;
	private FontMetrics fm;
	private PlotWriter pw=null;
	private PlotSymbol psym[];
	private int ipx;
	/**
	 * xbx,ybx mark where the last string started; xex,yex is the text cursor where the next string
	 * begins.
	 */
	private int xbx=0,ybx=0;
	private int xex=0,yex=0;
	private int nxgrid=1,nygrid=1;
	protected double getDPI() { return 600.0; }
	protected double getCPt() { return 8.0; }
	/**
	 * Points are 1/72 inch, truncated to whole pixels; at 600 DPI, 12 pt gives 100 px.
	 */
	protected int pxPts(double pts) { return (int)(getDPI()*pts/72.0); }
	protected int pxInch(double inch) { return (int)(getDPI()*inch); }
	/**
	 * One character height is 8 pt; pxCh(1.0) = (int)(600*8/72) = 66 px.
	 */
	protected int pxCh(double ch) { return pxPts(ch*getCPt()); }

// interface for an object capable of rendering Plot2DJ drawables onto a 
// clear, 2D canvas.
	  public interface PlotRenderer {
		int getXPix(double val);
		int getYPix(double val);
		
		void setRenderScale(int x0,int y0, int xsize, int ysize);
  /**
 * Invoke this method to render the plots.
 */
		void renderPlots(Graphics2D g,PlotDecorator pd);
		void restoreScale();
	  }

	protected class SelectSymbol implements PlotSymbol {
		private int height;
		private int sym;
		private boolean fill;

		public SelectSymbol(int height, int sym, boolean fill) {
			this.height = height;
			this.sym = sym;
			this.fill = fill;
		}

		/**
		 * Symbols are drawn only through the PlotWriter, so clipboard renders, where pw is null,
		 * show lines without symbols.
		 */
		public void drawSymbol(int x, int y) {
			if (pw != null && fill )
				pw.fillSymbol(x, y, height, sym);
			else if( pw != null )
				pw.drawSymbol(x, y, height, sym);
		}
	}
	protected int getXPix(double val) { return plot.getXPix(val); }
	protected int getYPix(double val) { return plot.getYPix(val); }
	protected int getXBase() { return 0; }
	protected int getXPlot() { return 1024; }
	protected int getXOver() { return 1; }
	protected int getXGrid() { return getXOver(); }
	protected int getYBase() { return 0; }
	protected int getYPlot() { return 1024; }
	protected int getYOver() { return 1; }
	protected int getYGrid() { return getYOver(); }
	protected String plotFname() { return "VTSpec"; }

	/**
	 * Both cursor ends go to the pixel of a plot value, so the renderer's scale must already be
	 * set by renderPlots().
	 */
	public void setXYu(double xu,double yu) {
		xex=getXPix(xu);
		yex=getYPix(yu);
		xbx=xex;
		ybx=yex;
	}
	
	public void moveXp(double pts) {
		xbx+=pxPts(pts);
		xex+=pxPts(pts);
	}
	
	public void moveYp(double pts) {
		ybx+=pxPts(pts);
		yex+=pxPts(pts);
	}
	
	/**
	 * fm is null until renderPlots() reads it, so this and every string method are only usable
	 * from decoratePlots().
	 */
	public void spaceString(String ref_str) {
		xbx=xex;
		ybx=yex;
		xex+=fm.stringWidth(ref_str);
	}
	
	public boolean tagString() { if( pw != null) return true; else return false; }

	public void drawString(String str) {
		if( tagString() ) pw.drawString(str,xex,yex); else g.drawString(str,xex,yex);
		spaceString(str);
	}
	
	public void moveStringO() {
		xex=xbx;
	}
	
	public void moveStringO(String str) {
		xex=xex-fm.stringWidth(str);
		xbx=xex;
	}
	
	public void drawStringL(String str,double xu,double yu,double ofs_pts) {
		setXYu(xu, yu);
		xex=xex-fm.stringWidth(str)-pxPts(ofs_pts);
		// Right-aligns the string to end ofs_pts left of the point and centres about one character
		// height on its y.
		yex=yex+(pxCh(1.0)-fm.getDescent())/2;
		xbx=xex;
		ybx=yex;
		drawString(str);
	}	
	
	public void drawStringB(String str,double xu,double yu,double ofs_pts) {
		setXYu(xu, yu);
		xex=xex-fm.stringWidth(str)/2;
		// Centres the string on x with its baseline one character height below the point, plus
		// ofs_pts.
		yex=yex+pxCh(1.0)-fm.getDescent()+pxPts(ofs_pts);
		xbx=xex;
		ybx=yex;
		drawString(str);
	}
	
	public void drawStringO(String str) {
		moveStringO(str);
		// Unlike drawString(), this always draws on g, even when a PlotWriter is active.
		g.drawString(str,xex,yex);
		spaceString(str);
	}
	
	public void drawSymbolLegend(String legend,int ip,double xu0,double xu1,double yu) {
		// Only styles already used by lineStyle() since renderPlots() reset ipx get a legend
		// entry.
		if(ip<=ipx) {
			setXYu(xu1,yu);
			xbx=getXPix(xu0);
			// Sets g's stroke as a side effect, so the sample line uses the style it describes.
			PlotSymbol psym=lineStyle(g,ip);
			g.drawLine(xbx,ybx,xex,yex);
			if(psym!=null) psym.drawSymbol((xbx+xex)/2,yex);
			moveXp(2.0);
			if(legend!=null) drawString(legend);
		}
	}
	
	protected void decoratePlots() {
	}

	protected void decoratePlots(boolean left, boolean top, boolean right, boolean bottom) {
		decoratePlots();
	}
	
	
	public PlotDecorator(PlotRenderer p) {
		plot=p;
	}
	
	public void setFont(String Font_name) {
	g.setFont(new Font(Font_name,0,pxCh(1.0)));
	}
  /**
 * Default preRender() configures font, symbols and anti-aliasing.  May be
 invoked by derived class to pre-configure plotting before adding
 features.
 */
  protected void preRender() {
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	setFont("Serif");
	// Slots 0 to 4 stay null, so those styles draw no symbol; slots 5 to 8 get filled symbols 30
	// px high.
	psym=new PlotSymbol[9];
	psym[5]=new SelectSymbol(30,7,true);
    psym[6]=new SelectSymbol(30,5,true);
    psym[7]=new SelectSymbol(30,3,true);
    psym[8]=new SelectSymbol(30,6,true);
  }
  /**Default postRender() restores the plot scale and releases the graphics
   * object.  May be invoked by derived class to finish any postprocessing
   * between drawing plots and releasing the graphics object.
   */
  protected void postRender() {
	fm=null;
	plot.restoreScale();
    g=null;
  }


  /**toClipboard() renders plots to the system clipboard.
   */
  public void toClipboard() {
	  int xbase,ybase,xplot,yplot,xbnd,ybnd;
    xbase=getXBase();
	// One extra getXOver() pixel so the right edge fits: 1024+1 = 1025 px wide by default.
	xplot=getXPlot()+getXOver();
	xbnd=xbase+xplot;
	ybase=getYBase();
	yplot=getYPlot()+getYOver();
	ybnd=ybase+yplot;
	BufferedImage img=ImageSelection.createScreenImage(xbnd,ybnd);
	g=(Graphics2D) img.getGraphics();
	g.setColor(Color.white);
	g.fillRect(0,0,xbnd,ybnd);
    nxgrid=1;
    nygrid=1;
	preRender();
	renderPlots(1,1);
	ImageSelection.toClipboard(img);
    postRender();
  }
  /**toGraphicsFile() renders the plot to a graphics file named by
   * plotFname().
   */

	public void toGraphicsFile() {

		openFile(plotFname(), 1,1);

		if (pw != null) {
			renderPlots(1,1);
			closeFile();
		}
	}

  /** openFile() prepares nx by ny plots for rendering to a file.
   * This method is similar to toGraphicsFile(), but keeps the file open
   * so that more plots may be added before closeFile() is called.
   */


	public void openFile(String fname,int nx,int ny) {
		try {
			Class c;
			pw=null;
			c = Class.forName(plot_writer, true,ClassLoader.getSystemClassLoader());
			pw=(PlotWriter) c.newInstance();
			// Size for an nx by ny grid; with defaults and nx=2 the width is 0+2*1024+1*1+1 = 2050
			// px.
			g = pw.fileGraphics2D(fname,
			                           getXBase() + nx * getXPlot() + (nx -1) * getXGrid() + getXOver(),
			                           getYBase() + ny * getYPlot() + (ny -1) * getYGrid() + getYOver()
			);
			nxgrid = nx;
			nygrid = ny;
			preRender();
		} catch(Exception e) {
			System.out.println(pw == null ? "Unable to load class "+plot_writer : "Unable to open "+fname+": "+e.getMessage());
			pw=null;
		}
	}

  /** setSym() defines the symbol shape for line style ip; fill selects
   * a solid or an outlined symbol.
   */
 public void setSym(int ip,int is,boolean fill) {
	  // Needs psym from preRender(); ip above 8 is ignored and a negative ip throws.
	  if(ip<=8)	psym[ip]=new SelectSymbol(30,is,fill);
  }
  /** renderPlots() renders the plots to grid cell (ix,iy) of the output.
   */
 public void renderPlots(int ix,int iy) {
	ipx=0;
	// Default stroke is 0.5 pt, which is 4 px at 600 DPI.
	g.setStroke(new BasicStroke(pxPts(0.5f)));
	// Grid cells are one-based; cell ix=2 starts at 0+1*(1024+1) = 1025 px.
	plot.setRenderScale(getXBase()+(ix-1)*(getXPlot()+getXGrid()),
						getYBase()+(iy-1)*(getYPlot()+getYGrid()),
						getXPlot(),
						getYPlot()
	);
	plot.renderPlots(g,this);
	// Metrics are read after the renderer has drawn, so they reflect g's font at that moment.
	fm=g.getFontMetrics();
	// The flags tell which sides of this cell lie on the outer border of the grid.
	decoratePlots(ix==1,iy==1,ix==nxgrid,iy==nygrid);
}
/** closeFile() finishes rendering and closes the file.
   */
  public void closeFile() {
	  // Requires a successful openFile(); with pw null this throws.
	  postRender();
      pw.fileClose();
	  pw=null;
  }

  /** lineStyle() sets the stroke for line style ip and returns the
   * symbol for styles 5 to 8, otherwise null.
   */
  public PlotSymbol lineStyle(Graphics2D g,int ip) {
	// At 600 DPI hpt is 4 px and qpt is 6 px; dash lengths below are multiples of these.
	int hpt=pxPts(0.5);
	int qpt=pxPts(0.75);
	if( ip == 2 ) {
		g.setStroke(new BasicStroke(qpt,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,10.0f,new float[] {qpt,2*qpt},0.0f));
	} else if( ip == 3 ) {
		g.setStroke(new BasicStroke(hpt,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,10.0f,new float[] {4*hpt,hpt},0.0f));
	} else if( ip == 4 ) {
		g.setStroke(new BasicStroke(hpt,BasicStroke.CAP_BUTT,BasicStroke.JOIN_ROUND,10.0f,new float[] {4*hpt,hpt,hpt,2*hpt},0.0f));
	} else
		g.setStroke(new BasicStroke(hpt));
	// ipx keeps the highest style used, which drawSymbolLegend() tests against.
	if(ip>ipx) ipx=ip;
    if( ip >= 5 && ip <= 8)  {
    	return psym[ip];
    } else
    	return null;
  }
  public static void setPlotWriter(String pw) {
	  plot_writer=pw;
  }

}
