/*
 * Draws a rectangular grid of cells centred in the panel and keeps, for each cell and layer, a
 * stack of CellRepresentation objects painted over a background colour, an optional image and
 * optional grid lines. Every placement is held in three collections at once: allReps, sorted into
 * paint order; locationsOfRep, keyed by representation; and repsAtPosition, keyed by cell and
 * layer. After construction only addToLocations and removeFromLocations change them, which keeps
 * the three in step. add, remove, get, clear, moveItem and hasPath act on the layer chosen with
 * setCurrentLayer. Mouse events are turned into a row and column and passed to the
 * GridPanelEventHandler, if one is set, and hasPath runs an A* search over cells that hold nothing
 * on the current layer.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class GridPanel extends JPanel {

	/**
	 * Search node for hasPath. x is the column and y is the row. estimatedCost holds realCost plus
	 * the straight-line distance to the goal; for the start node it is the distance alone.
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

		/**
		 * Orders the priority queue by estimatedCost, smallest first.
		 */
		public int compareTo(AStarNode o) {
			// The difference is rounded to an int, so costs that differ by less than 0.5, such as
			// 5.2 and 5.6, compare as equal and the queue may take either first.
			return (int) Math.round(estimatedCost - o.estimatedCost);
		}

		@Override
		public boolean equals(Object obj) {
			// Valida tipo
			if (!(obj instanceof AStarNode)) {
				return false;
			}

			AStarNode o = (AStarNode) obj;
			// Costs are ignored so that visited.contains, toVisit.contains and getNodeAt find a
			// node by its cell alone.
			return (x == o.x && y == o.y);
		}
	}

	/**
	 * Key of one cell on one layer; equals and hashCode both use row, column and layer, so a
	 * freshly built Position finds the matching entry in repsAtPosition.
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
	}

	/**
	 * One placement of a representation at a Position; two are equal when the representations are
	 * equal and the positions match, so a freshly built instance can find the stored one in the
	 * lists.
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
			// Valida tipo
			if (!(obj instanceof RepresentationAt)) {
				return false;
			}

			RepresentationAt other = (RepresentationAt) obj;
			return representation.equals(other.representation) && position.equals(other.position);
		}
	}

	private int numberOfRows;
	private int numberOfColumns;
	/**
	 * Pixel height of each row and pixel width of each column; both start at 48.
	 */
	private int rowSize;
	private int columnSize;
	/**
	 * Grid size in pixels, numberOfColumns times columnSize and numberOfRows times rowSize,
	 * refreshed by recalculateBounds.
	 */
	private int totalWidth;
	private int totalHeight;
	/**
	 * Pixel offset of the grid's top-left corner that centres it in the panel; mouse coordinates
	 * are turned into cells by subtracting these, and they go negative when the panel is smaller
	 * than the grid.
	 */
	private int left;
	private int top;
	private boolean showGridLines = false;
	private GridPanelEventHandler handler;
	private Color backgroundColor;
	private Image backgroundImage;
	/**
	 * All placements on every layer, in paint order.
	 */
	private TreeSet<RepresentationAt> allReps;
	/**
	 * Placements of each representation on every layer; a key is dropped when its list empties.
	 */
	private HashMap<CellRepresentation, LinkedList<RepresentationAt>> locationsOfRep;
	/**
	 * Placements in each cell and layer in the order added; a key exists only while its list is
	 * non-empty, so containsKey tells whether a cell is occupied.
	 */
	private HashMap<Position, LinkedList<RepresentationAt>> repsAtPosition;
	/**
	 * Layer used by add, remove, get, clear, moveItem and hasPath; painting and resizeCells cover
	 * all layers.
	 */
	private int currentLayer = 0;

	/**
	 * Creates new form GridPanel
	 */
	public GridPanel() {
		// Registers the mouse and resize listeners and the default layout before the fields below
		// are set.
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

		// Init structures
		allReps = new TreeSet<GridPanel.RepresentationAt>(new Comparator<GridPanel.RepresentationAt>() {

			public int compare(RepresentationAt o1, RepresentationAt o2) {
				// Sorts by layer, then row, then column, so lower layers are painted first and
				// higher layers on top. Within a cell, entries keep their order in the cell's list,
				// so the one added last is painted on top; addToLocations fills that list first.
				if (o1.position.layer != o2.position.layer) {
					return o1.position.layer - o2.position.layer;
				} else if (o1.position.row != o2.position.row) {
					return o1.position.row - o2.position.row;
				} else if (o1.position.column != o2.position.column) {
					return o1.position.column - o2.position.column;
				} else {
					LinkedList<RepresentationAt> inCell = repsAtPosition.get(o1.position);
					return inCell.indexOf(o1) - inCell.indexOf(o2);
				}
			}
		});
		locationsOfRep = new HashMap<CellRepresentation, LinkedList<RepresentationAt>>();
		repsAtPosition = new HashMap<Position, LinkedList<RepresentationAt>>();
		handler = null;

		// Ajusta collunas e linhas
		resizeCells(7, 9);

		// Inicializa cores
		backgroundColor = new Color(0, 0, 0, 0);
	}

	/**
	 * Returns the size in pixels of the side of a column
	 */
	public int getColumnSize() {
		return columnSize;
	}

	/**
	 * Sets the size in pixels of the side of a column
	 */
	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;

		// Passes the current counts, so no placement is dropped; the call only recomputes bounds
		// and the preferred, minimum and maximum sizes for the new cell size.
		resizeCells(numberOfColumns, numberOfRows);
	}

	/**
	 * Recalculates all cell bounds
	 */
	private void recalculateBounds() {
		totalWidth = numberOfColumns * columnSize;
		totalHeight = numberOfRows * rowSize;
		// Centres the grid: in a panel 500 pixels wide with 7 columns of 48 pixels, totalWidth is
		// 336 and left is (500 - 336) / 2 = 82.
		left = (getWidth() - totalWidth) / 2;
		top = (getHeight() - totalHeight) / 2;

		repaint();
	}

	/**
	 * Gets the current width in cells
	 */
	public int getNumberOfColumns() {
		return numberOfColumns;
	}

	/**
	 * Sets the current width in cells
	 */
	public void setNumberOfColumns(int numberOfColumns) {
		resizeCells(numberOfColumns, numberOfRows);
	}

	/**
	 * Resizes the cells
	 */
	private void resizeCells(int newWidth, int newHeight) {
		// Faz uma cópia das posições
		TreeSet<RepresentationAt> aux = (TreeSet<RepresentationAt>) allReps.clone();

		// Remove todas as posições fora
		for (RepresentationAt rep : aux) {
			// A placement with a column at or past newWidth or a row at or past newHeight is
			// removed on every layer; shrinking from 7 to 5 columns drops everything in columns 5
			// and 6.
			if (rep.position.column < newWidth && rep.position.row < newHeight) {
				continue;
			}

			removeFromLocations(rep);
		}

		// Recalcula tudo
		numberOfRows = newHeight;
		numberOfColumns = newWidth;
		recalculateBounds();

		// Ajusta o tamanho
		Dimension size = new Dimension(totalWidth, totalHeight);
		// Preferred, minimum and maximum are all the grid's pixel size, so a layout manager gives
		// the panel exactly that size; invalidate marks the layout for recomputation.
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
		invalidate();
	}

	/**
	 * Adds a placement to all three collections; the per-representation and per-cell lists do not
	 * check for duplicates.
	 */
	private void addToLocations(RepresentationAt rep) {
		// Adiciona às localizações da representação
		LinkedList<RepresentationAt> list = locationsOfRep.get(rep.representation);
		if (list == null) {
			list = new LinkedList<GridPanel.RepresentationAt>();
			locationsOfRep.put(rep.representation, list);
		}
		list.add(rep);

		// Adiciona a posição
		list = repsAtPosition.get(rep.position);
		if (list == null) {
			list = new LinkedList<GridPanel.RepresentationAt>();
			repsAtPosition.put(rep.position, list);
		}
		list.add(rep);

		// Adiciona a todos
		allReps.add(rep);
	}

	/**
	 * Removes a placement from all three collections and drops map keys whose list becomes empty;
	 * a placement that is not present leaves them unchanged.
	 */
	private void removeFromLocations(RepresentationAt rep) {
		// Remove do geral
		allReps.remove(rep);

		// Remove das localizações da representação
		LinkedList<RepresentationAt> list = locationsOfRep.get(rep.representation);
		if (list != null) {
			list.remove(rep);
			if (list.isEmpty()) {
				locationsOfRep.remove(rep.representation);
			}
		}

		// Remove da posição
		list = repsAtPosition.get(rep.position);
		if (list != null) {
			list.remove(rep);
			if (list.isEmpty()) {
				repsAtPosition.remove(rep.position);
			}
		}
	}

	/**
	 * Returns the size in pixels of the side of a row
	 */
	public int getRowSize() {
		return rowSize;
	}

	/**
	 * Sets the size in pixels of the side of a row
	 */
	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;

		resizeCells(numberOfColumns, numberOfRows);
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(int numberOfRows) {
		// A smaller count removes every placement in rows that no longer exist, on all layers.
		resizeCells(numberOfColumns, numberOfRows);
	}

	public boolean isShowGridLines() {
		return showGridLines;
	}

	public void setShowGridLines(boolean showGridLines) {
		this.showGridLines = showGridLines;
		repaint();
	}

	private void initComponents() {
		addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent evt) {
				formMouseReleased(evt);
			}

			public void mousePressed(MouseEvent evt) {
				formMousePressed(evt);
			}

			public void mouseExited(MouseEvent evt) {
				formMouseExited(evt);
			}
		});
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
				formComponentResized(evt);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent evt) {
				formMouseDragged(evt);
			}

			public void mouseMoved(MouseEvent evt) {
				formMouseMoved(evt);
			}
		});

		// Default layout with 400 by 300 gaps; resizeCells then fixes the preferred, minimum and
		// maximum sizes to the grid's pixel size.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 400, Short.MAX_VALUE));
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 300, Short.MAX_VALUE));
	}

	/**
	 * Recentres the grid when the panel changes size; totalWidth and totalHeight stay as they are
	 * because cell counts and sizes have not changed.
	 */
	private void formComponentResized(ComponentEvent evt) {
		left = (getWidth() - totalWidth) / 2;
		top = (getHeight() - totalHeight) / 2;
		repaint();
	}

	/**
	 * Reports a press only when it lands inside the grid; with left 82 and columnSize 48, x = 200
	 * gives column (200 - 82) / 48 = 2.
	 */
	private void formMousePressed(MouseEvent evt) {
		if (evt.getX() >= left
				&& evt.getY() >= top
				&& evt.getX() < (left + totalWidth)
				&& evt.getY() < (top + totalHeight)) {
			int column = (evt.getX() - left) / columnSize;
			int row = (evt.getY() - top) / rowSize;

			if (handler != null) {
				handler.mousePressed(evt, row, column);
			}
		}
	}

	private void formMouseExited(MouseEvent evt) {
		if (handler != null) {
			handler.mouseExited(evt);
		}
	}

	/**
	 * Unlike presses and moves, drags are always reported, clamped to the nearest edge cell: with
	 * 7 columns, a pointer far to the right gives column 6 and one left of the grid gives column
	 * 0.
	 */
	private void formMouseDragged(MouseEvent evt) {
		int column = (evt.getX() - left) / columnSize;
		int row = (evt.getY() - top) / rowSize;
		column = Math.max(0, Math.min(column, numberOfColumns - 1));
		row = Math.max(0, Math.min(row, numberOfRows - 1));


		if (handler != null) {
			handler.mouseDragged(evt, row, column);
		}
	}

	/**
	 * Movement outside the grid is not reported; leaving the panel is reported separately by
	 * formMouseExited.
	 */
	private void formMouseMoved(MouseEvent evt) {
		if (evt.getX() >= left
				&& evt.getY() >= top
				&& evt.getX() < (left + totalWidth)
				&& evt.getY() < (top + totalHeight)) {
			int column = (evt.getX() - left) / columnSize;
			int row = (evt.getY() - top) / rowSize;

			if (handler != null) {
				handler.mouseMoved(evt, row, column);
			}
		}
	}

	/**
	 * Clamped like drags, so a drag that ends outside the grid still reports an edge cell.
	 */
	private void formMouseReleased(MouseEvent evt) {
		int column = (evt.getX() - left) / columnSize;
		int row = (evt.getY() - top) / rowSize;
		column = Math.max(0, Math.min(column, numberOfColumns - 1));
		row = Math.max(0, Math.min(row, numberOfRows - 1));

		if (handler != null) {
			handler.mouseReleased(evt, row, column);
		}
	}

	/**
	 * Time of the previous paint in milliseconds, and a smoothed frames-per-second value computed
	 * from the gap between paints.
	 */
	private long lastTime = 0;
	private float fps;

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Pinta o fundo
		g.setColor(backgroundColor);
		g.fillRect(left, top, totalWidth, totalHeight);
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, left, top, totalWidth, totalHeight, null);
		}

		// Pinta a grelha
		if (showGridLines) {
			g.setColor(Color.lightGray.darker());

			// Desenha as linhas horizontais
			for (int i = 0; i <= numberOfRows; i++) {
				g.drawLine(left, top + i * rowSize, left + totalWidth, top + i * rowSize);
			}

			// Desenha as linhas verticais
			for (int i = 0; i <= numberOfColumns; i++) {
				g.drawLine(left + i * columnSize, top, left + i * columnSize, top + totalHeight);
			}
		}

		// Pinta os componentes
		for (RepresentationAt rep : allReps) {
			rep.representation.drawAt(left + rep.position.column * columnSize,
					top + rep.position.row * rowSize,
					columnSize,
					rowSize,
					g);
		}

		long now = System.currentTimeMillis();
		long time = now - lastTime;
		// Skips a paint that comes within the same millisecond, which would divide by zero.
		if (time > 0) {
			lastTime = now;
			// Moving average that gives the new sample one tenth of the weight: from 50 fps, a
			// paint 10 ms after the last gives (50 * 9 + 100) / 10 = 55.
			fps = (fps * 9.0f + (1000.0f / time)) / 10.0f;
		}
	}

	public float getFPS() {
		return fps;
	}

	/**
	 * Replaces everything in the cell on the current layer with the given representation.
	 */
	public void put(int row, int column, CellRepresentation cell) {
		clear(row, column);
		add(row, column, cell);
	}

	/**
	 * Stacks the representation on top of what the cell already holds on the current layer; no
	 * repaint is requested here.
	 */
	public void add(int row, int column, CellRepresentation cell) {
		// Cria o objecto de criação
		RepresentationAt rep = new RepresentationAt(cell, row, column, currentLayer);

		// Adiciona a todos
		addToLocations(rep);
	}

	/**
	 * Builds a placement equal to the stored one and removes that; it matches only on the current
	 * layer and changes nothing if the placement is absent.
	 */
	public void remove(int row, int column, CellRepresentation cell) {
		// Cria o objecto a remover
		RepresentationAt rep = new RepresentationAt(cell, row, column, currentLayer);

		// Remove das posições
		removeFromLocations(rep);
	}

	/**
	 * Returns a new list of the cell's representations on the current layer in the order added,
	 * last one drawn on top; the list is empty when the cell holds nothing.
	 */
	public List<CellRepresentation> get(int row, int column) {
		// Procura a posição
		List<CellRepresentation> result = new ArrayList<CellRepresentation>();
		LinkedList<RepresentationAt> reps = repsAtPosition.get(new Position(row, column, currentLayer));
		if (reps != null) {

			// Adiciona todos à lista
			for (RepresentationAt rep : reps) {
				result.add(rep.representation);
			}

			return result;
		}

		return result;
	}

	public void setEventHandler(GridPanelEventHandler handler) {
		this.handler = handler;
	}

	/**
	 * Copies the cell's list because removeFromLocations removes from it; a missing list gives an
	 * empty copy and nothing happens.
	 */
	public void clear(int row, int column) {
		// Cria uma cópia
		LinkedList<RepresentationAt> aux = getCopyOf(repsAtPosition.get(new Position(row, column, currentLayer)));

		// Remove todos
		for (RepresentationAt rep : aux) {
			removeFromLocations(rep);
		}
	}

	/**
	 * Removes every placement of the representation on every layer, not only the current one; the
	 * copy protects the iteration as in clear.
	 */
	public void remove(CellRepresentation cell) {
		// Verifica se a representação está em alguma posição
		if (!locationsOfRep.containsKey(cell)) {
			return;
		}

		// Obtem uma cópia
		LinkedList<RepresentationAt> aux = getCopyOf(locationsOfRep.get(cell));

		// Remove de todas
		for (RepresentationAt rep : aux) {
			removeFromLocations(rep);
		}
	}

	/**
	 * Moves the listed representations found in the source cell on the current layer: each one is
	 * removed there and a SlideCellRepresentation wrapping it is stored in the destination cell at
	 * once. The wrapper gets start and end offsets in pixels from the grid's corner, without left
	 * and top, plus the speed. Representations not in the list stay put, and a source cell holding
	 * nothing raises a RuntimeException.
	 */
	public void moveItem(int fromRow, int fromColumn, int toRow, int toColumn, int speed, List<CellRepresentation> representations) {
		Position from = new Position(fromRow, fromColumn, currentLayer);

		// Obtem a lista de representações nessa posição
		if (!repsAtPosition.containsKey(from)) {
			throw new RuntimeException("Nothing to move on that cell!!!");
		}

		// Obtem a cópia
		LinkedList<RepresentationAt> aux = getCopyOf(repsAtPosition.get(from));

		// Move as representações indicadas
		for (RepresentationAt r : aux) {
			// Matching uses contains, so it depends on the representations' equals.
			if (representations.contains(r.representation)) {
				removeFromLocations(r);

				addToLocations(new RepresentationAt(new SlideCellRepresentation(
						this,
						fromColumn * columnSize,
						fromRow * rowSize,
						toColumn * columnSize,
						toRow * rowSize,
						speed,
						r.representation), toRow, toColumn, currentLayer));
			}
		}
	}

	/**
	 * Returns a new list with the same entries, or an empty list for null, so callers can iterate
	 * while the original changes.
	 */
	private LinkedList<RepresentationAt> getCopyOf(LinkedList<RepresentationAt> original) {
		LinkedList<RepresentationAt> result = new LinkedList<GridPanel.RepresentationAt>();
		if (original != null) {
			result.addAll(original);
		}

		return result;
	}

	/**
	 * Moves everything the source cell holds on the current layer.
	 */
	public void moveItem(int fromRow, int fromColumn, int toRow, int toColumn, int speed) {
		moveItem(fromRow, fromColumn, toRow, toColumn, speed, get(fromRow, fromColumn));
	}

	/**
	 * A* search over moves to the four neighbours that tells whether the target cell can be
	 * reached; each step costs 1 and the heuristic is straight-line distance. A cell holding
	 * anything on the current layer blocks the way, the target included, so an occupied target
	 * counts as reachable only when it is also the start; the start cell itself is not checked.
	 * Returns false when the queue runs empty.
	 */
	public boolean hasPath(int fromRow, int fromColumn, int toRow, int toColumn) {
		// Referencia
		LinkedList<AStarNode> visited = new LinkedList<GridPanel.AStarNode>();
		PriorityQueue<AStarNode> toVisit = new PriorityQueue<GridPanel.AStarNode>();
		toVisit.add(new AStarNode(fromColumn, fromRow, Point.distance(fromColumn, fromRow, toColumn, toRow), 0));

		// Pesquisa
		while (!toVisit.isEmpty()) {
			// Reads the head without removing it so the goal test comes before expansion; it is
			// removed just below.
			AStarNode current = toVisit.element();
			if (current.x == toColumn && current.y == toRow) {
				return true;
			}

			// Remove visitado da fila
			toVisit.remove();
			visited.add(current);

			// Segue em todas as direcções
			// Não regressa
			// Não vai para posições ocupadas
			// Não excede as dimensões
			if (current.x > 0 && !repsAtPosition.containsKey(new Position(current.y, current.x - 1, currentLayer))) {
				checkNode(current, -1, 0, visited, toVisit, toColumn, toRow);
			}
			if (current.y > 0 && !repsAtPosition.containsKey(new Position(current.y - 1, current.x, currentLayer))) {
				checkNode(current, 0, -1, visited, toVisit, toColumn, toRow);
			}
			if (current.x < (numberOfColumns - 1) && !repsAtPosition.containsKey(new Position(current.y, current.x + 1, currentLayer))) {
				checkNode(current, 1, 0, visited, toVisit, toColumn, toRow);
			}
			if (current.y < (numberOfRows - 1) && !repsAtPosition.containsKey(new Position(current.y + 1, current.x, currentLayer))) {
				checkNode(current, 0, 1, visited, toVisit, toColumn, toRow);
			}
		}

		return false;
	}

	/**
	 * Builds the neighbour one step away; moving from (2,3) with realCost 4 toward (5,3) gives a
	 * node at (3,3) with realCost 5 and estimatedCost 5 + 2 = 7.
	 */
	private void checkNode(AStarNode current, int stepX, int stepY, LinkedList<AStarNode> visited, PriorityQueue<AStarNode> toVisit, int toX, int toY) {
		// Cria um novo nó
		AStarNode node = new AStarNode(current.x + stepX, current.y + stepY, 0, 0);

		// Ajusta a distância real e a euristica
		node.realCost = current.realCost + 1;
		node.estimatedCost = node.realCost + Point.distance(node.x, node.y, toX, toY);

		// Verifica se já foi visitado
		if (visited.contains(node)) {
			return;
		}

		// Já existe?
		if (toVisit.contains(node)) {
			// Procura o elemento
			AStarNode already = getNodeAt(node, toVisit);

			// É menor a distância real?
			if (already.realCost > node.realCost) {
				toVisit.remove(already);
				toVisit.add(node);
			}
			return;
		}

		toVisit.add(node);
	}

	/**
	 * Returns the queued node for the same cell as n, or null; checkNode calls it only after
	 * contains succeeded, so there it always finds one.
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
	 * Pixel offset of the grid's left edge, for subclasses; getTop gives the top edge.
	 */
	protected int getLeft() {
		return left;
	}

	protected int getTop() {
		return top;
	}

	/**
	 * A null colour falls back to dark grey; the fill covers only the grid area.
	 */
	public void setGridBackground(Color color) {
		if (color == null) {
			color = Color.darkGray;
		}
		backgroundColor = color;
		repaint();
	}

	/**
	 * A null path removes the image; otherwise MediaLoader loads it and painting stretches it over
	 * the grid.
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
	 * Unlike setGridBackground this does not repaint, so the colour appears on the next paint.
	 */
	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Repaints a square of cells centred on a cell and clipped to the grid: radius 0 or 1 covers
	 * that cell alone and radius 2 a 3 by 3 block; at row 0, column 0 with radius 2, minX is 0 and
	 * maxX is 1, giving a 2 by 2 block.
	 */
	public void repaintRadius(int row, int column, int radius) {
		radius = Math.max(0, radius - 1);

		int minX = Math.max(column - radius, 0);
		int maxX = Math.min(column + radius, numberOfColumns - 1);
		int minY = Math.max(row - radius, 0);
		int maxY = Math.min(row + radius, numberOfRows - 1);

		repaint(left + minX * columnSize,
				top + minY * rowSize,
				(maxX - minX + 1) * columnSize,
				(maxY - minY + 1) * rowSize);
	}

	public void repaintPosition(int row, int column) {
		repaintRadius(row, column, 1);
	}

	/**
	 * Changes the layer later calls act on; nothing is repainted and existing placements keep
	 * their own layers.
	 */
	public void setCurrentLayer(int layer) {
		currentLayer = layer;
	}

	public int getCurrentLayer() {
		return currentLayer;
	}
}
