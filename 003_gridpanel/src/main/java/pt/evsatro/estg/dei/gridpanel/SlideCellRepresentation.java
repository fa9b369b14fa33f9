/*
 * Animates a wrapped cell representation sliding between two pixel positions over a fixed
 * duration, timed from construction. Each draw paints the base background, then places the wrapped
 * representation by linear interpolation on the fraction of time elapsed. When a grid is given,
 * its left and top offsets shift both endpoints. Once the time is up, the representation is drawn
 * at the cell's own position.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;

public class SlideCellRepresentation extends CellRepresentation {

	private GridPanel myGrid = null;

	private int fromX, fromY, toX, toY;

	private long totalTime, startTime;

	private CellRepresentation rep;

	public SlideCellRepresentation(int fromX, int fromY, int toX, int toY,
			long totalTime, CellRepresentation rep) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
		this.totalTime = totalTime;

		this.startTime = System.currentTimeMillis();

		this.rep = rep;
	}

	public SlideCellRepresentation(GridPanel panel, int fromX, int fromY,
			int toX, int toY, long totalTime, CellRepresentation rep) {
		this(fromX, fromY, toX, toY, totalTime, rep);
		this.myGrid = panel;
	}

	@Override
	public void drawAt(int x, int y, int width, int height, Graphics g) {
		// We call super here so that background is drawn in case we're slipping
		// over another cell
		super.drawAt(x, y, width, height, g);
		if (this.rep == null)
			return;

		int myLeft = 0, myTop = 0;

		// Without a grid, the endpoints are used as given, with no offset added.
		if (myGrid != null) {
			myLeft = myGrid.getLeft();
			myTop = myGrid.getTop();
		}

		int fromX = this.fromX + myLeft;
		int toX = this.toX + myLeft;
		int fromY = this.fromY + myTop;
		int toY = this.toY + myTop;

		long elapsedTime = System.currentTimeMillis() - this.startTime;
		// The fraction is clamped at 1. For example, totalTime 200 with 50 ms elapsed gives 0.25,
		// so a slide from x 0 to 40 draws at 10.
		float perc = Math.min(1f, ((float) elapsedTime) / this.totalTime);
		float curX = ((toX - fromX) * perc) + fromX;
		float curY = ((toY - fromY) * perc) + fromY;

		// A finished slide draws at the cell's x and y as passed in, not at toX and toY.
		if (perc >= 1)
			this.rep.drawAt(x, y, width, height, g);
		else
			this.rep.drawAt(Math.round(curX), Math.round(curY), width, height, g);
	}

	public CellRepresentation getRepresentation() {
		return rep;
	}
}
