package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Base for the representations that draw images from the class path.
 */
public abstract class ImageCellRepresentation extends CellRepresentation {

    /**
     * Loads through MediaLoader's cache, so each path is read once. A missing image gives null.
     */
    protected Image getImage(String imagePath) {
        return MediaLoader.getImage(imagePath);
    }

    /**
     * Draws the image stretched to fill the given rectangle.
     */
    protected void drawImage(Image image, int x, int y, int width, int height, Graphics g) {
        g.drawImage(image, x, y, width, height, null);
    }
}
