/*
 * Runs the stack-up game's cell representations through the same kind of drawing checks, reusing
 * the other package's bounds helper. Its draw helper takes one square size and makes the image
 * just tall enough for the cell, y + size.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pt.evsatro.estg.dei.gridpanel.CellRepresentationTest.bounds;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class CellRepresentationTest {

    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff0000ff;

    static BufferedImage draw(CellRepresentation cell, int x, int y, int size, int imageWidth) {
        BufferedImage image = new BufferedImage(imageWidth, y + size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        cell.drawAt(x, y, size, size, g);
        g.dispose();
        return image;
    }

    @Test
    public void overlayOfAnImageAndAnAnimationThatHoldsAndEndsOnce() throws Exception {
        final List<CellRepresentation> ended = new ArrayList<CellRepresentation>();
        // A non-repeating animation with 50 ms frames whose 8 px images are drawn at their own
        // size, centred.
        MultipleImageCellRepresentation animation = new MultipleImageCellRepresentation(50, false, false, "/red.png", "/blue.png");
        animation.addEndHandler(cell -> ended.add(cell));
        OverlayCellRepresentation overlay = new OverlayCellRepresentation(new SingleImageCellRepresentation("/red.png"), animation);
        for (int i = 0; i < 3; i++) {
            BufferedImage image = draw(overlay, 0, 0, 48, 48);
            assertEquals(RED, image.getRGB(2, 2));
            // The stretched red bottom always shows at the corner; the centre shows the red first
            // frame on the first draw and the blue second frame after 60 and 120 ms, since each
            // wait passes a 50 ms frame and the last frame is held.
            assertEquals(i == 0 ? RED : BLUE, image.getRGB(24, 24));
            Thread.sleep(60);
        }
        // The end handler runs exactly once even though the overlay is drawn again after the end.
        assertEquals(Arrays.asList(animation), ended);
    }

    @Test
    public void slideMovesByElapsedTimeAndLandsOnItsCell() throws Exception {
        long before = System.currentTimeMillis();
        SlideCellRepresentation slide = new SlideCellRepresentation(0, 0, 1000, 0, 1000,
                new SingleImageCellRepresentation("/red.png"));
        Thread.sleep(200);
        int x = bounds(draw(slide, 50, 0, 8, 1008), RED).x;
        long elapsed = System.currentTimeMillis() - before;
        // As in the other package: at least 200 px after the 200 ms sleep and no further than one
        // pixel per elapsed millisecond.
        assertTrue(x >= 200 && x <= elapsed, x + " after " + elapsed + " ms");
        Thread.sleep(1000);
        assertEquals(new Rectangle(50, 0, 8, 8), bounds(draw(slide, 50, 0, 8, 1008), RED));
    }

    @Test
    public void tremblingStaysWithinItsOffsets() {
        CellRepresentation trembling = new TremblingCellRepresentation(new SingleImageCellRepresentation("/red.png"), 3, 2);
        List<Rectangle> drawn = new ArrayList<Rectangle>();
        for (int i = 0; i < 50; i++) {
            Rectangle red = bounds(draw(trembling, 10, 10, 8, 28), RED);
            assertTrue(Math.abs(red.x - 10) <= 3 && Math.abs(red.y - 10) <= 2 && red.width == 8, red.toString());
            // Rectangle equality compares position and size, so drawn collects distinct positions
            // only.
            if (!drawn.contains(red)) {
                drawn.add(red);
            }
        }
        assertTrue(drawn.size() > 1);
    }
}
