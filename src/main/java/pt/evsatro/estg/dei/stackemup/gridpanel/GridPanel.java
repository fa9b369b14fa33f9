/*
 * Swing panel that draws a grid of cells centred in its area, with one base CellRepresentation per
 * cell and a list of overlays drawn over it. Both arrays are indexed [column][row], so put and the
 * overlay methods take x as the column and y as the row. Mouse events are turned into a row and a
 * column and passed to one GridPanelEventHandler. moveItem replaces a cell's content with a
 * sliding animation, and hasPath runs an A* search through empty cells. put, clear, clearAll and
 * the overlay methods do not repaint, so callers must trigger the repaint.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.LinkedList;
import java.util.PriorityQueue;

public class GridPanel extends javax.swing.JPanel {

    private int rows;
    private int columns;
    /**
     * Pixel height of each row; columnSize is the pixel width of each column.
     */
    private int rowSize;
    private int columnSize;
    /**
     * Grid size in pixels, columns * columnSize by rows * rowSize, kept in step by
     * recalculateBounds.
     */
    private int totalWidth;
    private int totalHeight;
    /**
     * Pixel offset of the grid's top-left corner inside the panel, chosen to centre the grid; it
     * is negative when the panel is smaller than the grid.
     */
    private int left;
    private int top;

    /**
     * Search node for hasPath. Two nodes are equal when they share a cell, whatever their costs,
     * which lets contains and remove find a queued node for the same cell.
     */
    private class AStarNode implements Comparable<AStarNode> {

        public int x;
        public int y;
        public double estimatedCost;
        /**
         * Steps taken from the start cell; checkNode compares this value to keep the cheaper route
         * to a cell.
         */
        public double realCost;

        public AStarNode(int x, int y, double estimatedCost, double realCost) {
            super();
            this.x = x;
            this.y = y;
            this.estimatedCost = estimatedCost;
            this.realCost = realCost;
        }

        @Override
        public int compareTo(AStarNode o) {
            // estimatedCost already holds cost so far plus remaining distance. The difference is
            // rounded, so values less than 0.5 apart compare as equal.
            return (int) Math.round(estimatedCost - o.estimatedCost);
        }

        @Override
        public boolean equals(Object c) {
            if (!(c instanceof AStarNode)) {
                return false;
            }

            AStarNode o = (AStarNode) c;
            if (x == o.x && y == o.y) {
                return true;
            }
            return false;
        }
    }
    private boolean showGridLines = true;
    private CellRepresentation[][] cells;
    /**
     * Overlays for each cell, drawn in insertion order above every base cell; null means the cell
     * has none.
     */
    private LinkedList<CellRepresentation>[][] overlays;
    private GridPanelEventHandler handler;

    /**
     * Creates new form GridPanel
     */
    public GridPanel() {
        initComponents();
        this.rows = 0;
        this.columns = 0;
        this.rowSize = 48;
        this.columnSize = 48;
        this.totalWidth = columns * columnSize;
        this.totalHeight = rows * rowSize;
        this.left = 0;
        this.top = 0;
        // The arrays start at zero size, so the resizeCells call below has nothing to copy; it
        // then builds the default 7 columns by 9 rows, which is 336 by 432 pixels at 48 px per
        // cell.
        cells = new CellRepresentation[columns][rows];
        overlays = new LinkedList[columns][rows];
        this.handler = null;
        this.resizeCells(7, 9);
    }

    public int getColumnSize() {
        return columnSize;
    }

    /**
     * Running resizeCells again with the same counts keeps the cells but recomputes the bounds and
     * the preferred, minimum and maximum size.
     */
    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
        this.resizeCells(this.columns, this.rows);
    }

    /**
     * Centres the grid: with a panel 400 wide and 7 columns of 48, totalWidth is 336 and left is
     * (400 - 336) / 2 = 32.
     */
    private void recalculateBounds() {
        this.totalWidth = columns * columnSize;
        this.totalHeight = rows * rowSize;
        this.left = (getWidth() - totalWidth) / 2;
        this.top = (getHeight() - totalHeight) / 2;
        this.repaint();
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        resizeCells(columns, this.rows);
    }

    /**
     * Takes a column count, then a row count. Cells in the top-left region shared by the old and
     * new sizes keep their content and overlays; cells outside a shrunken grid are dropped, and
     * new cells start empty.
     */
    private void resizeCells(int newWidth, int newHeight) {

        CellRepresentation[][] newCells = new CellRepresentation[newWidth][newHeight];
        LinkedList[][] newOverlays = new LinkedList[newWidth][newHeight];

        for (int y = 0; y < Math.min(this.rows, newHeight); y++) {
            for (int x = 0; x < Math.min(this.columns, newWidth); x++) {
                newCells[x][y] = this.cells[x][y];
                newOverlays[x][y] = this.overlays[x][y];
            }
        }

        this.cells = newCells;
        this.overlays = newOverlays;

        this.rows = newHeight;
        this.columns = newWidth;

        this.recalculateBounds();
        // Makes the layout give the panel exactly the grid's pixel size.
        Dimension size = new Dimension(this.totalWidth, this.totalHeight);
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
        this.resizeCells(this.columns, this.rows);
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.resizeCells(this.columns, rows);
    }

    public boolean isShowGridLines() {
        return showGridLines;
    }

    public void setShowGridLines(boolean showGridLines) {
        this.showGridLines = showGridLines;
    }

    /**
     * Registers the mouse and resize listeners and sets up the layout.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                formMouseReleased(evt);
            }

            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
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

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    /**
     * A resize changes only the offsets; cell sizes stay fixed, so a larger panel adds margin
     * rather than bigger cells.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        this.left = (this.getWidth() - this.totalWidth) / 2;
        this.top = (this.getHeight() - this.totalHeight) / 2;
        repaint();
    }

    /**
     * Presses outside the grid are ignored. Inside, the offset from the grid corner is divided by
     * the cell size, so a press at x = left + 100 with 48 px columns gives column 2.
     */
    private void formMousePressed(java.awt.event.MouseEvent evt) {
        if (evt.getX() < this.left || evt.getY() < this.top || evt.getX() >= this.left + this.totalWidth || evt.getY() >= this.top + this.totalHeight) {
            return;
        }

        int column = (evt.getX() - left) / this.columnSize;
        int row = (evt.getY() - top) / this.rowSize;

        if (this.handler != null) {
            handler.mousePressed(evt, row, column);
        }
    }

    /**
     * Drags are always reported: a position outside the grid is clamped to the nearest edge cell,
     * so a drag to the left of the grid reports column 0. Releases work the same way.
     */
    private void formMouseDragged(java.awt.event.MouseEvent evt) {
        int column = (evt.getX() - left) / this.columnSize;
        int row = (evt.getY() - top) / this.rowSize;
        column = Math.max(0, Math.min(column, this.columns - 1));
        row = Math.max(0, Math.min(row, this.rows - 1));

        if (this.handler != null) {
            handler.mouseDragged(evt, row, column);
        }
    }

    /**
     * As with presses, moves outside the grid are not reported.
     */
    private void formMouseMoved(java.awt.event.MouseEvent evt) {
        if (evt.getX() < this.left || evt.getY() < this.top || evt.getX() >= this.left + this.totalWidth || evt.getY() >= this.top + this.totalHeight) {
            return;
        }

        int column = (evt.getX() - left) / this.columnSize;
        int row = (evt.getY() - top) / this.rowSize;

        if (this.handler != null) {
            handler.mouseMoved(evt, row, column);
        }
    }

    private void formMouseReleased(java.awt.event.MouseEvent evt) {
        int column = (evt.getX() - left) / this.columnSize;
        int row = (evt.getY() - top) / this.rowSize;
        column = Math.max(0, Math.min(column, this.columns - 1));
        row = Math.max(0, Math.min(row, this.rows - 1));

        if (this.handler != null) {
            handler.mouseReleased(evt, row, column);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Drawing order is background, grid lines, base cells, then all overlays. An overlay that
        // draws past its own cell can cover neighbouring base cells, but a base cell never covers
        // an overlay.
        g.setColor(Color.DARK_GRAY);
        g.fillRect(left, top, this.totalWidth, this.totalHeight);

        if (showGridLines) {
            g.setColor(Color.LIGHT_GRAY.darker());
            // The loop uses <= so that rows + 1 lines close both the top and bottom edges; the
            // column loop does the same.
            for (int i = 0; i <= rows; i++) {
                g.drawLine(left, top + i * this.rowSize, left + this.totalWidth, top + i * this.rowSize);
            }
            for (int i = 0; i <= columns; i++) {
                g.drawLine(left + i * this.columnSize, top, left + i * this.columnSize, top + this.totalHeight);
            }
        }

        for (int row = 0; row < this.rows; row++) {
            for (int column = 0; column < this.columns; column++) {
                CellRepresentation cell = this.cells[column][row];
                if (cell == null) {
                    continue;
                }
                cell.drawAt(left + column * this.columnSize, top + row * this.rowSize, this.columnSize, this.rowSize, g);
            }
        }
        for (int row = 0; row < this.rows; row++) {
            for (int column = 0; column < this.columns; column++) {
                LinkedList<CellRepresentation> list = this.overlays[column][row];
                if (list == null || list.isEmpty()) {
                    continue;
                }
                for (CellRepresentation cell : list) {
                    cell.drawAt(left + column * this.columnSize, top + row * this.rowSize, this.columnSize, this.rowSize, g);
                }
            }
        }
    }

    /**
     * Stores the cell without repainting; an x or y outside the grid throws
     * ArrayIndexOutOfBoundsException.
     */
    public void put(int x, int y, CellRepresentation cell) {
        this.cells[x][y] = cell;
    }

    public void setEventHandler(GridPanelEventHandler handler) {
        this.handler = handler;
    }

    public void clear(int x, int y) {
        cells[x][y] = null;
    }

    /**
     * Creates the list when a cell gets its first overlay; the same representation can be added
     * more than once.
     */
    public void putOverlay(int x, int y, CellRepresentation cell) {
        LinkedList<CellRepresentation> list = overlays[x][y];
        if (list == null) {
            list = new LinkedList<CellRepresentation>();
            overlays[x][y] = list;
        }
        list.add(cell);
    }

    public void clearOverlays(int x, int y) {
        overlays[x][y] = null;
    }

    public void removeOverlay(int x, int y, CellRepresentation cell) {
        LinkedList<CellRepresentation> list = overlays[x][y];
        if (list != null) {
            list.remove(cell);
        }
    }

    /**
     * Empties every cell and overlay but keeps the grid dimensions.
     */
    public void clearAll() {
        this.cells = new CellRepresentation[columns][rows];
        this.overlays = new LinkedList[columns][rows];
    }

    /**
     * Empties the source and puts a SlideCellRepresentation wrapping the old content in the
     * target, discarding whatever the target held. Positions are passed in pixels relative to the
     * grid corner: a move from (1, 2) to (3, 2) with 48 px cells slides from (48, 96) to (144,
     * 96). speed is used as the animation length in milliseconds, and an empty source throws a
     * RuntimeException.
     */
    public void moveItem(int fromX, int fromY, int toX, int toY, int speed) {
        CellRepresentation cell = this.cells[fromX][fromY];
        if (cell == null) {
            System.err.println("Move of an empty cell atempted");
            System.err.flush();
            throw new RuntimeException("What??? I cannot move an empty cell");
        }
        this.cells[fromX][fromY] = null;
        this.cells[toX][toY] = new SlideCellRepresentation(this,
                fromX * this.columnSize,
                fromY * this.rowSize,
                toX * this.columnSize,
                toY * this.rowSize,
                speed, cell);
    }

    /**
     * A* over the four orthogonal neighbours that enters only empty cells; the start cell itself
     * may be occupied. Returns true as soon as the target reaches the head of the queue, so an
     * occupied target is reachable only when it is also the start.
     */
    public boolean hasPath(int fromX, int fromY, int toX, int toY) {
        // The closed set is a list, so each membership test scans it and compares cells through
        // AStarNode.equals.
        LinkedList<AStarNode> visited = new LinkedList<AStarNode>();
        PriorityQueue<AStarNode> toVisit = new PriorityQueue<AStarNode>();
        toVisit.add(new AStarNode(fromX, fromY, Point.distance(fromX, fromY, toX, toY), 0));

        while (!toVisit.isEmpty()) {

            // Peeks instead of polling, so the target check happens before the node moves to
            // visited.
            AStarNode current = toVisit.element();

            if (current.x == toX && current.y == toY) {
                return true;
            }

            toVisit.remove();
            visited.add(current);

            if (current.x > 0 && cells[current.x - 1][current.y] == null) {
                checkNode(current, -1, 0, visited, toVisit, toX, toY);
            }

            if (current.y > 0 && cells[current.x][current.y - 1] == null) {
                checkNode(current, 0, -1, visited, toVisit, toX, toY);
            }

            if (current.x < columns - 1 && cells[current.x + 1][current.y] == null) {
                checkNode(current, 1, 0, visited, toVisit, toX, toY);
            }

            if (current.y < rows - 1 && cells[current.x][current.y + 1] == null) {
                checkNode(current, 0, 1, visited, toVisit, toX, toY);
            }
        }

        return false;
    }

    /**
     * Every step costs 1, and the priority is cost so far plus the straight-line distance to the
     * target.
     */
    private void checkNode(AStarNode current, int stepX, int stepY, LinkedList<AStarNode> visited, PriorityQueue<AStarNode> toVisit, int toX, int toY) {
        // A neighbour that was already expanded is skipped. One that is already queued is replaced
        // only when this route reaches it in fewer steps, so the queue holds at most one node per
        // cell.
        AStarNode node = new AStarNode(current.x + stepX, current.y + stepY, 0, 0);

        node.realCost = current.realCost + 1;
        node.estimatedCost = node.realCost + Point.distance(node.x, node.y, toX, toY);
        if (!visited.contains(node)) {
            if (toVisit.contains(node)) {
                // Not null here, because contains has just matched a node for the same cell.
                AStarNode already = getNodeAt(node, toVisit);
                if (already.realCost > node.realCost) {
                    toVisit.remove(already);
                    toVisit.add(node);
                }
            } else {
                toVisit.add(node);
            }
        }
    }

    private AStarNode getNodeAt(AStarNode n, PriorityQueue<AStarNode> toVisit) {
        for (AStarNode node : toVisit) {
            if (node.equals(n)) {
                return node;
            }
        }
        return null;
    }

    /**
     * SlideCellRepresentation reads these offsets so a slide follows the grid when the panel is
     * resized during the animation.
     */
    protected int getLeft() {
        return left;
    }

    protected int getTop() {
        return top;
    }
}
