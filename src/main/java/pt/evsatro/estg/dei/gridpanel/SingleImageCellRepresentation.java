/*
 * Cell showing one image loaded from a path in the constructor. drawAt paints the background, then
 * the image over the full cell bounds. The path is kept for GridPanel's overlay lookup.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;
import java.awt.Image;

public class SingleImageCellRepresentation extends ImageCellRepresentation {

    protected Image image;
    protected String imagePath;

    public SingleImageCellRepresentation(String imagePath) {
        this.imagePath = imagePath;
        this.image = getImage(imagePath);
    }

    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        super.drawAt(x, y, width, height, g);
        drawImage(image, x, y, width, height, g);
    }

    public String getImagePath() {
        return imagePath;
    }
}
