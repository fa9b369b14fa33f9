/*
 * Pins the drawing behaviour of the cell representations by rendering each into an off-screen ARGB
 * image and checking pixel colours or the bounding box of a colour. draw renders one cell at a
 * given place in a transparent image, bounds finds where a colour landed, and framesShown samples
 * an animation over wall-clock time. The timing tests rely on real sleeps, so they check ranges
 * rather than exact positions.
 */
package pt.evsatro.estg.dei.gridpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import pt.evsatro.estg.dei.gridpanel.TextCellRepresentation.HorizontalAlignment;
import pt.evsatro.estg.dei.gridpanel.TextCellRepresentation.VerticalAlignment;

public class CellRepresentationTest {

    /**
     * Opaque ARGB values in the form BufferedImage.getRGB returns, so they compare directly with
     * sampled pixels; a fully transparent pixel reads 0.
     */
    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff0000ff;

    /**
     * Draws the representation in a cell at (x, y) of an image, transparent around it.
     */
    static BufferedImage draw(CellRepresentation cell, int x, int y, int width, int height, int imageWidth, int imageHeight) {
        // TYPE_INT_ARGB starts fully transparent, so any pixel drawAt leaves untouched reads 0.
        BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        cell.drawAt(x, y, width, height, g);
        g.dispose();
        return image;
    }

    /**
     * The smallest rectangle that holds every pixel of the colour, or an empty one.
     */
    public static Rectangle bounds(BufferedImage image, int colour) {
        Rectangle bounds = null;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (image.getRGB(x, y) == colour) {
                    bounds = bounds == null ? new Rectangle(x, y, 1, 1) : bounds.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        return bounds == null ? new Rectangle() : bounds;
    }

    @Test
    public void backgroundIsBlendedByItsAlpha() {
        TextCellRepresentation cell = new TextCellRepresentation("no font", HorizontalAlignment.CENTER,
                VerticalAlignment.CENTER, Color.green, Color.blue, null);
        cell.setBackgroundColor(Color.red);
        // With the default alpha the red background is written half transparent, so the centre
        // equals red with alpha 127; the null font leaves no text over it.
        assertEquals(new Color(255, 0, 0, 127).getRGB(), draw(cell, 0, 0, 48, 48, 48, 48).getRGB(24, 24));
        cell.setBackgroundAlpha(2);
        // After setBackgroundAlpha(2) the red fills the whole 48 by 48 cell opaquely.
        assertEquals(new Rectangle(0, 0, 48, 48), bounds(draw(cell, 0, 0, 48, 48, 48, 48), RED));
        cell.removeBackgroundColor();
        // With no background and no font nothing is drawn, so every pixel of the image stays
        // transparent.
        assertEquals(new Rectangle(0, 0, 48, 48), bounds(draw(cell, 0, 0, 48, 48, 48, 48), 0));
    }

    @Test
    public void imagesAreStretchedAndGreyWhileDisabled() {
        // The image is stretched over the 48 px cell, offset by 10 px inside a 68 px image.
        assertEquals(new Rectangle(10, 10, 48, 48),
                bounds(draw(new SingleImageCellRepresentation("/red.png"), 10, 10, 48, 48, 68, 68), RED));
        SingleImageWithStateCellRepresentation cell = new SingleImageWithStateCellRepresentation("/red.png");
        cell.disable();
        Color grey = new Color(draw(cell, 0, 0, 48, 48, 48, 48).getRGB(24, 24));
        assertTrue(grey.getRed() == grey.getGreen() && grey.getGreen() == grey.getBlue() && grey.getRed() > 0, grey.toString());
        cell.reverseEnabledState();
        assertEquals(RED, draw(cell, 0, 0, 48, 48, 48, 48).getRGB(24, 24));
    }

    /**
     * The colours an animation shows in turn while it is drawn for the given time.
     */
    static List<Integer> framesShown(CellRepresentation animation, long time) {
        // A colour is recorded only when it differs from the last one recorded, so repeated draws
        // of one frame collapse into a single entry.
        List<Integer> shown = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + time;
        // Busy-loops on the wall clock, drawing as fast as it can, so each 50 ms frame is sampled
        // many times.
        while (System.currentTimeMillis() < end) {
            int colour = draw(animation, 0, 0, 8, 8, 8, 8).getRGB(4, 4);
            if (shown.isEmpty() || shown.get(shown.size() - 1) != colour) {
                shown.add(colour);
            }
        }
        return shown;
    }

    @Test
    public void animationsShowFramesByTimeAndEndOnce() {
        final List<CellRepresentation> ended = new ArrayList<CellRepresentation>();
        CellRepresentation.EndHandler handler = representation -> ended.add(representation);
        MultipleImageCellRepresentation held = new MultipleImageCellRepresentation(50, false, "/red.png", "/blue.png");
        held.addEndHandler(handler);
        // A non-repeating animation with 50 ms frames shows red, then blue, then keeps blue for
        // the rest of the 300 ms, and its end handler runs exactly once.
        assertEquals(Arrays.asList(RED, BLUE), framesShown(held, 300));
        assertEquals(Arrays.asList(held), ended);

        ended.clear();
        MultipleImageCellRepresentation repeated = new MultipleImageCellRepresentation(50, true, "/red.png", "/blue.png");
        repeated.addEndHandler(handler);
        List<Integer> shown = framesShown(repeated, 400);
        // Repeating, the colours cycle red, blue, red within 400 ms, and the end handler is still
        // expected exactly once over that time.
        assertTrue(shown.size() >= 3 && shown.get(0) == RED && shown.get(2) == RED, shown.toString());
        assertEquals(Arrays.asList(repeated), ended);

        CellRepresentation centred = new MultipleImageCellRepresentation(50, false, false, "/blue.png");
        // With the extra false the 8 px image keeps its own size and is centred: (48 - 8) / 2 = 20
        // on both axes.
        assertEquals(new Rectangle(20, 20, 8, 8), bounds(draw(centred, 0, 0, 48, 48, 48, 48), BLUE));
    }

    @Test
    public void textIsAlignedWithPaddingAndShadow() {
        TextCellRepresentation text = new TextCellRepresentation("M", HorizontalAlignment.LEFT,
                VerticalAlignment.TOP, Color.green, Color.blue, new Font(Font.SANS_SERIF, Font.BOLD, 20));
        text.setHorizontalPadding(10);
        text.setVerticalPadding(10);
        BufferedImage image = draw(text, 0, 0, 100, 60, 100, 60);
        Rectangle topLeft = bounds(image, 0xff00ff00);
        // Left and top alignment with 10 px padding puts the green text just inside (10, 10);
        // where the ink starts depends on the font, hence the ranges.
        assertTrue(topLeft.x >= 10 && topLeft.x < 15 && topLeft.y >= 10 && topLeft.getMaxY() < 32, topLeft.toString());
        // Some pixels also come out in the second colour, blue.
        assertTrue(bounds(image, BLUE).width > 0);

        text.setHorizontalAlignment(HorizontalAlignment.RIGHT);
        text.setVerticalAlignment(VerticalAlignment.BOTTOM);
        Rectangle bottomRight = bounds(draw(text, 0, 0, 100, 60, 100, 60), 0xff00ff00);
        // Right and bottom alignment keeps the text inside the padding: right edge at most 100 -
        // 10 = 90, bottom at most 60 - 10 = 50.
        assertTrue(bottomRight.getMaxX() <= 90 && bottomRight.getMaxX() > 85 && bottomRight.y > 28
                && bottomRight.getMaxY() <= 50, bottomRight.toString());

        text.setTextFont(null);
        // Without a font nothing is drawn, as with the null font above.
        assertEquals(new Rectangle(0, 0, 100, 60), bounds(draw(text, 0, 0, 100, 60, 100, 60), 0));
    }

    @Test
    public void overlayPaintsItsTopOverItsBottom() {
        OverlayCellRepresentation overlay = new OverlayCellRepresentation(new SingleImageCellRepresentation("/red.png"),
                new MultipleImageCellRepresentation(50, false, false, "/blue.png"));
        BufferedImage image = draw(overlay, 0, 0, 48, 48, 48, 48);
        // The top representation, an 8 px blue image centred in the cell, covers the middle, while
        // the stretched red bottom still shows at the corner.
        assertEquals(BLUE, image.getRGB(24, 24));
        assertEquals(RED, image.getRGB(2, 2));
    }

    @Test
    public void slideMovesByElapsedTimeAndLandsOnItsCell() throws Exception {
        long before = System.currentTimeMillis();
        SlideCellRepresentation slide = new SlideCellRepresentation(0, 0, 1000, 0, 1000,
                new SingleImageCellRepresentation("/red.png"));
        Thread.sleep(200);
        int x = bounds(draw(slide, 50, 0, 8, 8, 1008, 8), RED).x;
        long elapsed = System.currentTimeMillis() - before;
        // After the 200 ms sleep the image's left edge must be at least 200 and no more than the
        // elapsed milliseconds, so it moves from x 0 no faster than one pixel per millisecond.
        assertTrue(x >= 200 && x <= elapsed, x + " after " + elapsed + " ms");
        Thread.sleep(1000);
        // Once the slide has ended the image is drawn in its own cell at x 50, full size.
        assertEquals(new Rectangle(50, 0, 8, 8), bounds(draw(slide, 50, 0, 8, 8, 1008, 8), RED));
    }

    @Test
    public void tremblingStaysWithinItsOffsets() {
        TremblingCellRepresentation trembling = new TremblingCellRepresentation(
                new SingleImageCellRepresentation("/red.png"), 3, 2);
        Set<Point> corners = new HashSet<Point>();
        for (int i = 0; i < 50; i++) {
            Rectangle drawn = bounds(draw(trembling, 10, 10, 8, 8, 28, 28), RED);
            assertEquals(new Dimension(8, 8), drawn.getSize());
            // Each draw keeps the 8 px size and shifts by at most 3 px across and 2 px down or up;
            // the 28 px image leaves room for any such shift.
            assertTrue(Math.abs(drawn.x - 10) <= 3 && Math.abs(drawn.y - 10) <= 2, drawn.toString());
            corners.add(drawn.getLocation());
        }
        // More than one position over 50 draws shows that the offset changes from draw to draw.
        assertTrue(corners.size() > 1);
    }
}
