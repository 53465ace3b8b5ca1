/*
 * Writes PostScript to a ".eps" file instead of EMF by overriding only create. Opening, closing
 * and drawing are inherited unchanged.
 */
import java.awt.Dimension;
import java.io.File;

import net.evvatia.plotlib.PlotWriter;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsbase.util.UserProperties;

public class PlottoEPS extends PlottoEMF implements PlotWriter {

    @Override
    protected VectorGraphics create( String fname, int dx, int dy ) {
        // These page and font settings are set on the graphics object right after it is built, so
        // they are in place before the base class starts export.
        UserProperties p = new UserProperties();
        p.setProperty(PSGraphics2D.PAGE_SIZE, "Letter");
        p.setProperty(PSGraphics2D.ORIENTATION, "Portrait");
        p.setProperty(PSGraphics2D.EMBED_FONTS, true);
        p.setProperty(PSGraphics2D.EMBED_FONTS_AS, "Type3");
        try {
            VectorGraphics g= new PSGraphics2D( new File(fname+".eps"), new Dimension(dx,dy) );
            g.setProperties(p);
            return g;
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
}
