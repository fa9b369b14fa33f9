package pt.evsatro.estg.dei.gridpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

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
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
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
}
