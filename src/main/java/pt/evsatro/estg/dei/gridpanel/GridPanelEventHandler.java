/*
 * Receives GridPanel mouse events as cells: press and move only inside the grid, drag and release
 * clamped to the edges.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.event.MouseEvent;

public interface GridPanelEventHandler {

    void mousePressed(MouseEvent e, int row, int column);

    void mouseReleased(MouseEvent e, int row, int column);

    void mouseDragged(MouseEvent e, int newRow, int newColumn);

    void mouseMoved(MouseEvent e, int newRow, int newColumn);

    void mouseExited(MouseEvent e);
}
