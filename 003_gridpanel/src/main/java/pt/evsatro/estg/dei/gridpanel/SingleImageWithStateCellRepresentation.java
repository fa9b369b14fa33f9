/*
 * Image cell that can be drawn normally or greyed out. The constructor makes sure the image is a
 * BufferedImage and builds a grayscale copy once. drawAt then picks between the two images from
 * the enabled flag, without converting again.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;

public class SingleImageWithStateCellRepresentation extends SingleImageCellRepresentation {

    private boolean enabled = true;
    private Image disabledImage;

    public SingleImageWithStateCellRepresentation(String imagePath) {
        super(imagePath);
        
        // The filtering drawImage below needs a BufferedImage, so any other Image is first copied
        // into an ARGB buffer of the same size. Its width and height must already be known.
        if (!(image instanceof BufferedImage)) {
            BufferedImage img = new BufferedImage(
                    image.getWidth(null),
                    image.getHeight(null),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics g = img.getGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
            image = img;
        }
        
        // Drawing through a ColorConvertOp into the gray color space, onto a fresh ARGB image,
        // produces the disabled copy.
        BufferedImageOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
        
        disabledImage = new BufferedImage(
                image.getWidth(null),
                image.getHeight(null),
                BufferedImage.TYPE_INT_ARGB);
        
        Graphics g = disabledImage.getGraphics(); 
        Graphics2D g2d = (Graphics2D)g;
        g2d.drawImage((BufferedImage)image, op, 0, 0);
        g.dispose();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Image getDisabledImage() {
        return disabledImage;
    }

    public void setDisabledImage(Image disabledImage) {
        this.disabledImage = disabledImage;
    }
    
    public void enable() {
        setEnabled(true);
    }
    
    public void disable() {
        setEnabled(false);
    }
    
    public void reverseEnabledState() {
        setEnabled(!isEnabled());
    }
    
    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        // The image field is swapped only for the duration of super.drawAt, so the parent draws
        // the grey copy. It is then restored, so the enabled image is kept.
        Image old = image;
        if (!enabled) {
            image = disabledImage;
        }
        super.drawAt(x, y, width, height, g);
        image = old;
    }

}
