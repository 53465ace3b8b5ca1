/*
 * Writes plots as vector graphics to a file. fileGraphics2D ends any open output, gets a new
 * graphics object from create (file name plus ".emf"), starts export and returns it. fileClose
 * ends export and clears it. The drawing methods use that shared object, so a file must be open
 * before they are called.
 */
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.io.File;

import net.evvatia.plotlib.PlotWriter;

import org.freehep.graphics2d.TagString;
import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;

public class PlottoEMF implements PlotWriter {
    /**
     * Null whenever no file is open.
     */
    private VectorGraphics g=null;

    // Throws, with the I/O error as its cause, if the output file cannot be set up.
    protected VectorGraphics create( String fname, int dx, int dy ) {
        try {
            return new EMFGraphics2D( new File(fname+".emf"), new Dimension(dx,dy) );
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Graphics2D fileGraphics2D( String fname, int dx, int dy ) {
        // Finishes a file that is still open before its handle is replaced.
        fileClose();
        this.g=create(fname,dx,dy);
        g.startExport();
        return g;
    }
    public void fileClose() {
        if (g!=null) {
            g.endExport();
            g=null;
        }
    }

    public void drawString( String str, int x, int y ) {
        g.drawString( new TagString(str), x, y );
    }
    public void drawSymbol( int x, int y, int height, int sym ) {
        g.drawSymbol(x,y,height,sym);
    }
    public void fillSymbol( int x, int y, int height, int sym ) {
        g.fillSymbol(x,y,height,sym);
    }
}
