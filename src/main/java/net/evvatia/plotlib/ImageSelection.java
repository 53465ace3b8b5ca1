/*
 * Wraps one Image as a Transferable that offers only the image flavor, so toClipboard can hand it
 * to the system clipboard; createScreenImage gives an RGB buffer of the requested size to draw the
 * plot into first.
 */
package net.evvatia.plotlib;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * An image as a Transferable, so that a plot can be put on the system clipboard.
 */
public class ImageSelection implements Transferable {

    private Image image;

    public ImageSelection(Image image) {
	this.image = image;
    }

    public static BufferedImage createScreenImage(int width, int height) {
	return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    public static void toClipboard(Image image) {
	// A null owner means no callback arrives when another program later replaces the clipboard
	// contents.
	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(image), null);
    }

    public DataFlavor[] getTransferDataFlavors() {
	return new DataFlavor[] {DataFlavor.imageFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
	return DataFlavor.imageFlavor.equals(flavor);
    }

    /**
     * Any flavor except imageFlavor is refused with an exception rather than answered with the
     * image.
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
	return image;
    }
}
