/*
 * Combines two representations in one cell by drawing the background first and the foreground over
 * it, both with the same bounds.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import java.awt.Graphics;

public class OverlayCellRepresentation extends CellRepresentation {

    private CellRepresentation bottom;
    private CellRepresentation top;

    public OverlayCellRepresentation(CellRepresentation background, CellRepresentation foreground) {
        this.bottom = background;
        this.top = foreground;
    }

    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        bottom.drawAt(x, y, width, height, g);
        top.drawAt(x, y, width, height, g);
    }
}
