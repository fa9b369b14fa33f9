import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import pt.evsatro.estg.dei.gridpanel.GridPanel;
import pt.evsatro.estg.dei.gridpanel.GridPanelEventHandler;
import pt.evsatro.estg.dei.gridpanel.SingleImageCellRepresentation;
import pt.evsatro.estg.dei.gridpanel.TextCellRepresentation;

/**
 * Example of the GridPanel library: press on a cell and release on another to move what stands
 * there, when hasPath finds a way through the empty cells. Run after the build, from the
 * repository's root:
 *
 *     java -cp target/classes:examples examples/GridPanelExample.java
 */
public class GridPanelExample {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            final GridPanel grid = new GridPanel();
            grid.setShowGridLines(true);
            grid.setGridBackground(Color.darkGray);
            grid.put(1, 1, new SingleImageCellRepresentation("/placeholder.png"));
            grid.put(4, 3, new TextCellRepresentation("Move me"));
            grid.put(6, 2, new SingleImageCellRepresentation("/placeholder.png"));
            // The second layer is painted above the first, and moves on the first leave it be.
            grid.setCurrentLayer(1);
            grid.put(1, 1, new TextCellRepresentation("layer 1"));
            grid.setCurrentLayer(0);

            grid.setEventHandler(new GridPanelEventHandler() {
                private int fromRow = -1;
                private int fromColumn;

                @Override
                public void mousePressed(MouseEvent e, int row, int column) {
                    fromRow = row;
                    fromColumn = column;
                }

                @Override
                public void mouseReleased(MouseEvent e, int row, int column) {
                    if (fromRow >= 0 && !grid.get(fromRow, fromColumn).isEmpty()
                            && grid.hasPath(fromRow, fromColumn, row, column)) {
                        grid.moveItem(fromRow, fromColumn, row, column, 300);
                    }
                    fromRow = -1;
                }

                @Override
                public void mouseDragged(MouseEvent e, int row, int column) {
                }

                @Override
                public void mouseMoved(MouseEvent e, int row, int column) {
                }

                @Override
                public void mouseExited(MouseEvent e) {
                }
            });
            // Repaints often enough for slides and frame animations to move.
            new Timer(30, e -> grid.repaint()).start();

            JFrame frame = new JFrame("GridPanel example");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(grid);
            frame.pack();
            frame.setVisible(true);
        });
    }
}
