/*
 * Draws one image stretched to fill the whole cell; the image is looked up once, at construction,
 * through the inherited getImage.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import java.awt.Graphics;
import java.awt.Image;

public class SingleImageCellRepresentation extends ImageCellRepresentation {

    private Image image;

    public SingleImageCellRepresentation(String imagePath) {
        image = getImage(imagePath);
    }

    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        drawImage(image, x, y, width, height, g);
    }
}
