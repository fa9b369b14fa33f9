/*
 * Shows a grid of cells in a Swing panel and keeps, for each cell and layer, a list of
 * CellRepresentation objects that draw themselves there. Each placement is a RepresentationAt
 * entry held in three indexes at once: a binary tree ordered by layer, row and column that drives
 * painting, a map from representation to its entries, and a map from position to its entries.
 * Mouse events are turned into a row and column and passed to an optional GridPanelEventHandler.
 * Lookup, movement, path search and placement by row and column act on currentLayer, while
 * painting draws every layer. moveItem installs a SlideCellRepresentation that animates the move
 * and, once its time has run out, calls replace to put the original representation back in its
 * entry.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

import pt.evsatro.estg.dei.colecoes.ArvoreBinaria;
import pt.evsatro.estg.dei.colecoes.Comparacao;
import pt.evsatro.estg.dei.colecoes.Iterador;

/**
 * Registers itself as the repaint handler of each representation it places, so a representation
 * can ask for its cells to be redrawn.
 */
public class GridPanel extends javax.swing.JPanel implements CellRepresentation.RepaintHandler {

    /**
     * One search node per cell: x is the column and y the row. estimatedCost holds the full
     * priority: cost so far plus straight-line distance.
     */
    private class AStarNode implements Comparable<AStarNode> {

        public int x;
        public int y;
        public double estimatedCost;
        /**
         * Number of one-cell steps from the start along the best path found so far.
         */
        public double realCost;

        public AStarNode(int x, int y, double estimatedCost, double realCost) {
            this.x = x;
            this.y = y;
            this.estimatedCost = estimatedCost;
            this.realCost = realCost;
        }

        @Override
        public int compareTo(AStarNode o) {
            // The difference is rounded to an int for the PriorityQueue order, so 5.0 against 3.2
            // gives 2 and costs closer than 0.5 compare as 0.
            return (int) Math.round(estimatedCost - o.estimatedCost);
        }

        @Override
        public boolean equals(Object obj) {
            // Equality looks only at the cell, not the costs, so visited.contains and
            // toVisit.contains in checkNode find a node for the same cell whatever its cost.
            if (!(obj instanceof AStarNode)) {
                return false;
            }
            AStarNode o = (AStarNode) obj;
            if (x == o.x && y == o.y) {
                return true;
            }
            return false;
        }
    };

    /**
     * Key of repsAtPosition and location of every entry; the layer number separates stacks that
     * share a row and column.
     */
    private static class Position {
        public int row;
        public int column;
        public int layer;

        public Position(int row, int column, int layer) {
            this.row = row;
            this.column = column;
            this.layer = layer;
        }

        @Override
        public int hashCode() {
            // Built from the same three fields as equals, so a new Position made for a lookup
            // finds the stored key; row 1, column 2, layer 0 gives 31*1+2=33, then 31*33+0=1023,
            // then 31*1023+1=31714.
            final int prime = 31;
            int result = 1;
            result = prime * result + column;
            result = prime * result + layer;
            result = prime * result + row;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Position other = (Position) obj;
            if (column != other.column) {
                return false;
            }
            if (layer != other.layer) {
                return false;
            }
            if (row != other.row) {
                return false;
            }
            return true;
        }
    };

    /**
     * One placement of one representation; the same representation can have several entries at
     * different positions.
     */
    private static class RepresentationAt {

        public CellRepresentation representation;
        public Position position;

        public RepresentationAt(CellRepresentation representation, Position position) {
            this.representation = representation;
            this.position = position;
        }

        public RepresentationAt(CellRepresentation representation, int row, int column, int layer) {
            this(representation, new Position(row, column, layer));
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof RepresentationAt)) {
                return false;
            }
            RepresentationAt other = (RepresentationAt) obj;
            // Equal when both the representation and the position are equal, which lets
            // remove(row, column, cell) build a fresh entry and still match the stored one in the
            // lists.
            if (representation.equals(other.representation)
                    && position.equals(other.position)) {
                return true;
            }
            return false;
        }
    }

    private int numberOfRows;
    private int numberOfColumns;
    private int rowSize;
    private int columnSize;
    /**
     * totalWidth and totalHeight are the grid's pixel size; left and top are its offset inside the
     * panel, which centres it.
     */
    private int totalWidth;
    private int totalHeight;
    private int left;
    private int top;
    private boolean showGridLines = false;
    private GridPanelEventHandler handler;
    private Color backgroundColor;
    private Image gridBackgroundImage;
    private Image panelBackgroundImage;
    /**
     * Sorted by layer, then row, then column, which gives the painting order.
     */
    private ArvoreBinaria<RepresentationAt> allReps;
    private HashMap<CellRepresentation, LinkedList<RepresentationAt>> positionsOfRep;
    private HashMap<Position, LinkedList<RepresentationAt>> repsAtPosition;
    /**
     * Layer used by add, put, remove by position, get, clear, replace, moveItem and hasPath.
     */
    private int currentLayer = 0;

    /**
     * Creates new form GridPanel
     */
    public GridPanel() {
        initComponents();
        numberOfRows = 0;
        numberOfColumns = 0;
        // Cells start 48 pixels square.
        rowSize = 48;
        columnSize = 48;
        totalWidth = numberOfColumns * columnSize;
        totalHeight = numberOfRows * rowSize;
        left = 0;
        top = 0;
        setOpaque(false);

        allReps = new ArvoreBinaria<GridPanel.RepresentationAt>(new Comparacao<RepresentationAt>() {

            @Override
            public int comparar(RepresentationAt o1, RepresentationAt o2) {
                        // Layer first, then row, then column; two entries on the same layer, row
                        // and column compare as 0.
                        if(o1.position.layer!=o2.position.layer)
                            return o1.position.layer-o2.position.layer;
                        if(o1.position.row!=o2.position.row)
                            return o1.position.row-o2.position.row;
                        else
                            return o1.position.column-o2.position.column;
                   }

        });

        // allReps, positionsOfRep and repsAtPosition index the same entries. addToLocations and
        // removeFromLocations must be the only places that change them, so the three stay in sync;
        // replace only moves an entry to its new representation's list in positionsOfRep.
        positionsOfRep = new HashMap<CellRepresentation, LinkedList<RepresentationAt>>();
        repsAtPosition = new HashMap<Position, LinkedList<RepresentationAt>>();

        handler = null;
        // Must run after allReps and both maps exist, because resizeCells walks allReps; 7 columns
        // by 9 rows at 48 pixels gives a 336 by 432 pixel grid.
        resizeCells(7, 9);

        // Alpha 0, so the grid area gets no visible fill until a colour is set.
        backgroundColor = new Color(0, 0, 0, 0);

       
    }

    public int getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(int columnSize) {
        // resizeCells with the same counts recomputes the pixel size, the centring and the
        // preferred size for the new cell width.
        this.columnSize = columnSize;
        resizeCells(numberOfColumns, numberOfRows);
    }

    private void recalculateBounds() {
        totalWidth = numberOfColumns * columnSize;
        totalHeight = numberOfRows * rowSize;
        // A 400 pixel wide panel with totalWidth 336 gives left 32; a panel narrower than the grid
        // gives a negative offset.
        left = (getWidth() - totalWidth) / 2;
        top = (getHeight() - totalHeight) / 2;
        this.repaint();
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        // The new count is stored inside resizeCells, after the entries beyond it are dropped.
        resizeCells(numberOfColumns, numberOfRows);
    }

    private void resizeCells(int newWidth, int newHeight) {
        // Entries are copied into a second tree first, because removeFromLocations removes from
        // allReps and the loop must not walk the tree it is changing.
        ArvoreBinaria<RepresentationAt> aux = new ArvoreBinaria<RepresentationAt>(allReps.getComparador());
        Iterador<RepresentationAt> it = allReps.iteradorPreOrdem();
        while (it.podeAvancar()) {
            aux.inserir(it.avancar());
        }
        for (RepresentationAt rep : aux) {
            // Indices start at 0, so shrinking to 5 columns drops every entry in column 5 or
            // higher, on every layer.
            if (rep.position.column >= newWidth || rep.position.row >= newHeight) {
                removeFromLocations(rep);
                continue;
            }
        }
        numberOfRows = newHeight;
        numberOfColumns = newWidth;
        recalculateBounds();
        // Preferred, minimum and maximum size all equal the grid size, so layouts that honour them
        // give the panel exactly the grid's size; invalidate marks the layout for recomputation.
        Dimension size = new Dimension(totalWidth, totalHeight);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        invalidate();
    }
    
    private void addToLocations(RepresentationAt rep){
        allReps.inserir(rep);
        LinkedList<RepresentationAt> list = positionsOfRep.get(rep.representation);
        if(list==null){
            list = new LinkedList<GridPanel.RepresentationAt>();
            positionsOfRep.put(rep.representation, list);
        }
        list.add(rep);
        list = repsAtPosition.get(rep.position);
        if(list == null){
            list = new LinkedList<GridPanel.RepresentationAt>();
            repsAtPosition.put(rep.position, list);
        }
        list.add(rep);
        // Registers this panel so the representation can call repaintCellRepresentation; it runs
        // on each add, also for a representation already placed elsewhere.
        rep.representation.addRepaintHandler(this);
    }
    
    private void removeFromLocations(RepresentationAt rep){
        // Entries are matched through RepresentationAt.equals, so rep may be a newly built entry
        // equal to the stored one.
        allReps.remover(rep);

        LinkedList<RepresentationAt> list = positionsOfRep.get(rep.representation);
        if (list != null) {
            list.remove(rep);
            // Empty lists are dropped so that containsKey on repsAtPosition means something stands
            // there; hasPath and moveItem rely on that.
            if (list.isEmpty()) {
                positionsOfRep.remove(rep.representation);
            }
        }
        list = repsAtPosition.get(rep.position);
        if (list != null) {
            list.remove(rep);
            if (list.isEmpty()) {
                repsAtPosition.remove(rep.position);
            }
        }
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
        this.repaint();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGap(0, 300, Short.MAX_VALUE));
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // Only the offsets change on resize; the grid's pixel size stays as resizeCells set it.
        left = (getWidth() - totalWidth) / 2;
        top = (getHeight() - totalHeight) / 2;
        this.repaint();
    }//GEN-LAST:event_formComponentResized

    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        // Presses outside the grid are ignored. With left 32 and top 10, a press at (130, 60)
        // gives column 98/48 = 2 and row 50/48 = 1.
        if (evt.getX() >= left && evt.getY() >= top && evt.getX() < left + totalWidth && evt.getY() < top + totalHeight) {
            int column = (evt.getX() - left) / columnSize;
            int row = (evt.getY() - top) / rowSize;
            if (this.handler != null) {
                this.handler.mousePressed(evt, row, column);
            }
        }
    }//GEN-LAST:event_formMousePressed

    private void formMouseExited(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseExited
        // Passed on without a cell, since the pointer has left the panel.
        if (this.handler != null) {
            this.handler.mouseExited(evt);
        }
    }//GEN-LAST:event_formMouseExited

    private void formMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseDragged
        int column = (evt.getX() - left) / columnSize;
        int row = (evt.getY() - top) / rowSize;
        // Drags are clamped rather than bounds-checked, so a point beyond the grid reports the
        // nearest edge cell; 60 pixels left of the grid gives -60/48 = -1, clamped to 0.
        column = Math.max(0, Math.min(column, numberOfColumns - 1));
        row = Math.max(0, Math.min(row, numberOfRows - 1));
        if (this.handler != null) {
            this.handler.mouseDragged(evt, row, column);
        }
    }//GEN-LAST:event_formMouseDragged

    private void formMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseMoved
        // Moves outside the grid are dropped, unlike drags and releases.
        if (evt.getX() >= left && evt.getY() >= top && evt.getX() < left + totalWidth && evt.getY() < top + totalHeight) {
            int column = (evt.getX() - left) / columnSize;
            int row = (evt.getY() - top) / rowSize;
            if (this.handler != null) {
                this.handler.mouseMoved(evt, row, column);
            }
        }
    }//GEN-LAST:event_formMouseMoved

    private void formMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseReleased
        int column = (evt.getX() - left) / columnSize;
        int row = (evt.getY() - top) / rowSize;
        column = Math.max(0, Math.min(column, numberOfColumns - 1));
        row = Math.max(0, Math.min(row, numberOfRows - 1));
        if (this.handler != null) {
            this.handler.mouseReleased(evt, row, column);
        }
    }//GEN-LAST:event_formMouseReleased

    /**
     * lastTime and fps serve only the frame-rate estimate at the end of paintComponent.
     */
    private long lastTime = 0;
    private float fps;

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawn back to front: the panel image stretched over the whole panel, the grid colour,
        // the grid image stretched over the grid, the grid lines, then the representations.
        if (panelBackgroundImage != null) {
            g.drawImage(panelBackgroundImage, 0, 0, getWidth(), getHeight(), null);
        }

        g.setColor(backgroundColor);
        g.fillRect(left, top, totalWidth, totalHeight);
        if (gridBackgroundImage != null) {
            g.drawImage(gridBackgroundImage, left, top, totalWidth, totalHeight, null);
        }

        if (showGridLines) {
            g.setColor(Color.lightGray.darker());
            // numberOfRows + 1 horizontal and numberOfColumns + 1 vertical lines, so the outer
            // border is drawn too.
            for (int i = 0; i <= numberOfRows; i++) {
                g.drawLine(left, top + i * rowSize, left + totalWidth, top + i * rowSize);
            }
            for (int i = 0; i <= numberOfColumns; i++) {
                g.drawLine(left + i * columnSize, top, left + i * columnSize, top + totalHeight);
            }
        }

        // Tree order is layer, row, column, so higher layers draw over lower ones; every layer is
        // painted whatever currentLayer is.
        for (RepresentationAt rep : allReps) {

            rep.representation.drawAt(left + rep.position.column * columnSize, top + rep.position.row * rowSize, columnSize, rowSize, g);
        }

        // Smoothed frames-per-second estimate
        long now = System.currentTimeMillis();
        long time = now - lastTime;
        if (time > 0) {
            lastTime = now;
            // Moving average that keeps nine tenths of the old value: fps 50 and a 10 ms frame
            // give (450 + 100) / 10 = 55. The time > 0 check avoids dividing by zero when two
            // paints fall in the same millisecond.
            fps = (fps * 9 + 1000.0f / time) / 10.0f;
        }
    }

    public float getFPS() {
        return fps;
    }

    public void put(int row, int column, CellRepresentation cell) {
        // Clearing first leaves cell as the only representation on that cell in the current layer.
        clear(row, column);
        add(row, column, cell);
    }

    public void add(int row, int column, CellRepresentation cell) {
        // No bounds check: an entry outside the grid is still stored and drawn at its computed
        // pixel position.
        RepresentationAt rep = new RepresentationAt(cell, row, column, currentLayer);
        addToLocations(rep);
    }
    
    public void remove(int row, int column, CellRepresentation cell){
        // A fresh entry on the current layer; removeFromLocations finds the stored one through
        // equals.
        RepresentationAt rep = new RepresentationAt(cell, row, column, currentLayer);
        removeFromLocations(rep);
    }
    
    /**
     * Matches by identity (==), not equals. The entry keeps its place in allReps and
     * repsAtPosition, only its representation changes, and positionsOfRep lists it under newCell.
     * This makes it callable while allReps is being iterated during painting.
     */
    public void replace(int row, int column, CellRepresentation oldCell, CellRepresentation newCell){
        // An empty cell has no list, which getCopyOf turns into an empty copy, so the loop does
        // nothing; the copy also keeps the loop off the live list.
        for(RepresentationAt rep: getCopyOf(repsAtPosition.get(new Position(row, column, currentLayer)))){
            if(rep.representation==oldCell){
                // The entry was indexed under oldCell, so its list exists here.
                positionsOfRep.get(oldCell).remove(rep);
                if(positionsOfRep.get(oldCell).isEmpty())
                    positionsOfRep.remove(oldCell);
                rep.representation = newCell;
                if(!positionsOfRep.containsKey(newCell))
                    positionsOfRep.put(newCell, new LinkedList<GridPanel.RepresentationAt>());
                positionsOfRep.get(newCell).add(rep);
                newCell.addRepaintHandler(this);
            }
        }
    }

    public List<CellRepresentation> get(int row, int column) {
        // A new list, so callers can change it without touching the grid; it is empty when nothing
        // is on that cell in the current layer.
        ArrayList<CellRepresentation> result = new ArrayList<CellRepresentation>();
        LinkedList<RepresentationAt> reps = repsAtPosition.get(new Position(row, column, currentLayer));
        if(reps!=null){
            for(RepresentationAt rep: reps){
                result.add(rep.representation);
            }
            return result;
        }
        else
            return result;
    }

    public void setEventHandler(GridPanelEventHandler handler) {
        this.handler = handler;
    }

    public void clear(int row, int column) {
        // Works on a copy because removeFromLocations deletes from, and may drop, the list being
        // read.
        LinkedList<RepresentationAt> aux = getCopyOf(repsAtPosition.get(new Position(row, column, currentLayer)));
        for (RepresentationAt rep : aux) {
                removeFromLocations(rep);
        }
    }

    public void remove(CellRepresentation cell){
        // Not limited to the current layer: every entry of cell, on any layer, is removed.
        if(!positionsOfRep.containsKey(cell)) return;
        LinkedList<RepresentationAt> aux = getCopyOf(positionsOfRep.get(cell));
        for(RepresentationAt rep: aux){
            removeFromLocations(rep);
        }
    }
    public void moveItem(int fromRow, int fromColumn, int toRow, int toColumn, int speed, List<CellRepresentation> representations) {
        Position from = new Position(fromRow, fromColumn, currentLayer);
        // An empty cell has no key, since removeFromLocations drops empty lists.
        if (!repsAtPosition.containsKey(from)) {
            throw new RuntimeException("Nothing to move on that cell!!!");
        }
        LinkedList<RepresentationAt> aux = getCopyOf(repsAtPosition.get(from));
        for (RepresentationAt r : aux) {
            // Matches by equals. Each match is removed and re-added at the target wrapped in a
            // SlideCellRepresentation; with replace set to true the slide swaps itself back for
            // the wrapped representation when its time runs out.
            if (representations.contains(r.representation)) {
                removeFromLocations(r);
                // Pixel offsets from the grid origin: with 48 pixel cells, row 1 column 2 to row 1
                // column 3 slides from (96, 48) to (144, 48). speed becomes the slide's total time
                // in milliseconds, so larger values move slower.
                addToLocations(new RepresentationAt(new SlideCellRepresentation(this, fromColumn * columnSize, fromRow * rowSize,
                        toColumn * columnSize, toRow * rowSize, speed, r.representation, true, toRow, toColumn), toRow, toColumn, currentLayer));
            }
        }
    }

    public void moveItem(int fromRow, int fromColumn, int toRow, int toColumn, int speed, CellRepresentation... representations) {
        // Arrays.asList wraps the varargs array so the list version can call contains on it.
        moveItem(fromRow, fromColumn, toRow, toColumn, speed, Arrays.asList(representations));
    }

    private LinkedList<RepresentationAt> getCopyOf(LinkedList<RepresentationAt> original) {
        LinkedList<RepresentationAt> result = new LinkedList<RepresentationAt>();
        if (original != null) {
            result.addAll(original);
        }
        return result;
    }

    public void moveItem(int fromRow, int fromColumn, int toRow, int toColumn, int speed) {
        // Moves everything on the source cell in the current layer.
        moveItem(fromRow, fromColumn, toRow, toColumn, speed, this.get(fromRow, fromColumn));
    }

    // A* search through the empty cells of the current layer
    public boolean hasPath(int fromRow, int fromColumn, int toRow, int toColumn) {
        LinkedList<AStarNode> visited = new LinkedList<GridPanel.AStarNode>();
        PriorityQueue<AStarNode> toVisit = new PriorityQueue<GridPanel.AStarNode>();
        // x holds the column and y the row; the start has realCost 0 and an estimate equal to the
        // straight-line distance to the target.
        toVisit.add(new AStarNode(fromColumn, fromRow, Point.distance(fromColumn, fromRow, toColumn, toRow), 0));
        while (!toVisit.isEmpty()) {
            AStarNode current = toVisit.element();
            // The target is tested when it reaches the head of the queue, not when it is queued. A
            // start equal to the target returns true at once; any other target is reached only if
            // its cell is empty, since only empty cells are queued.
            if (current.x == toColumn && current.y == toRow) {
                return true;
            }
            // Removed only after the target test, so element() and remove() act on the same head.
            toVisit.remove();
            visited.add(current);
            // Four neighbours, each only when it is inside the grid and has no entry on the
            // current layer; diagonal steps are never taken.
            if(current.x>0 && !repsAtPosition.containsKey(new Position(current.y, current.x - 1, currentLayer)))
                checkNode(current, -1, 0, visited, toVisit, toColumn, toRow);
            if(current.y>0 && !repsAtPosition.containsKey(new Position(current.y - 1, current.x, currentLayer)))
                checkNode(current, 0, -1, visited, toVisit, toColumn, toRow);
            if(current.x<numberOfColumns-1 && !repsAtPosition.containsKey(new Position(current.y, current.x + 1, currentLayer)))
                checkNode(current, 1, 0, visited, toVisit, toColumn, toRow);
            if(current.y<numberOfRows-1 && !repsAtPosition.containsKey(new Position(current.y+1, current.x, currentLayer)))
                checkNode(current, 0, 1, visited, toVisit, toColumn, toRow);
        }
        // The queue ran out: no chain of empty cells links the start to the target.
        return false;
    }

    private void checkNode(AStarNode current, int stepX, int stepY, LinkedList<AStarNode> visited, 
            PriorityQueue<AStarNode> toVisit, int toX, int toY){
        AStarNode node = new AStarNode(current.x+stepX, current.y+stepY, 0, 0);
        node.realCost = current.realCost+1;
        // Each step costs 1. Going to (3, 4) from (0, 0), neighbour (1, 0) gets realCost 1 and
        // estimate 1 + sqrt(4 + 16), about 5.47.
        node.estimatedCost = node.realCost + Point.distance(node.x, node.y, toX, toY);
        // The else pairs with the inner contains check: a node neither visited nor queued is
        // queued, and a queued one is replaced only when this path reaches it in fewer steps.
        if(!visited.contains(node))
            if(toVisit.contains(node)){
                AStarNode already = getNodeAt(node, toVisit);
                if(already.realCost>node.realCost){
                    toVisit.remove(already);
                    toVisit.add(node);
                }
            }
            else
                toVisit.add(node);
    }

    private AStarNode getNodeAt(AStarNode n, PriorityQueue<AStarNode> toVisit){
        // Linear scan by cell; it is only called after toVisit.contains returned true, so it finds
        // a node.
        for(AStarNode node : toVisit){
            if(node.equals(n)) return node;
        }
        return null;
    }
    /**
     * Used by SlideCellRepresentation to turn grid-relative pixel offsets into panel coordinates.
     */
    protected int getLeft() {
        return left;
    }

    protected int getTop() {
        return top;
    }

     public void setGridBackground(Color color) {
        // Null falls back to dark grey rather than clearing the colour.
        if(color==null)
            color = Color.darkGray;
        this.backgroundColor = color;
        this.repaint();
    }

    public void setGridBackground(String imagePath) {
        // Null removes the image; otherwise it is loaded through MediaLoader.
        if (imagePath == null) {
            gridBackgroundImage = null;
        } else {
            gridBackgroundImage = MediaLoader.getImage(imagePath);
        }
        this.repaint();
    }

    public void setPanelBackground(String imagePath) {
        if (imagePath == null) {
            panelBackgroundImage = null;
        } else {
            panelBackgroundImage = MediaLoader.getImage(imagePath);

        }
        this.repaint();
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        // Unlike setGridBackground, this does not repaint; the colour shows on the next paint.
        this.backgroundColor = backgroundColor;
    }

    public void repaintRadius(int row, int column, int radius) {
        // Radius 1 means just the cell and 2 a 3 by 3 block; zero or a negative radius acts as 1.
        radius = Math.max(0, radius - 1);

        int minX = Math.max(column - radius, 0);
        int maxX = Math.min(column + radius, numberOfColumns - 1);
        int minY = Math.max(row - radius, 0);
        int maxY = Math.min(row + radius, numberOfRows - 1);

        // Row 0, column 0, radius 2 gives cells 0 to 1 in both directions, a 96 by 96 pixel area
        // from (left, top) with 48 pixel cells.
        this.repaint(left + minX * columnSize, top + minY * rowSize, (maxX - minX + 1) * columnSize, (maxY - minY + 1) * rowSize);
    }

    public void repaintPosition(int row, int column) {
        this.repaintRadius(row, column, 1);
    }

    /**
     * Called by the representations this grid placed: repaints, with the radius given, every
     * cell where the representation stands.
     */
    @Override
    public void repaintCellRepresentation(CellRepresentation representation, int radius) {
        // A representation not placed here gives a null list, which getCopyOf turns into an empty
        // one.
        for (RepresentationAt rep : getCopyOf(positionsOfRep.get(representation))) {
            repaintRadius(rep.position.row, rep.position.column, radius);
        }
    }

    public void setCurrentLayer(int layer) {
        // Changes no entries and triggers no repaint; later calls by row and column, and hasPath,
        // use the new layer.
        this.currentLayer = layer;
    }

    public int getCurrentLayer() {
        return currentLayer;
    }

}
