/*
 * Animates a sequence of images in a cell. The frame is chosen from the time since the first
 * paint, and the sequence either loops or stops on the last frame; the end event fires once, when
 * the last frame is first shown.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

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
        endFired = false;
        scaled = scaleToFitCell;
    }

    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        // The clock starts at the first paint, not at construction, so a representation created
        // early still begins on frame 0.
        if (timeFirstImage == 0) {
            timeFirstImage = System.currentTimeMillis();
        }

        // With 250 ms per frame, 4 images and 1100 ms elapsed, this gives 4; looping turns it into
        // 0, and otherwise it is held at 3.
        int curImage = (int) ((System.currentTimeMillis() - timeFirstImage) / timeBetweenFrames);
        if (repeatSequence) {
            curImage = curImage % images.length;
        } else {
            curImage = Math.min(images.length - 1, curImage);
        }


        if (scaled) {
            drawImage(images[curImage], x, y, width, height, g);
        } else {
            // An unscaled image keeps its own size and is centred: a 32-pixel image in a 48-pixel
            // cell at x starts at x + 24 - 16 = x + 8.
            int imgWidth = images[curImage].getWidth(null);
            int imgHeight = images[curImage].getHeight(null);

            drawImage(images[curImage], x + width / 2 - imgWidth / 2, y + height / 2 - imgHeight / 2, imgWidth, imgHeight, g);
        }

        // endFired is never reset, so a looping sequence reports its end only on the first pass.
        if (curImage == (images.length - 1) && !endFired) {
            endFired = true;
            fireEndEvent();
        }

    }
}
