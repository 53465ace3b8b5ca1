package net.evvatia.plotlib;

import java.awt.Graphics2D;

public interface PlotWriter {
/** (Re)open print file.
 * Derived classes should implement file opening and allocate
 * resources appropriately dimensioned for dx x dy resolution
 * Returns the graphics object for drawing into the file */
Graphics2D fileGraphics2D(String fname,int dx,int dy);

/** Derived classes must implement file closing */
void fileClose();

/**
 * PlotDecorator passes its text cursor, in file pixels, as x,y.
 */
void drawString(String str,int x,int y);

public interface PlotSymbol {
public void drawSymbol(int x, int y);
}

/**
 * h is the symbol height in pixels; is selects the shape.
 */
void drawSymbol(int x,int y,int h,int is);
void fillSymbol(int x,int y,int h,int is);
}
