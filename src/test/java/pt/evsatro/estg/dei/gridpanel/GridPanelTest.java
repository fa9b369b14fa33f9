/*
 * Drives the grid panel the way a window would: each test sizes a fresh panel, waits for Swing to
 * handle the resize so the grid is centred, places cell representations by row and column, and
 * then checks the stored lists, painted pixels, requested repaint areas or mouse callbacks. The
 * default grid is 7 columns by 9 rows of 48 px, 336 by 432, so a 436 by 532 panel puts its
 * top-left corner at (50, 50) and a 336 by 432 panel at (0, 0). Painting goes into an off-screen
 * ARGB image so pixels can be read back.
 */
package pt.evsatro.estg.dei.gridpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class GridPanelTest {

    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff0000ff;

    /**
     * The panel at the given size, once its resize event has been handled: a grid is centred.
     */
    public static <T extends JComponent> T sized(T panel, int width, int height) throws Exception {
        // setSize posts the resize event rather than handling it at once; invokeAndWait with an
        // empty task returns only after the event thread has handled everything queued before it,
        // including that event, and it must not be called from the event thread itself.
        panel.setSize(width, height);
        SwingUtilities.invokeAndWait(() -> {
        });
        return panel;
    }

    static GridPanel grid(int width, int height) throws Exception {
        return sized(new GridPanel(), width, height);
    }

    public static BufferedImage paint(JComponent grid) {
        // The image is the panel's size and starts transparent, so pixels nothing paints read 0.
        BufferedImage image = new BufferedImage(grid.getWidth(), grid.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        grid.paint(g);
        g.dispose();
        return image;
    }

    /**
     * The colour at the centre of a cell of the default 48 px grid.
     */
    static int centre(BufferedImage image, GridPanel grid, int row, int column) {
        // Example: in a 436 by 532 panel the grid starts at (50, 50), so row 1, column 2 is
        // sampled at (50 + 96 + 24, 50 + 48 + 24) = (170, 122).
        return image.getRGB(grid.getLeft() + column * 48 + 24, grid.getTop() + row * 48 + 24);
    }

    @Test
    public void imageCellIsPaintedInItsCell() throws Exception {
        GridPanel grid = grid(436, 532);
        grid.put(1, 2, new SingleImageCellRepresentation("/red.png"));
        BufferedImage image = paint(grid);
        assertEquals(RED, centre(image, grid, 1, 2));
        assertEquals(0, centre(image, grid, 2, 1));
        // (146, 98) is the top-left pixel of row 1, column 2, so the image is stretched over the
        // whole cell; an empty cell with no grid background stays transparent.
        assertEquals(RED, image.getRGB(50 + 2 * 48, 50 + 48));
    }

    @Test
    public void cellAddedOnTopIsPaintedOverTheOneBelow() throws Exception {
        GridPanel grid = grid(336, 432);
        grid.add(0, 0, new SingleImageCellRepresentation("/red.png"));
        grid.add(4, 4, new SingleImageCellRepresentation("/red.png"));
        grid.add(0, 0, new SingleImageCellRepresentation("/blue.png"));
        grid.add(0, 0, new TextCellRepresentation(""));
        // Cells at one place paint in the order they were added, so blue covers red, and the empty
        // text adds nothing visible on top.
        assertEquals(BLUE, centre(paint(grid), grid, 0, 0));
    }

    @Test
    public void removingOneOfTwoCellsInAPlaceLeavesTheOther() throws Exception {
        GridPanel grid = grid(336, 432);
        CellRepresentation red = new SingleImageCellRepresentation("/red.png");
        CellRepresentation blue = new SingleImageCellRepresentation("/blue.png");
        grid.add(3, 3, red);
        grid.add(3, 3, blue);
        grid.remove(3, 3, blue);
        // Removal names the exact representation, so the red added first stays and still paints.
        assertEquals(Arrays.asList(red), grid.get(3, 3));
        assertEquals(RED, centre(paint(grid), grid, 3, 3));
    }

    @Test
    public void movedCellsLandOnTheTargetAndStayFindable() throws Exception {
        final GridPanel grid = grid(336, 432);
        CellRepresentation moved = new SingleImageCellRepresentation("/red.png");
        CellRepresentation text = new TextCellRepresentation("T");
        grid.put(0, 0, moved);
        grid.add(0, 0, text);
        // With a representation given, only that one moves and the text stays behind; without one,
        // as in the next call, everything left at the source moves, and the source empties at
        // once.
        grid.moveItem(0, 0, 2, 2, 1, moved);
        assertEquals(Arrays.asList(text), grid.get(0, 0));
        grid.moveItem(0, 0, 3, 3, 1);
        assertTrue(grid.get(0, 0).isEmpty());
        // The short wait lets the move, given 1 as its last argument, finish before painting, so
        // the red is seen at its target.
        Thread.sleep(5);
        assertEquals(RED, centre(paint(grid), grid, 2, 2));
        assertEquals(Arrays.asList(moved), grid.get(2, 2));
        assertEquals(Arrays.asList(text), grid.get(3, 3));
        // Removing without a position finds the representation wherever the move left it; moving
        // from an empty cell is expected to throw.
        grid.remove(moved);
        assertTrue(grid.get(2, 2).isEmpty());
        assertThrows(RuntimeException.class, () -> grid.moveItem(0, 0, 1, 1, 1));
    }

    /**
     * The areas of the grid that Swing is asked to repaint while the action runs.
     */
    static List<Rectangle> repaintedBy(final GridPanel grid, Runnable action) {
        final List<Rectangle> repainted = new ArrayList<Rectangle>();
        // The replacement manager records requests for this grid instead of queuing them, so
        // nothing is actually repainted while the action runs.
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (c == grid) {
                    repainted.add(new Rectangle(x, y, w, h));
                }
            }
        });
        try {
            action.run();
        } finally {
            // Passing null lets Swing fall back to a default manager, so later tests are not left
            // with the recording one.
            RepaintManager.setCurrentManager(null);
        }
        return repainted;
    }

    @Test
    public void repaintsTheCellsOfTheGridCentredInThePanel() throws Exception {
        final GridPanel grid = grid(436, 532);
        final TextCellRepresentation text = new TextCellRepresentation("A");
        grid.put(1, 2, text);
        grid.put(3, 4, text);
        // Changing the text of a representation held in two cells asks for a repaint of both: row
        // 1, column 2 at (50 + 2 * 48, 50 + 48) = (146, 98) and row 3, column 4 at (242, 194).
        assertEquals(Arrays.asList(new Rectangle(146, 98, 48, 48), new Rectangle(242, 194, 48, 48)),
                repaintedBy(grid, () -> text.setText("B")));
        // A radius of 2 around (0, 0) gives one two-cell square at the grid corner, and
        // repaintPosition takes row, then column: row 8, column 6 is at (50 + 6 * 48, 50 + 8 * 48)
        // = (338, 434).
        assertEquals(Arrays.asList(new Rectangle(50, 50, 96, 96), new Rectangle(338, 434, 48, 48)),
                repaintedBy(grid, () -> {
                    grid.repaintRadius(0, 0, 2);
                    grid.repaintPosition(8, 6);
                }));
    }

    @Test
    public void gridIsCentredAndShrinkingDropsWhatFallsOutside() throws Exception {
        GridPanel grid = grid(400, 500);
        assertEquals(new Dimension(336, 432), grid.getPreferredSize());
        assertEquals(32, grid.getLeft());
        // Centring splits the spare space evenly: (400 - 336) / 2 = 32 and (500 - 432) / 2 = 34.
        assertEquals(34, grid.getTop());
        CellRepresentation kept = new TextCellRepresentation("kept");
        grid.put(1, 2, kept);
        grid.put(4, 1, new TextCellRepresentation("below"));
        grid.setCurrentLayer(1);
        grid.put(0, 5, new TextCellRepresentation("right"));

        grid.setNumberOfColumns(3);
        grid.setNumberOfRows(2);
        assertEquals(new Dimension(144, 96), grid.getPreferredSize());
        assertEquals(128, grid.getLeft());
        // At 3 columns by 2 rows the grid is 144 by 96, so left is (400 - 144) / 2 = 128 and top
        // is (500 - 96) / 2 = 202.
        assertEquals(202, grid.getTop());
        grid.setNumberOfColumns(7);
        grid.setNumberOfRows(9);
        // Growing back does not restore what shrinking dropped: column 5 on layer 1 and row 4 on
        // layer 0 fell outside 3 by 2, while row 1, column 2 stayed inside and kept its cell.
        assertTrue(grid.get(0, 5).isEmpty());
        grid.setCurrentLayer(0);
        assertTrue(grid.get(4, 1).isEmpty());
        assertEquals(Arrays.asList(kept), grid.get(1, 2));

        grid.setColumnSize(20);
        grid.setRowSize(10);
        assertEquals(new Dimension(140, 90), grid.getPreferredSize());
        assertEquals(130, grid.getLeft());
        // Cell sizes scale it too: 7 * 20 by 9 * 10 gives 140 by 90, left (400 - 140) / 2 = 130
        // and top (500 - 90) / 2 = 205.
        assertEquals(205, grid.getTop());
    }

    @Test
    public void placingActsOnTheCurrentCell() throws Exception {
        GridPanel grid = grid(336, 432);
        CellRepresentation red = new SingleImageCellRepresentation("/red.png");
        CellRepresentation blue = new SingleImageCellRepresentation("/blue.png");
        CellRepresentation text = new TextCellRepresentation("T");
        grid.put(0, 0, red);
        grid.add(0, 0, text);
        // add appends to the cell's list, while put replaces the whole list with the one
        // representation and replace swaps one entry in place.
        assertEquals(Arrays.asList(red, text), grid.get(0, 0));
        grid.put(0, 0, blue);
        assertEquals(Arrays.asList(blue), grid.get(0, 0));
        grid.replace(0, 0, blue, red);
        assertEquals(Arrays.asList(red), grid.get(0, 0));
        grid.clear(0, 0);
        assertTrue(grid.get(0, 0).isEmpty());
        grid.add(1, 1, text);
        grid.add(2, 2, text);
        // One representation can sit in several cells, and removing it on its own clears it from
        // each of them.
        grid.remove(text);
        assertTrue(grid.get(1, 1).isEmpty());
        assertTrue(grid.get(2, 2).isEmpty());
    }

    @Test
    public void layersAreApartButAllPaintedLowerFirst() throws Exception {
        GridPanel grid = grid(336, 432);
        grid.setCurrentLayer(1);
        grid.put(1, 1, new SingleImageCellRepresentation("/blue.png"));
        grid.setCurrentLayer(0);
        grid.put(1, 1, new SingleImageCellRepresentation("/red.png"));
        grid.put(0, 0, new SingleImageCellRepresentation("/red.png"));
        // Paths are searched on the current layer only: on layer 0 the target (0, 0) is occupied,
        // so there is none, while layer 1 has it free.
        assertFalse(grid.hasPath(0, 1, 0, 0));
        grid.setCurrentLayer(1);
        assertTrue(grid.get(0, 0).isEmpty());
        assertTrue(grid.hasPath(0, 1, 0, 0));
        BufferedImage image = paint(grid);
        // Painting covers all layers, lower first, so at (1, 1) layer 1's blue hides layer 0's
        // red.
        assertEquals(RED, centre(image, grid, 0, 0));
        assertEquals(BLUE, centre(image, grid, 1, 1));
    }

    @Test
    public void paintsBackgroundsGridLinesAndEstimatesFps() throws Exception {
        GridPanel grid = grid(436, 532);
        grid.setGridBackground(Color.green);
        BufferedImage image = paint(grid);
        assertEquals(Color.green.getRGB(), centre(image, grid, 0, 0));
        // A colour background fills only the grid; (10, 10) lies in the 50 px margin and stays
        // transparent.
        assertEquals(0, image.getRGB(10, 10));

        grid.setPanelBackground("/blue.png");
        grid.setGridBackground("/red.png");
        grid.setShowGridLines(true);
        Thread.sleep(20);
        image = paint(grid);
        assertEquals(BLUE, image.getRGB(10, 10));
        assertEquals(RED, centre(image, grid, 0, 0));
        // (98, 60) lies on the line between columns 0 and 1.
        assertEquals(Color.lightGray.darker().getRGB(), image.getRGB(50 + 48, 60));
        assertTrue(grid.getFPS() > 0.01 && grid.getFPS() <= 5.01, "fps " + grid.getFPS());
    }

    @Test
    public void findsPathsAroundAWallButNotThroughIt() throws Exception {
        GridPanel grid = grid(336, 432);
        CellRepresentation wall = new TextCellRepresentation("#");
        // The same wall representation fills column 3 in rows 0 to 7, leaving row 8 as the only
        // way round.
        for (int row = 0; row < 8; row++) {
            grid.add(row, 3, wall);
        }
        assertTrue(grid.hasPath(0, 0, 0, 6));
        grid.add(8, 3, wall);
        assertFalse(grid.hasPath(0, 0, 0, 6));
        // As on layer 0 above, an occupied target gives no path.
        assertFalse(grid.hasPath(0, 0, 0, 3));
    }

    public static void send(JComponent grid, int id, int x, int y) {
        // Dispatch is synchronous, so the listeners have run when dispatchEvent returns; the event
        // has time 0, no modifiers and a click count of 1.
        grid.dispatchEvent(new MouseEvent(grid, id, 0, 0, x, y, 1, false));
    }

    @Test
    public void mouseEventsReachTheHandlerAsCells() throws Exception {
        GridPanel grid = grid(436, 532);
        final List<String> events = new ArrayList<String>();
        grid.setEventHandler(new GridPanelEventHandler() {
            @Override
            public void mousePressed(MouseEvent e, int row, int column) {
                events.add("pressed " + row + " " + column);
            }

            @Override
            public void mouseReleased(MouseEvent e, int row, int column) {
                events.add("released " + row + " " + column);
            }

            @Override
            public void mouseDragged(MouseEvent e, int row, int column) {
                events.add("dragged " + row + " " + column);
            }

            @Override
            public void mouseMoved(MouseEvent e, int row, int column) {
                events.add("moved " + row + " " + column);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                events.add("exited");
            }
        });
        // Presses and moves outside the grid, such as (5, 5) in the 50 px margin, report nothing.
        send(grid, MouseEvent.MOUSE_PRESSED, 5, 5);
        send(grid, MouseEvent.MOUSE_PRESSED, 50 + 2 * 48, 50 + 48);
        send(grid, MouseEvent.MOUSE_MOVED, 5, 5);
        // (385, 481) is the last pixel of the last cell, row 8, column 6.
        send(grid, MouseEvent.MOUSE_MOVED, 50 + 6 * 48 + 47, 50 + 8 * 48 + 47);
        // Drags and releases outside the grid are still reported, clamped to the nearest edge
        // cell: (430, 5) lies right of and above the grid, giving row 0, column 6, and (5, 530)
        // gives row 8, column 0.
        send(grid, MouseEvent.MOUSE_DRAGGED, 430, 5);
        send(grid, MouseEvent.MOUSE_RELEASED, 5, 530);
        // The exit carries no cell and is reported even though the point lies outside the grid.
        send(grid, MouseEvent.MOUSE_EXITED, 5, 5);
        assertEquals(Arrays.asList("pressed 1 2", "moved 8 6", "dragged 0 6", "released 8 0", "exited"), events);
    }
}
