/*
 * A Swing panel holding an off-screen RGB bitmap. Callers draw into it through a cached Graphics
 * (drawLine, fillRect) or by writing int pixels directly (fillRange, plotPoint, plotColumn,
 * copyColumn). The bitmap wraps in x: x_ref is the column shown at the left edge and x_max is the
 * wrap width. scrollWnd moves them, so painting shows the image rotated without moving pixels. Up
 * to eight overlay lines and an optional label are painted on top. Resizes replace the bitmap, and
 * resize, mouse and cursor events are forwarded to native code with supH.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.RepaintManager;

import net.evvatia.plotlib.ImageSelection;
import net.evvatia.plotlib.ScrollableImage;

public class WavePanel extends JPanel implements ScrollableImage.Scrollable,ComponentListener,MouseListener,MouseMotionListener {
	static final long serialVersionUID = 1L;

	private long supH = 0;
	/**
	 * Selects ScrollableImage painting over the plain drawImage and copyArea paths.
	 */
	private boolean use_volatile = true;
	private ScrollableImage si = new ScrollableImage();
	
	/**
	 * Bitmap size, returned by the getWidth/getHeight overrides and changed only on resize.
	 */
	private int width = 512;
	private int height = 128;
	/**
	 * x_ref is the bitmap column drawn at the left edge; x_max is the wrap width for pixel writes
	 * and is reset to width on resize.
	 */
	private int x_ref, x_max;
	private BufferedImage bitmap = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
	/**
	 * The bitmap's backing pixel array: pixel (x, row) sits at row*width+x with row 0 at the top,
	 * so writes here show up in the image directly.
	 */
	private int [] bi = ((DataBufferInt)bitmap.getRaster().getDataBuffer()).getData();
	private Graphics gb = null;
	private JPopupMenu popup = null;
	
	private boolean mouseL = false;
	private int mouse_cur = 0;
	private Cursor drag_line_cur = new Cursor(Cursor.W_RESIZE_CURSOR);
	/**
	 * Eight overlay line slots indexed 0 to 7; any other idx throws.
	 */
	private Color[] line_color = new Color[8];
	private boolean[] line_active = new boolean[8];
	private int[] line_x0 = new int[8];
	private int[] line_y0 = new int[8];
	private int[] line_x1 = new int[8];
	private int[] line_y1 = new int[8];
	
	private Color label_color;
	private int pen_RGB = new Color(0,128,0).getRGB();
	private int gb_RGB = 0;
	private String label_text;
	private int label_height;
	private int label_descent; 
	/**
	 * 0 means the label is not measured yet; the label is painted only when this is positive.
	 */
	private int label_width = 0;
	
	private native void onResize(long supH);
	private native void onMouseDrag(long supH, int x, int y);
	private native void onEndMouseDrag(long supH);
	private native void onMouseButton(long supH, int x, int y, int downOrUp);
	private native boolean onSetCursor(long supH, int x, int y); 
	
	/**
	 * The colour is cached to avoid setting it on every call. The graphics object is created
	 * lazily, takes the cached colour, and is dropped on resize.
	 */
	private void updateColor(int new_RGB) {
		if (gb == null) { gb = bitmap.getGraphics(); gb.setColor(new Color(gb_RGB)); }
		if (gb_RGB != new_RGB) {
			gb_RGB = new_RGB;
			gb.setColor(new Color(gb_RGB));
		}
	}
	
	protected void setLabelBounds() {
		// Measures once per label text. It needs a non-empty label and a Graphics, which
		// getGraphics gives only once the panel is displayable, so componentResized calls this
		// again.
		if ((label_width == 0) && (label_text != null) && !label_text.isEmpty()){
			Graphics g = getGraphics();
			if (g != null) {
				label_height = g.getFontMetrics().getHeight();
				label_width = g.getFontMetrics().stringWidth(label_text);
				label_descent = g.getFontMetrics().getDescent();
				g.dispose();
				// The label strip starts one pixel below the top.
				repaint(0, 1, label_width, label_height);
			}
		}
	}
	
	protected void onSize() {
		// Resizing drops the scroll position, so the image starts unwrapped at full width.
		x_ref = 0;
		x_max = width;
		if (supH != 0) onResize(supH);
	}
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
        if (use_volatile) {
        	si.paintScrollable(g,this,x_max,height,x_ref);
        } else if (x_ref == 0) {
        	g.drawImage(bitmap,0,0,x_max,height,null);
        } else {
        	g.drawImage(bitmap,x_max-x_ref,0,x_max,height,0,0,x_ref,height,null);
        	g.drawImage(bitmap,0,0,x_max-x_ref,height,x_ref,0,x_max,height,null);
        }
        
        // Lines and label are painted over the image on each paint, never into the bitmap, so
        // moving them needs only a repaint.
        for (int i = 0; i < 8; i++) {
        	if (line_active[i]) {
        		g.setColor(line_color[i]);
        		g.drawLine(line_x0[i],line_y0[i],line_x1[i],line_y1[i]);
        	}
        }
        
        if (label_width > 0) {
        	g.setColor(label_color);
        	g.fillRect(0, 1, label_width, label_height);
        	g.setColor(Color.BLACK);
        	g.drawString(label_text,0,label_height-label_descent);
        }
	}
	
	public void renderScrollable(Graphics g, int x0, int y0, int x1, int y1) {
		// Callback for ScrollableImage; copies the same rectangle out of the bitmap.
		g.drawImage(bitmap,x0,y0,x1,y1,x0,y0,x1,y1,null);
	}
	
	public ImageSelection getImageSelection() {return new ImageSelection(bitmap); }
	
	public WavePanel(Color label_color) {
		this.label_color = label_color; 
		addComponentListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		setOpaque(true);
	}
	
	protected void setPopup(JPopupMenu popup) {
		this.popup = popup;
	}
	
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public void setSupH(long supH) { this.supH = supH; }
	
	public void setMouseCursor(int cur) {
		if (cur != mouse_cur) {
			// Codes other than 0 and 1 are stored but change no cursor.
			if (cur == 0) { setCursor(Cursor.getDefaultCursor()); }
			else if (cur == 1) { setCursor(drag_line_cur); }
			mouse_cur = cur;
		}
	}
	
	public void repaint(int x0, int y0, int dx, int dy) {
		// The region is first rendered into the ScrollableImage in wrapped form, then queued for a
		// normal repaint.
		if (use_volatile) si.render(this, x_max, height, x_ref, x0, y0, x0+dx, y0+dy);
		super.repaint(x0,y0,dx,dy);
	}
	
	public void setPenRGB(int cRGB) { pen_RGB = cRGB; }
	
	public void drawLine(int x0, int y0, int x1, int y1) {
		updateColor(pen_RGB);
		// A vertical segment is shortened by one, e.g. (5,10)-(5,20) draws rows 10..19.
		if (x1 == x0) y1--;
		gb.drawLine(x0, y0, x1, y1);
	}
	
	public void fillRect(int x0, int y0, int x1, int y1, int cRGB) {
		updateColor(cRGB);
		// Takes two corners: the width is x1-x0, so x1 is exclusive.
		gb.fillRect(x0, y0, x1 - x0, y1 - y0);
	}
	
	public void scrollWnd(int sx, int mx, int x_ref) {
		if (this.isVisible()) {
			if (!use_volatile) {
				// Flushes any pending dirty area first, so copyArea moves current pixels.
				Rectangle r = RepaintManager.currentManager(this).getDirtyRegion(this);
				if (r.width > 0) {
					paintImmediately(r);
				}
			}
			// The new left column and wrap width are stored before anything is painted.
			this.x_ref = x_ref;
			x_max = mx;
			if (use_volatile) {
				// sx > 0 repaints from sx to the right edge, e.g. sx 10 and width 512 give x
				// 10..511; sx < 0 repaints from 0 to width+sx.
				if (sx > 0) {
					paintImmediately(sx,0,this.width-sx,this.height);
				} else {
					paintImmediately(0,0,this.width+sx,this.height);
				}
			} else {
				if (sx > 0) {
					this.getGraphics().copyArea(0, 0, mx-sx, this.height, sx, 0);
				} else {
					this.getGraphics().copyArea(-sx, 0, mx+sx, this.height, sx, 0);
				}
			}
		}
	}
	
	public void setLineColor(int c, int idx) { line_color[idx] = new Color(c); }
	
	public void initLine(int x0, int y0, int x1, int y1, boolean active, int idx) {
		line_x0[idx] = x0;
		line_y0[idx] = y0;
		line_x1[idx] = x1;
		line_y1[idx] = y1;
		line_active[idx] = active;
	}
	
	public void moveLine(int x0, int y0, int x1, int y1, boolean active, int idx) {
		// Only a real change repaints: the new line's area and the old line's area are both
		// invalidated, then the slot is updated.
		if ((x0 != line_x0[idx]) || (y0 != line_y0[idx]) || (x1 != line_x1[idx]) || (y1 != line_y1[idx]) || (active != line_active[idx])) {
			if (active) {
				// An x span of at most 1 counts as vertical and is widened 16 px on each side;
				// otherwise a y span of at most 1 counts as horizontal, with 2 px added above and
				// below.
				if (x1 - x0 <= 1) repaint(x0-16,y0,32+x1-x0,1+y1-y0); //draw vertical line
				else if (y1 - y0 <= 1) repaint(x0,y0-2,1+x1-x0,4+y1-y0); //draw horizontal line
			}
			if (line_active[idx]) { //erase previous line
				if (line_x1[idx] - line_x0[idx] <= 1) repaint(line_x0[idx]-16,line_y0[idx],32+line_x1[idx]-line_x0[idx],1+line_y1[idx]-line_y0[idx]);
				else repaint(line_x0[idx],line_y0[idx]-2,1+line_x1[idx]-line_x0[idx],4+line_y1[idx]-line_y0[idx]);
			}
			initLine(x0,y0,x1,y1,active,idx);
		}
	}
	
	public void setLabel(String lbl) {
		label_text = lbl;
		// The old label area is invalidated with the old width before that width is reset and the
		// label remeasured.
		if (label_width != 0) repaint(0, 1, label_width, label_height);
		label_width = 0;
		setLabelBounds();
	}
	
	public void fillRange(int x1, int x2, int y1, int y2, int cRGB) {
		// An x1 past the wrap point is folded back. Rows count from the bottom, so height 128 with
		// y1 0 and y2 10 fills rows 118..127.
		if (x1 >= x_max) { x1 -= x_max; x2 -= x_max; }
		int yw = (height-y2)*width;
		if (x2 <= x_max) {
			for (int y = y1; y < y2; y++) {
				Arrays.fill(bi,yw+x1,yw+x2,cRGB);
				yw += width;
			}
		} else {
			for (int y = y1; y < y2; y++) {
				Arrays.fill(bi,yw+x1,yw+x_max,cRGB);
				Arrays.fill(bi,yw,yw+x2-x_max,cRGB);
				yw += width;
			}
		}
	}
	
	public void plotPoint(int x, int y, int cRGB) {
		// y counts up from the bottom row; unlike fillRange, x is not wrapped here.
		bi[(height-1-y)*width+x] = cRGB;
	}
	
	public void plotColumn(int x, int [] ycol) {
		if (x >= x_max) { x -= x_max; }
		// ycol[0] lands at the top of a column ending at the bottom row, so 10 entries on height
		// 128 cover rows 118..127.
		int ywx = (height-ycol.length)*width+x;
		for (int i = 0; i < ycol.length; i++) {
			bi[ywx] = ycol[i];
			ywx += width;
		}
	}
	
	/**
	 * Copies column xsrc into the dx columns to its right, wrapping at x_max, over the bottom ymax
	 * rows. E.g. x_max 512, xsrc 510 and dx 3 write columns 511, 0 and 1.
	 */
	public void copyColumn(int xsrc, int dx, int ymax) {
		if (xsrc >= x_max) xsrc -= x_max;
		for (int x = 1; x <= dx; x++) {
			int ywx = (height-ymax)*width+xsrc;
			int ywd;
			if (xsrc+x < x_max) ywd = (height-ymax)*width+xsrc+x;
			else ywd = (height-ymax)*width+xsrc+x-x_max;
			for (int i = 0; i < ymax; i++) {
				bi[ywd] = bi[ywx];
				ywx += width;
				ywd += width;
			}
		}
	}
	
	
	@Override public void componentHidden(ComponentEvent e) {}

	@Override public void componentMoved(ComponentEvent e) {}

	@Override
	public void componentResized(ComponentEvent e) {
		// The old pixel array and Graphics belong to the old bitmap, so both are dropped.
		bi = null;
		if (gb != null) { gb.dispose(); gb = null; }
		// Clamped to 1 because BufferedImage rejects zero sizes; the new pixels start black.
		width = Math.max(1, this.getSize().width);
		height = Math.max(1, this.getSize().height);
		bitmap = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB);
		bi = ((DataBufferInt)bitmap.getRaster().getDataBuffer()).getData();
		setLabelBounds();
		// onSize runs after the new bitmap exists, so native code sees the new size and buffer.
		onSize();
	}

	@Override public void componentShown(ComponentEvent e) { onSize(); }

	@Override
	public void mousePressed(MouseEvent e) {
		// A left press sends button-down (1) and then a first drag at the same point. mouseL then
		// lets later drag events through.
		if (e.getButton() == MouseEvent.BUTTON1) {
			onMouseButton(supH,e.getX(),e.getY(),1);
			onMouseDrag(supH,e.getX(),e.getY());
			mouseL = true;
		} else if (e.getButton() == MouseEvent.BUTTON3) {
			// A right press shows the popup, if one is set.
			if (popup != null) popup.show(this, e.getX(), e.getY());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			// Release sends button-up (2) and then ends the drag, clearing the drag gate.
			onMouseButton(supH,e.getX(),e.getY(),2);
			onEndMouseDrag(supH);
			mouseL = false;
		}
	}

	@Override public void mouseEntered(MouseEvent e) {}
	@Override public void mouseExited(MouseEvent e) {}
	@Override public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (mouseL) onMouseDrag(supH,e.getX(),e.getY());
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// A false result from onSetCursor restores the default cursor.
		if (!onSetCursor(supH,e.getX(),e.getY()))
			setMouseCursor(0);
	}

}
