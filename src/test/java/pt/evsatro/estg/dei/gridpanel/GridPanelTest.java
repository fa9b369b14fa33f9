package pt.evsatro.estg.dei.gridpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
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
     * A grid in a panel of the given size, once the resize event has centred it.
     */
    static GridPanel grid(int width, int height) throws Exception {
        GridPanel grid = new GridPanel();
        grid.setSize(width, height);
        SwingUtilities.invokeAndWait(() -> {
        });
        return grid;
    }

    static BufferedImage paint(GridPanel grid) {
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
        return image.getRGB(grid.getLeft() + column * 48 + 24, grid.getTop() + row * 48 + 24);
    }

    @Test
    public void imageCellIsPaintedInItsCell() throws Exception {
        GridPanel grid = grid(436, 532);
        grid.put(1, 2, new SingleImageCellRepresentation("/red.png"));
        BufferedImage image = paint(grid);
        assertEquals(RED, centre(image, grid, 1, 2));
        assertEquals(0, centre(image, grid, 2, 1));
        assertEquals(RED, image.getRGB(50 + 2 * 48, 50 + 48));
    }

    @Test
    public void cellAddedOnTopIsPaintedOverTheOneBelow() throws Exception {
        GridPanel grid = grid(336, 432);
        grid.add(0, 0, new SingleImageCellRepresentation("/red.png"));
        grid.add(4, 4, new SingleImageCellRepresentation("/red.png"));
        grid.add(0, 0, new SingleImageCellRepresentation("/blue.png"));
        grid.add(0, 0, new TextCellRepresentation(""));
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
        assertEquals(Arrays.asList(red), grid.get(3, 3));
        assertEquals(RED, centre(paint(grid), grid, 3, 3));
    }

    @Test
    public void movedCellLandsOnTheTargetAndStaysFindable() throws Exception {
        final GridPanel grid = grid(336, 432);
        CellRepresentation moved = new SingleImageCellRepresentation("/red.png");
        grid.put(0, 0, moved);
        grid.moveItem(0, 0, 2, 2, 1, moved);
        Thread.sleep(5);
        assertEquals(RED, centre(paint(grid), grid, 2, 2));
        assertEquals(Arrays.asList(moved), grid.get(2, 2));
        assertTrue(grid.get(0, 0).isEmpty());
        grid.remove(moved);
        assertTrue(grid.get(2, 2).isEmpty());
        assertThrows(RuntimeException.class, () -> grid.moveItem(0, 0, 1, 1, 1));
    }

    /**
     * The areas of the grid that Swing is asked to repaint while the action runs.
     */
    static List<Rectangle> repaintedBy(final GridPanel grid, Runnable action) {
        final List<Rectangle> repainted = new ArrayList<Rectangle>();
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
        assertEquals(Arrays.asList(new Rectangle(146, 98, 48, 48), new Rectangle(242, 194, 48, 48)),
                repaintedBy(grid, () -> text.setText("B")));
        assertEquals(Arrays.asList(new Rectangle(50, 50, 96, 96)), repaintedBy(grid, () -> grid.repaintRadius(0, 0, 2)));
    }
}
