/*
 * Swing panel that draws a grid of fixed-size cells, centred in the panel. Each cell holds at most
 * one solid CellRepresentation plus a stack of overlays drawn over it. The storage arrays are
 * indexed [column][row] while every public method takes the row first. reps maps each placed
 * representation to all the positions it occupies, so remove can clear them together. Mouse events
 * become row and column and go to one GridPanelEventHandler. hasPath runs an A* search that treats
 * solid cells as walls and ignores overlays.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.PriorityQueue;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class GridPanel extends JPanel {

    /**
     * Search node where x is the column and y the row. estimatedCost holds the cost so far plus
     * the straight-line distance to the target, and it orders the priority queue.
     */
    private class AStarNode implements Comparable<AStarNode> {

        public int x;
        public int y;
        public double estimatedCost;
        public double realCost;

        public AStarNode(int x, int y, double estimatedCost, double realCost) {
            this.x = x;
            this.y = y;
            this.estimatedCost = estimatedCost;
            this.realCost = realCost;
        }

        @Override
        public int compareTo(AStarNode o) {
            // Orders the queue by estimatedCost through the rounded difference; 5.0 against 3.0
            // gives 2, which puts the 3.0 node first.
            return (int) Math.round(this.estimatedCost - o.estimatedCost);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof AStarNode)) {
                return false;
            }
            AStarNode o = (AStarNode) obj;
            if (this.x == o.x && this.y == o.y) {
                return true;
            }
            return false;
        }
    }

    /**
     * Row and column key for the reps lists. equals and hashCode let LinkedList.remove find a
     * position by value; (1,2) hashes to 31*1+2 = 33.
     */
    private static class Position {

        public int row;
        public int column;

        public Position(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Position)) {
                return false;
            }
            Position o = (Position) obj;
            return this.row == o.row && this.column == o.column;
        }

        @Override
        public int hashCode() {
            return 31 * row + column;
        }
    }
    private int numberOfRows;
    private int numberOfColumns;
    private int rowSize;
    private int columnSize;
    private int totalWidth;
    private int totalHeight;
    /**
     * Pixel offset of the grid's top-left corner inside the panel, recomputed so the grid stays
     * centred. It is negative when the panel is smaller than the grid.
     */
    private int left;
    private int top;
    private boolean showGridLines = false;
    /**
     * Indexed [column][row]; a null entry is an empty cell, which hasPath also treats as passable.
     */
    private CellRepresentation[][] cells;
    private LinkedList<CellRepresentation>[][] overlays;
    private GridPanelEventHandler handler;
    private Color backgroundColor;
    private Image backgroundImage;
    /**
     * Maps each representation placed with put to every position it occupies, since one instance
     * may sit in several cells.
     */
    private HashMap<CellRepresentation, LinkedList<Position>> reps;

    public GridPanel() {
        initComponents();
        numberOfRows = 0;
        numberOfColumns = 0;
        rowSize = 48;
        columnSize = 48;
        totalWidth = numberOfColumns * columnSize;
        totalHeight = numberOfRows * rowSize;
        left = 0;
        top = 0;
        setOpaque(false);
        // The arrays start at 0 by 0, so the resizeCells call below has nothing to clear and can
        // run before reps exists. The default grid ends up as 7 columns by 9 rows.
        cells = new CellRepresentation[numberOfColumns][numberOfRows];
        overlays = new LinkedList[numberOfColumns][numberOfRows];
        handler = null;
        resizeCells(7, 9);
        backgroundColor = new Color(0, 0, 0, 0);
        reps = new HashMap<CellRepresentation, LinkedList<Position>>();
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
        // Calling resizeCells with unchanged counts keeps every cell but recomputes the totals,
        // the centring and the fixed size for the new column width.
        resizeCells(numberOfColumns, numberOfRows);
    }

    private void recalculateBounds() {
        totalWidth = numberOfColumns * columnSize;
        totalHeight = numberOfRows * rowSize;

        // Centres the grid: a 400 pixel wide panel with 7 columns of 48 gives left = (400 - 336) /
        // 2 = 32.
        left = (getWidth() - totalWidth) / 2;
        top = (getHeight() - totalHeight) / 2;
        repaint();
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        // Passes the new column count together with the current row count; setNumberOfRows does
        // the reverse.
        resizeCells(numberOfColumns, numberOfRows);
    }

    /**
     * newWidth is the column count and newHeight the row count. References in the overlapping area
     * are kept, cells outside the new bounds are cleared, and new cells start empty.
     */
    private void resizeCells(int newWidth, int newHeight) {
        // Cells outside the new bounds go through clear, so their positions leave reps before the
        // old arrays are dropped. Shrinking from 7 columns to 5 clears columns 5 and 6 in every
        // row. Overlays outside the bounds are simply left in the old array.
        for (int y = 0; y < numberOfRows; y++) {
            for (int x = 0; x < numberOfColumns; x++) {
                if (x >= newWidth || y >= newHeight) {
                    clear(y, x);
                }
            }
        }

        CellRepresentation[][] newCells = new CellRepresentation[newWidth][newHeight];
        Color[][] newCellsBackgroundColor = new Color[newWidth][newHeight];
        LinkedList[][] newOverlays = new LinkedList[newWidth][newHeight];

        for (int y = 0; y < Math.min(numberOfRows, newHeight); y++) {
            for (int x = 0; x < Math.min(numberOfColumns, newWidth); x++) {
                // Copy previous references if possible
                newCells[x][y] = cells[x][y];
                newOverlays[x][y] = overlays[x][y];
            }
        }
        cells = newCells;
        overlays = newOverlays;
        // The counts change only after the copy, because the copy loops are bounded by the old
        // counts.
        numberOfRows = newHeight;
        numberOfColumns = newWidth;

        recalculateBounds();

        Dimension size = new Dimension(totalWidth, totalHeight);
        // Preferred, minimum and maximum size all equal the grid's pixel size, so a layout manager
        // is asked for exactly that size.
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        invalidate();
    }

    public int getRowSize() {
        return rowSize;
    }

    public void setRowSize(int rowSize) {
        this.rowSize = rowSize;
        resizeCells(numberOfColumns, numberOfRows);
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public void setNumberOfRows(int numberOfRows) {
        resizeCells(numberOfColumns, numberOfRows);
    }

    public boolean isShowGridLines() {
        return showGridLines;
    }

    public void setShowGridLines(boolean showGridLines) {
        this.showGridLines = showGridLines;
        repaint();
    }

    /**
     *
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                formMouseExited(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }

            public void mouseMoved(java.awt.event.MouseEvent evt) {
                formMouseMoved(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /**
     * Uses the same centring as recalculateBounds; only the panel size has changed, not the
     * grid's.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        left = (getWidth() - totalWidth) / 2;
        top = (getHeight() - totalHeight) / 2;
        repaint();
    }

    private void formMousePressed(java.awt.event.MouseEvent evt) {
        // Presses outside the grid are ignored. Inside it, integer division picks the cell: with
        // top = 10 and rowSize 48, y = 100 gives row (100 - 10) / 48 = 1.
        if (evt.getX() >= left && evt.getY() >= top
                && evt.getX() < left + totalWidth && evt.getY() < top + totalHeight) {
            int column = (evt.getX() - left) / columnSize;
            int row = (evt.getY() - top) / rowSize;

            if (handler != null) {
                handler.mousePressed(evt, row, column);
            }
        }
    }

    private void formMouseExited(java.awt.event.MouseEvent evt) {
        if (handler != null) {
            handler.mouseExited(evt);
        }
    }

    private void formMouseDragged(java.awt.event.MouseEvent evt) {
        // Drags report a cell even after the pointer leaves the grid. The result is clamped to the
        // nearest edge cell, so a pointer far to the right still gives the last column.
        int column = (evt.getX() - left) / columnSize;
        int row = (evt.getY() - top) / rowSize;

        column = Math.max(0, Math.min(column, numberOfColumns - 1));
        row = Math.max(0, Math.min(row, numberOfRows - 1));

        if (handler != null) {
            handler.mouseDragged(evt, row, column);
        }
    }

    private void formMouseMoved(java.awt.event.MouseEvent evt) {
        if (evt.getX() >= left && evt.getY() >= top
                && evt.getX() < left + totalWidth && evt.getY() < top + totalHeight) {

            int column = (evt.getX() - left) / columnSize;
            int row = (evt.getY() - top) / rowSize;

            if (handler != null) {
                handler.mouseMoved(evt, row, column);
            }
        }
    }

    private void formMouseReleased(java.awt.event.MouseEvent evt) {
        // Clamped the same way as drags, so a release outside the grid still names an edge cell.
        int column = (evt.getX() - left) / columnSize;
        int row = (evt.getY() - top) / rowSize;

        column = Math.max(0, Math.min(column, numberOfColumns - 1));
        row = Math.max(0, Math.min(row, numberOfRows - 1));

        if (handler != null) {
            handler.mouseReleased(evt, row, column);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Layers are painted back to front: the fill, the background image stretched over the grid
        // area, the grid lines, the solid cells, then the overlays. Each later layer covers the
        // ones before it.
        g.setColor(backgroundColor);
        g.fillRect(left, top, totalWidth, totalHeight);

        if (backgroundImage != null) {
            g.drawImage(backgroundImage, left, top, totalWidth, totalHeight, null);
        }

        // Draw the grid lines
        if (showGridLines) {
            g.setColor(Color.lightGray.darker());
            // The <= draws numberOfRows + 1 lines, so both the top and bottom borders appear.
            for (int i = 0; i <= numberOfRows; i++) {
                g.drawLine(left, top + i * rowSize, left + totalWidth, top + i * rowSize);
            }
            for (int i = 0; i <= numberOfColumns; i++) {
                g.drawLine(left + i * columnSize, top, left + i * columnSize, top + totalHeight);
            }
        }

        // Draw the "solid" cells
        for (int row = 0; row < numberOfRows; row++) {
            for (int column = 0; column < numberOfColumns; column++) {
                CellRepresentation cell = cells[column][row];
                if (cell != null) {
                    cell.drawAt(left + column * columnSize,
                            top + row * rowSize,
                            columnSize,
                            rowSize,
                            g);
                }
            }
        }

        // Draw the "overlays" cells
        for (int row = 0; row < numberOfRows; row++) {
            for (int column = 0; column < numberOfColumns; column++) {
                LinkedList<CellRepresentation> list = overlays[column][row];
                if (list != null && !list.isEmpty()) {
                    // Overlays in one cell are drawn in list order, so the one added last ends up
                    // on top.
                    for (CellRepresentation cell : list) {
                        cell.drawAt(left + column * columnSize,
                                top + row * rowSize,
                                columnSize,
                                rowSize,
                                g);
                    }
                }
            }
        }

    }

    /**
     * Whatever already sits at the target is cleared first, so its position leaves reps. The new
     * representation is then recorded, and its position list grows if the same instance is put in
     * several cells.
     */
    public void put(int row, int column, CellRepresentation cell) {
        clear(row, column);
        cells[column][row] = cell;

        if (!reps.containsKey(cell)) {
            reps.put(cell, new LinkedList<Position>());
        }
        reps.get(cell).add(new Position(row, column));
    }

    public CellRepresentation get(int row, int column) {
        return cells[column][row];
    }

    public void setEventHandler(GridPanelEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Nulls the cell and removes only that position from the representation's list; other cells
     * showing the same instance keep it. The cell must have been placed through put, because
     * reps.get has to find its list.
     */
    public void clear(int row, int column) {
        CellRepresentation cell = cells[column][row];

        cells[column][row] = null;
        if (cell != null) {
            reps.get(cell).remove(new Position(row, column));
        }
    }

    /**
     * Clears every cell the representation occupies, using the positions recorded by put, then
     * drops its entry. It does nothing for an instance that was never put. Overlays holding the
     * same instance are not touched.
     */
    public void remove(CellRepresentation cell) {
        if (!reps.containsKey(cell)) {
            return;
        }
        for (Position p : reps.get(cell)) {
            cells[p.column][p.row] = null;
        }
        reps.remove(cell);
    }

    public void putOverlay(int row, int column, CellRepresentation cell) {
        if (overlays[column][row] == null) {
            overlays[column][row] = new LinkedList<CellRepresentation>();
        }
        overlays[column][row].add(cell);
    }

    /**
     * Every overlay at this cell is cast to SingleImageCellRepresentation, so only image overlays
     * may sit there. Paths are compared ignoring case.
     */
    public boolean containsImageInOverlays(int row, int column, String imageName) {
        if (overlays[column][row] == null) {
            return false;
        }
        for (CellRepresentation cellRepresentation : overlays[column][row]) {
            if (((SingleImageCellRepresentation) cellRepresentation).getImagePath().equalsIgnoreCase(imageName)) {
                return true;
            }
        }
        return false;
    }

    public void clearOverlays(int row, int column) {
        overlays[column][row] = null;
    }

    /**
     * Removes the first equal entry. CellRepresentation does not override equals, so the match is
     * by identity.
     */
    public void removeOverlay(int row, int column, CellRepresentation cell) {
        if (overlays[column][row] != null) {
            overlays[column][row].remove(cell);
        }
    }

    /**
     * Replaces the storage with empty arrays of the current size and an empty reps map; the grid
     * dimensions stay the same.
     */
    public void clearAll() {
        cells = new CellRepresentation[numberOfColumns][numberOfRows];
        overlays = new LinkedList[numberOfColumns][numberOfRows];
        reps = new HashMap<CellRepresentation, LinkedList<Position>>();
    }

    /**
     * Throws if the source cell is empty. The original representation is wrapped in a
     * SlideCellRepresentation that receives the source and destination as pixel offsets from the
     * grid's corner; column 2 with columnSize 48 gives x 96. put clears anything already at the
     * destination.
     */
    public void moveItem(int fromRow, int fromColumn, int toRow, int toColumn, int speed) {
        CellRepresentation cell = cells[fromColumn][fromRow];

        if (cell == null) {
            System.err.println("Move of an empty cell atempted");
            System.err.flush();
            throw new RuntimeException("What??? I cannot move an empty cell");
        }
        clear(fromRow, fromColumn);
        put(toRow, toColumn, new SlideCellRepresentation(this, fromColumn
                * columnSize, fromRow * rowSize, toColumn * columnSize, toRow
                * rowSize, speed, cell));
    }

    /**
     * A* search from the start cell over four-way steps into empty cells. The start cell may
     * itself be occupied. The target is reached only by stepping into it, so an occupied target
     * counts as reachable only when it is the start, which returns true at once.
     */
    public boolean hasPath(int fromRow, int fromColumn, int toRow, int toColumn) {
        LinkedList<AStarNode> visited = new LinkedList<AStarNode>();
        PriorityQueue<AStarNode> toVisit = new PriorityQueue<AStarNode>();

        toVisit.add(new AStarNode(fromColumn, fromRow, Point.distance(fromColumn, fromRow, toColumn, toRow), 0.0));

        while (!toVisit.isEmpty()) {
            // Peeks instead of polling, so the goal test runs while the node with the lowest
            // estimate is still at the head of the queue.
            AStarNode current = toVisit.element();

            if (current.x == toColumn && current.y == toRow) {
                return true; // End node
            }
            toVisit.remove();
            visited.add(current);

            // Each bounds check comes before the array access; x is the column and y the row,
            // matching the [column][row] storage.
            if ((current.x > 0) && (cells[current.x - 1][current.y] == null)) {
                checkNode(current, -1, 0, visited, toVisit, toColumn, toRow);
            }

            if ((current.y > 0) && (cells[current.x][current.y - 1] == null)) {
                checkNode(current, 0, -1, visited, toVisit, toColumn, toRow);
            }

            if ((current.x < numberOfColumns - 1) && (cells[current.x + 1][current.y] == null)) {
                checkNode(current, 1, 0, visited, toVisit, toColumn, toRow);
            }

            if ((current.y < numberOfRows - 1) && (cells[current.x][current.y + 1] == null)) {
                checkNode(current, 0, 1, visited, toVisit, toColumn, toRow);
            }
        }
        // The queue is empty, so every empty cell reachable from the start was expanded without
        // meeting the target.
        return false;
    }

    /**
     * stepX and stepY are -1, 0 or 1. Each step costs 1, and the priority is the cost so far plus
     * the Euclidean distance. For example, stepping from (2,3) to (3,3) with target (6,3) gives
     * 1 + 3 = 4.
     */
    private void checkNode(AStarNode current, int stepX, int stepY, LinkedList<AStarNode> visited,
            PriorityQueue<AStarNode> toVisit, int toX, int toY) {
        AStarNode node = new AStarNode(current.x + stepX, current.y + stepY, 0.0, 0.0);

        node.realCost = current.realCost + 1.0;
        node.estimatedCost = node.realCost + Point.distance(node.x, node.y, toX, toY);
        // Nodes already expanded are skipped. visited is a list, so contains compares coordinates
        // one node at a time through AStarNode.equals.
        if (visited.contains(node)) {
            return;
        }
        if (toVisit.contains(node)) {
            AStarNode already = getNodeAt(node, toVisit);

            // A queued node at the same cell is replaced only when the new route is strictly
            // cheaper.
            if (already.realCost > node.realCost) {
                toVisit.remove(already);
                toVisit.add(node);
            }
        } else {
            toVisit.add(node);
        }
    }

    /**
     * Returns the queued node with the same coordinates. checkNode calls this only after contains
     * succeeded, so it never gets null from here.
     */
    private AStarNode getNodeAt(AStarNode n, PriorityQueue<AStarNode> toVisit) {
        for (AStarNode node : toVisit) {
            if (node.equals(n)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Grid origin within the panel; add it to a cell's pixel offset to get panel coordinates.
     */
    protected int getLeft() {
        return left;
    }

    protected int getTop() {
        return top;
    }

    /**
     * A null color becomes dark gray, and the panel repaints at once.
     */
    public void setGridBackground(Color color) {
        if (color == null) {
            color = Color.darkGray;
        }
        backgroundColor = color;
        repaint();
    }

    /**
     * A null path removes the image. Otherwise MediaLoader returns a cached image, or logs and
     * returns null when loading fails, in which case no image is drawn.
     */
    public void setGridBackground(String imagePath) {
        if (imagePath == null) {
            backgroundImage = null;
        } else {
            backgroundImage = MediaLoader.getImage(imagePath);
        }
        repaint();
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Unlike setGridBackground, this stores the value as given, including null, and does not
     * repaint.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
