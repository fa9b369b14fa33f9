/*
 * Draws two representations into the same cell box: first its own base drawing from
 * CellRepresentation, then bottom, then top, so top paints over bottom.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;

public class OverlayCellRepresentation extends CellRepresentation{

    private CellRepresentation bottom;
    private CellRepresentation top;

    public OverlayCellRepresentation(CellRepresentation bottom, CellRepresentation top) {
        this.bottom = bottom;
        this.top = top;
    }

    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        super.drawAt(x, y, width, height, g);
        bottom.drawAt(x, y, width, height, g);
        top.drawAt(x, y, width, height, g);
    }

    public CellRepresentation getBottomRepresentation() {
        return bottom;
    }

    public CellRepresentation getTopRepresentation() {
        return top;
    }
}
