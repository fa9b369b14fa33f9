/*
 * Draws another representation moving in a straight line between two pixel positions, over a time
 * measured from construction. Once that time has passed, it draws the representation at the cell's
 * own position.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import java.awt.Graphics;

public class SlideCellRepresentation extends CellRepresentation {

    /**
     * Start and end positions in pixels: relative to the grid's top-left corner when a grid is
     * given, otherwise absolute panel coordinates.
     */
    private int fromX;
    private int fromY;
    private int toX;
    private int toY;
    private GridPanel myGrid = null;
    private long totalTime;
    private long startTime;
    private CellRepresentation rep;

    public SlideCellRepresentation(int fromX, int fromY, int toX, int toY, long totalTime, CellRepresentation rep) {
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.totalTime = totalTime;
        this.startTime = System.currentTimeMillis();
        this.rep = rep;
    }

    public SlideCellRepresentation(GridPanel panel, int fromX, int fromY, int toX, int toY, long totalTime, CellRepresentation rep) {
        this(fromX, fromY, toX, toY, totalTime, rep);
        this.myGrid = panel;
    }

    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        if (rep == null) {
            return;
        }

        int myLeft = 0;
        int myTop = 0;
        // Adding the grid's current offsets on every paint keeps the slide aligned if the panel is
        // resized while it runs.
        if (this.myGrid != null) {
            myLeft = this.myGrid.getLeft();
            myTop = this.myGrid.getTop();
        }
        int fromX = this.fromX + myLeft;
        int toX = this.toX + myLeft;
        int fromY = this.fromY + myTop;
        int toY = this.toY + myTop;

        long elapsedTime = System.currentTimeMillis() - startTime;
        // Moving from 48 to 144 over 200 ms, after 50 ms perc is 0.25 and curX is 96 * 0.25 + 48 =
        // 72; perc is capped at 1.
        float perc = Math.min(1, (float) elapsedTime / this.totalTime);
        float curX = (toX - fromX) * perc + fromX;
        float curY = (toY - fromY) * perc + fromY;
        // When finished, it draws at the rectangle the panel passes in, not at the stored target.
        if (perc >= 1) {
            rep.drawAt(x, y, width, height, g);
        } else {
            rep.drawAt(Math.round(curX), Math.round(curY), width, height, g);
        }
    }

    public CellRepresentation getRepresentation() {
        return this.rep;
    }
}
