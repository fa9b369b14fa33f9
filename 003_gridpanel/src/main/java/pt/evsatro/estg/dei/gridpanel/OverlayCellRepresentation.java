/*
 * Draws two representations stacked in one cell: its own background first, then bottom, then top,
 * all with the same bounds. Both parts must be non-null.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;

public class OverlayCellRepresentation extends CellRepresentation {
    
    private CellRepresentation bottom;
    private CellRepresentation top;
    
    public OverlayCellRepresentation(CellRepresentation background, CellRepresentation foreground) {
        bottom = background;
        top = foreground;
    }
    
    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        super.drawAt(x, y, width, height, g);
        
        bottom.drawAt(x, y, width, height, g);
        top.drawAt(x, y, width, height, g);
    }
}
