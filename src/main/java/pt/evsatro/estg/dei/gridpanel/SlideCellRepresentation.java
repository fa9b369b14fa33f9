/*
 * Animates another representation sliding between two pixel offsets over totalTime milliseconds,
 * drawing it at the interpolated point each time it is painted. Offsets are relative to the grid
 * origin and shifted by the panel's getLeft and getTop when a panel is given. Once the time is up
 * it draws the wrapped representation in its own cell box and, if replaceAtEnd is set, asks the
 * panel to swap itself for the wrapped one. Background getters and setters go to the wrapped
 * representation.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Color;
import java.awt.Graphics;

public class SlideCellRepresentation extends CellRepresentation{

    private int fromX;
    private int fromY;
    private int toX;
    private int toY;
    private GridPanel myGrid=null;
    private long totalTime;
    private long startTime;
    private CellRepresentation rep;
    private boolean replaceAtEnd=false;
    private int finalRow;
    private int finalColumn;

    public SlideCellRepresentation(int fromX, int fromY, int toX, int toY, long totalTime, CellRepresentation rep) {
        this(null, fromX, fromY, toX, toY, totalTime, rep);
    }
    public SlideCellRepresentation(GridPanel panel, int fromX, int fromY, int toX, int toY, long totalTime, CellRepresentation rep, boolean replace, int row, int column){
        this.fromX = fromX;
        this.fromY = fromY;
        this.toX = toX;
        this.toY = toY;
        this.totalTime = totalTime;
        // The clock starts at construction, not at the first paint.
        this.startTime = System.currentTimeMillis();
        this.rep = rep;
        this.myGrid = panel;
        this.replaceAtEnd = replace;
        this.finalRow = row;
        this.finalColumn = column;
    }
    public SlideCellRepresentation(GridPanel panel, int fromX, int fromY, int toX, int toY, long totalTime, CellRepresentation rep){
        this(panel, fromX, fromY, toX, toY, totalTime, rep, false, 0, 0);
    }
    
    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        super.drawAt(x, y, width, height, g);
        if (rep == null) return;

        int myLeft=0,myTop=0;
        // Without a panel the offsets are used directly as panel coordinates.
        if(myGrid != null){
            myLeft = myGrid.getLeft();
            myTop = myGrid.getTop();
        }

        int fromX = this.fromX+myLeft;
        int toX = this.toX+myLeft;
        int fromY = this.fromY+myTop;
        int toY = this.toY+myTop;

        // Interpolate the position by the elapsed fraction of the total time
        long elapsedTime = (System.currentTimeMillis()-startTime);
        // totalTime 500 and 250 ms elapsed give perc 0.5, so a slide from x 96 to 144 draws at
        // 120.
        float perc = Math.min(1, (float)elapsedTime/totalTime);
        float curX = (toX-fromX)*perc+fromX;
        float curY = (toY-fromY)*perc+fromY;
        if(perc>=1){
            rep.drawAt(x, y, width, height, g);
            if(replaceAtEnd){
                if(myGrid != null){
                    // replace finds this object by identity at finalRow and finalColumn on the
                    // panel's current layer and points that entry at rep, so later paints draw rep
                    // directly.
                    myGrid.replace(finalRow, finalColumn, this, rep);
                }
            }
        }
        else
            rep.drawAt(Math.round(curX), Math.round(curY), width, height, g);
    }


    public CellRepresentation getRepresentation() {
        return rep;
    }

    @Override
    public Color getBackgroundColor() {
        return rep.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color backgroundColor) {
        rep.setBackgroundColor(backgroundColor);
    }

    @Override
    public void removeBackgroundColor() {
        rep.removeBackgroundColor();
    }


    @Override
    public double getBackgroundAlpha() {
        return rep.getBackgroundAlpha();
    }

    @Override
    public void setBackgroundAlpha(double backgroundAlpha) {
        rep.setBackgroundAlpha(backgroundAlpha);
    }
    
}
