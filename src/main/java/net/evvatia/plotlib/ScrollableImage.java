package net.evvatia.plotlib;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.image.VolatileImage;

/**
 * VolatileImage wrapper for scrollable plots
 */
public class ScrollableImage {
	private int nx,ny;
	private VolatileImage vimg;

	public interface Scrollable {
		void renderScrollable(Graphics g,int x0, int y0, int x1, int y1);
		GraphicsConfiguration getGraphicsConfiguration();
		VolatileImage createVolatileImage(int nx, int ny);
	}

	public ScrollableImage() {
		nx=0; ny=0;
		vimg=null;
	}

	/**
	 * @return true if picture needs to be rendered and false if cached plot can be
	 * be used.
	 */
	 protected boolean restore(Scrollable si, int new_nx, int new_ny) {
		 boolean refresh=false;
		 if (new_nx > 0 && new_ny > 0) {
			 // A size change discards the image so it is recreated at the new size.
			 if (vimg != null && (nx != new_nx || ny != new_ny)) {
				 vimg.flush();
				 vimg=null;
			 }
			 if (vimg == null) {
				 nx=new_nx;
				 ny=new_ny;
				 vimg=si.createVolatileImage(nx,ny);
				 refresh=true;
			 }
			 // Repeats until the contents survive; a new, recreated or restored image is rendered
			 // whole and true is returned, so render() skips its partial update.
			 do {
				 int val=vimg.validate(si.getGraphicsConfiguration());
					 if (val == VolatileImage.IMAGE_INCOMPATIBLE) {
						 vimg.flush();
						 vimg=si.createVolatileImage(nx,ny);
						 refresh=true;
					 }
					 if (val == VolatileImage.IMAGE_RESTORED || refresh) {
						 Graphics g=vimg.createGraphics();
						 si.renderScrollable(g,0,0,nx,ny);
						 g.dispose();
						 refresh=true;
					 }
			 } while (vimg.contentsLost());
			 return refresh;
		 } else
			 return true;
	}
	
/**
 * 
 * @param dx dx >= 0, if x1 - dx > 0 renderScrollable will be called for the
 *           region x1 - dx to x1.  If x0 - dx < new_nx, renderScrollable will
 *           be called for region x0 to new_nx.
 * @param x0 >= 0 if x1 - dx >0
 * @param x1 < new_nx
 */
	 public void render(Scrollable si, int new_nx, int new_ny,
					  int dx, int x0, int y0, int x1, int y1) {
		 if (!restore(si,new_nx, new_ny)) {
			 Graphics g=vimg.createGraphics();
			 // The image works as a ring buffer in x; with new_nx=100, dx=30, x0=80, x1=100 the
			 // shifted span 110..130 misses the first call and wraps to 10..30.
			 x0+=dx;
			 x1+=dx;
			 if (x0 <new_nx)
					 si.renderScrollable(g,x0,y0,x1,y1);

			 x0-=new_nx;
			 x1-=new_nx;
			 if (x1 > 0)
				 si.renderScrollable(g,x0,y0,x1,y1);
			 g.dispose();
		 }
	 }
	 public void paintScrollable(Graphics g,Scrollable si,int nx,int ny,int dx) {
		if (nx > 0 && ny > 0) {

			do {
					restore(si,nx,ny);

					// Unrolls the ring buffer: columns dx..nx go to the left and columns 0..dx to
					// the right.
					g.drawImage(vimg, 0, 0, nx - dx, ny, dx, 0, nx, ny, null);

					if (dx > 0)
						g.drawImage(vimg, nx - dx, 0, nx, ny, 0, 0, dx, ny, null);
			} while (vimg.contentsLost());
		}
	}
}
