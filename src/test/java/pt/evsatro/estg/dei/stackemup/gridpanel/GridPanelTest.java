/*
 * Tests the stack-up game's grid panel, reusing the sizing, painting and mouse helpers of the
 * other grid test. Here put, putOverlay, clear and moveItem take column, then row, while centre
 * and the event handler use row, then column; empty cells paint dark grey and grid lines show by
 * default. Each cell holds a base representation plus overlays that can be removed one by one or
 * all at once.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static pt.evsatro.estg.dei.gridpanel.GridPanelTest.paint;
import static pt.evsatro.estg.dei.gridpanel.GridPanelTest.send;
import static pt.evsatro.estg.dei.gridpanel.GridPanelTest.sized;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class GridPanelTest {

    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff0000ff;
    /**
     * The colour an empty cell paints.
     */
    private static final int GREY = Color.DARK_GRAY.getRGB();

    static GridPanel grid(int width, int height) throws Exception {
        return sized(new GridPanel(), width, height);
    }

    /**
     * The colour at the centre of a cell of the default 48 px grid.
     */
    static int centre(BufferedImage image, GridPanel grid, int row, int column) {
        return image.getRGB(grid.getLeft() + column * 48 + 24, grid.getTop() + row * 48 + 24);
    }

    @Test
    public void imageCellIsPaintedInItsCell() throws Exception {
        GridPanel grid = grid(436, 532);
        grid.put(2, 1, new SingleImageCellRepresentation("/red.png"));
        BufferedImage image = paint(grid);
        // put(2, 1) is column 2, row 1, so it appears at centre row 1, column 2.
        assertEquals(RED, centre(image, grid, 1, 2));
        assertEquals(GREY, centre(image, grid, 2, 1));
    }

    @Test
    public void overlaysArePaintedOverTheirCellUntilCleared() throws Exception {
        GridPanel grid = grid(336, 432);
        CellRepresentation blue = new MultipleImageCellRepresentation(50, false, false, "/blue.png");
        grid.put(1, 2, new SingleImageCellRepresentation("/red.png"));
        grid.putOverlay(1, 2, blue);
        BufferedImage image = paint(grid);
        assertEquals(BLUE, centre(image, grid, 2, 1));
        // (50, 98) is near the corner of column 1, row 2 in a grid at (0, 0); the centred 8 px
        // overlay leaves the base's red visible there.
        assertEquals(RED, image.getRGB(48 + 2, 96 + 2));
        grid.removeOverlay(1, 2, blue);
        assertEquals(RED, centre(paint(grid), grid, 2, 1));
        grid.putOverlay(1, 2, blue);
        grid.clearOverlays(1, 2);
        assertEquals(RED, centre(paint(grid), grid, 2, 1));
        grid.clear(1, 2);
        // Clearing the cell removes the base too, back to grey, and clearAll below empties bases
        // and overlays alike.
        assertEquals(GREY, centre(paint(grid), grid, 2, 1));
        grid.put(0, 0, new SingleImageCellRepresentation("/red.png"));
        grid.putOverlay(3, 3, blue);
        grid.clearAll();
        image = paint(grid);
        assertEquals(GREY, centre(image, grid, 0, 0));
        assertEquals(GREY, centre(image, grid, 3, 3));
    }

    @Test
    public void movedCellSlidesToTheTarget() throws Exception {
        final GridPanel grid = grid(336, 432);
        grid.put(0, 0, new SingleImageCellRepresentation("/red.png"));
        grid.moveItem(0, 0, 2, 3, 1);
        Thread.sleep(5);
        BufferedImage image = paint(grid);
        // The red moved from column 0, row 0 to column 2, row 3; the source is grey at once, and
        // moving from it again throws.
        assertEquals(RED, centre(image, grid, 3, 2));
        assertEquals(GREY, centre(image, grid, 0, 0));
        assertThrows(RuntimeException.class, () -> grid.moveItem(0, 0, 1, 1, 1));
    }

    @Test
    public void findsPathsAroundAWallButNotThroughIt() throws Exception {
        GridPanel grid = grid(336, 432);
        for (int row = 0; row < 8; row++) {
            // Fills column 3 in rows 0 to 7, so the path from column 0 to column 6 along row 0
            // goes round through row 8 until that cell is filled too.
            grid.put(3, row, new SingleImageCellRepresentation("/red.png"));
        }
        assertTrue(grid.hasPath(0, 0, 6, 0));
        grid.put(3, 8, new SingleImageCellRepresentation("/red.png"));
        assertFalse(grid.hasPath(0, 0, 6, 0));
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
        });
        send(grid, MouseEvent.MOUSE_PRESSED, 5, 5);
        send(grid, MouseEvent.MOUSE_PRESSED, 50 + 2 * 48, 50 + 48);
        send(grid, MouseEvent.MOUSE_MOVED, 5, 5);
        send(grid, MouseEvent.MOUSE_MOVED, 50 + 6 * 48 + 47, 50 + 8 * 48 + 47);
        send(grid, MouseEvent.MOUSE_DRAGGED, 430, 5);
        send(grid, MouseEvent.MOUSE_RELEASED, 5, 530);
        // No exit callback is overridden here, so the list ends at the release; outside presses
        // and moves are dropped, and the drag and release are clamped to edge cells as in the
        // other test.
        assertEquals(Arrays.asList("pressed 1 2", "moved 8 6", "dragged 0 6", "released 8 0"), events);
    }

    @Test
    public void gridLinesAndResizingKeepTheOverlappingCells() throws Exception {
        GridPanel grid = grid(336, 432);
        int line = Color.LIGHT_GRAY.darker().getRGB();
        // With the grid at (0, 0), x 48 is the line between columns 0 and 1.
        assertEquals(line, paint(grid).getRGB(48, 24));
        grid.setShowGridLines(false);
        assertEquals(GREY, paint(grid).getRGB(48, 24));

        grid.put(1, 1, new SingleImageCellRepresentation("/red.png"));
        grid.put(6, 8, new SingleImageCellRepresentation("/red.png"));
        grid.setColumns(3);
        grid.setRows(2);
        assertEquals(new Dimension(144, 96), grid.getPreferredSize());
        grid.setColumns(7);
        grid.setRows(9);
        BufferedImage image = paint(grid);
        assertEquals(RED, centre(image, grid, 1, 1));
        // Shrinking to 3 by 2 kept column 1, row 1 but dropped column 6, row 8, which stays grey
        // after growing back.
        assertEquals(GREY, centre(image, grid, 8, 6));
        grid.setColumnSize(20);
        grid.setRowSize(10);
        // Cell sizes scale the preferred size: 7 * 20 by 9 * 10 gives 140 by 90.
        assertEquals(new Dimension(140, 90), grid.getPreferredSize());
    }
}
