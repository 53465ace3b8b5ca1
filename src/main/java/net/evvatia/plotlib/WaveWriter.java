/*
 * Draws into a file through a PlotWriter loaded by class name and keeps an RGB bitmap whose pixels
 * are written directly, with rows counted from the bottom, then scaled into the file by
 * drawBitmap. openFile must come before any drawing call, and closeFile disposes the graphics and
 * closes the writer.
 */
package net.evvatia.plotlib;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;

public class WaveWriter {
  private static String plot_writer="PlottoEPS";
  private PlotWriter pw=null;
  private Graphics2D g=null;
  private int width=512,height=128;
  private BufferedImage bitmap=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
  /**
   * Aliases the bitmap's pixel array, so writes to bi change the image; resizeBitmap must refresh
   * it together with bitmap.
   */
  private int bi[]=((DataBufferInt) bitmap.getRaster().getDataBuffer()).getData();
  private int pen_RGB=0xffffffff;
  /**
   * Colour last set on g, so updateColor builds a new Color only on change.
   */
  private int g_RGB=0;
  private int x0=0,y0=0;

  private void updateColor(int new_RGB) {
	if (g_RGB != new_RGB) {
	  g_RGB=new_RGB;
	  g.setColor(new Color(new_RGB));
	}
  }
  public void resizeBitmap(int w,int h) {
	width=w;
	height=h;
	bitmap=new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
	bi=((DataBufferInt) bitmap.getRaster().getDataBuffer()).getData();
  }
  public void drawBitmap(int x0,int y0,int dx,int dy) {
	g.drawImage(bitmap,x0,y0,x0+dx,y0+dy,0,0,width,height,null);
  }
  public boolean openFile(String fname,int dx,int dy) {
	  closeFile();
	try {
	  x0=0;
	  y0=0;
	  Class<?> c;
	  c=Class.forName(plot_writer,true,ClassLoader.getSystemClassLoader());
	  pw=(PlotWriter) c.newInstance();
	  g=pw.fileGraphics2D(fname,dx,dy);
	  g.setColor(new Color(g_RGB));
	  g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	  return true;
	} catch (Exception e) {
	  // A null pw means loading or instantiating the class failed.
	  System.out.println(pw == null ? "Unable to load class " + plot_writer : "Unable to open " + fname + ": " + e.getMessage());
	  pw=null;
	  g=null;
	  return false;
	}
}
 public void setOffset(int x0,int y0) { this.x0=x0; this.y0=y0; }

  public void writeImage(WriterImage wi, int dx, int dy, int scale) {
	  // Passes whole cells of scale pixels; y0 then advances by dy rounded down to a multiple of
	  // scale, e.g. dy 100, scale 3 gives 33 cells and y0 plus 99.
	  wi.writeImage(this,x0,y0,dx/scale,dy/scale,scale);
	  y0+=dy/scale*scale;
  }
  public void closeFile() {
    if( g != null ) {
      g.dispose(); g=null;
    }
    if( pw != null ) {
        pw.fileClose(); pw=null; 
    }
  }
  public void setPenRGB(int cRGB) {
	pen_RGB=cRGB;
  }
  public void setPenWidth(int width) {
	g.setStroke(new BasicStroke(width));
  }
  public void drawLine(int x0,int y0,int x1,int y1) {
	updateColor(pen_RGB);
    if( x1 == x0 ) y1--; // vertical lines are shortened by 1 px
	g.drawLine(x0,y0,x1,y1);
  }
  public void fillRect(int x0,int y0,int x1,int y1,int cRGB) {
	updateColor(cRGB);
    g.fillRect(x0,y0,x1-x0,y1-y0);
  }
  /**
  * Fills columns x1 to x2 and rows y1 to y2 of the bitmap with cRGB,
  * rows counted from the bottom.
  */
  public void fillRange(int x1,int x2,int y1,int y2,int cRGB) {
	// Starts at image row height-y2 and moves down; with height 128, y1 10 and y2 20 it fills
	// image rows 108 to 117, and column x2 is excluded.
	int yw=(height-y2)*width;
	for (int y=y1;y<y2;y++) {
	  Arrays.fill(bi,yw+x1,yw+x2,cRGB);
	  yw+=width;
	}
  } 
  public void plotPoint(int x, int y, int cRGB) {
	// Flips y so that y 0 is the last image row, height-1.
	bi[(height-1-y)*width+x]=cRGB;
  }
/**
 * Writes ycol into column x at the bottom of the bitmap.
 */
  public void plotColumn(int x,int[] ycol) {
	// With height 128 and three entries, ycol lands in rows 125 to 127, the last entry at the
	// bottom.
	int ywx=(height-ycol.length)*width+x;
	for (int i=0;i<ycol.length;i++) {
	  bi[ywx]=ycol[i];
	  ywx+=width;
	}
  }
  public static void setPlotWriter(String pw) {
	plot_writer=pw;
  }
	public interface WriterImage {
		void writeImage(WaveWriter g,int x0,int y0,int dx,int dy,int scale);
	}
}
