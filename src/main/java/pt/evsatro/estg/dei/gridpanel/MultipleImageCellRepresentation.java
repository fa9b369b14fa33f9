/*
 * Animated cell that picks a frame from the time elapsed since it was first drawn. It either loops
 * or stops on the last frame. The end event fires once, the first time the last frame is drawn.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;
import java.awt.Image;

public class MultipleImageCellRepresentation extends ImageCellRepresentation {

    private Image[] images;
    private long timeFirstImage;
    private long timeBetweenFrames;
    private boolean repeatSequence;
    private boolean endFired;
    private boolean scaled;

    public MultipleImageCellRepresentation(long timeBetweenFrames, boolean repeatSequence, String... imagePaths) {
        this(timeBetweenFrames, repeatSequence, true, imagePaths);
    }

    public MultipleImageCellRepresentation(long timeBetweenFrames, boolean repeatSequence, boolean scaleToFitCell, String... imagePaths) {
        int size = imagePaths.length;

        images = new Image[size];
        for (int i = 0; i < size; i++) {
            images[i] = getImage(imagePaths[i]);
        }

        timeFirstImage = 0;
        this.timeBetweenFrames = timeBetweenFrames;
        this.repeatSequence = repeatSequence;
        this.endFired = false;
        this.scaled = scaleToFitCell;
    }

    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        super.drawAt(x, y, width, height, g);

        // Zero means the clock has not started, so timing begins at the first paint rather than at
        // construction.
        if (timeFirstImage == 0) {
            timeFirstImage = System.currentTimeMillis();
        }

        // With 100 ms between frames and 350 ms elapsed this gives frame 3. With three images that
        // wraps to 0 when repeating, or stays at 2 otherwise. timeBetweenFrames must not be zero.
        int curImage = (int)((System.currentTimeMillis() - timeFirstImage) / timeBetweenFrames);

        if (repeatSequence) {
            curImage %= images.length;
        } else {
            curImage = Math.min(images.length - 1, curImage);
        }

        if (scaled) {
            drawImage(images[curImage], x, y, width, height, g);
        } 
        else {
            // Unscaled frames are centred at their native size: a 32 pixel image in a 48 pixel
            // cell starts at x + 24 - 16 = x + 8.
            int imgWidth = images[curImage].getWidth(null);
            int imgHeight = images[curImage].getHeight(null);
            drawImage(images[curImage], x + width/2 - imgWidth/2, y + height/2 - imgHeight/2, imgWidth, imgHeight, g);
        }

        // endFired is never reset, so a looping animation notifies its handlers only on the first
        // pass.
        if (curImage == images.length - 1 && !endFired) {
            endFired = true;
            fireEndEvent();
        }
    }
}
