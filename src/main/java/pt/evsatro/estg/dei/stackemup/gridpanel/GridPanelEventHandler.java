package pt.evsatro.estg.dei.stackemup.gridpanel;

import java.awt.event.MouseEvent;

/**
 * Receives grid mouse events with the cell already worked out; the arguments are row then column,
 * the reverse of GridPanel.put's x, y.
 */
public interface GridPanelEventHandler {

    void mousePressed(MouseEvent e, int row, int column);

    void mouseReleased(MouseEvent e, int row, int column);

    void mouseDragged(MouseEvent e, int row, int column);

    void mouseMoved(MouseEvent e, int row, int column);
}
