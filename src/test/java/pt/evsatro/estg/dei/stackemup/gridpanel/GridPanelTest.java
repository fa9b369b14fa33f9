package pt.evsatro.estg.dei.stackemup.gridpanel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class GridPanelTest {

    private static final int RED = 0xffff0000;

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
        grid.put(2, 1, new SingleImageCellRepresentation("/red.png"));
        BufferedImage image = paint(grid);
        assertEquals(RED, centre(image, grid, 1, 2));
        assertEquals(Color.DARK_GRAY.getRGB(), centre(image, grid, 2, 1));
    }
}
