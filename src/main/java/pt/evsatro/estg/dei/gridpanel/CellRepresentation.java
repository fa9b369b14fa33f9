package pt.evsatro.estg.dei.gridpanel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;

/**
 * A drawable representation that can be put on a grid cells.
 */
public abstract class CellRepresentation {

    /**
     * Handlers are created on first registration, so a representation with no listeners carries no
     * lists.
     */
    private LinkedList<EndHandler> handlers;
    private LinkedList<RepaintHandler> repaintHandlers;
    /**
     * originalColor keeps the color exactly as given; backgroundColor is the alpha-scaled copy
     * that is actually painted.
     */
    private Color originalColor;
    private Color backgroundColor;
    private double backgroundAlpha = 0.5;

    /**
     * Draws the representation at a given x,y on the given graphics.
     */
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        // Paints only the background fill; when no background is set nothing is drawn.
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(x, y, width, height);
        }
    }

    /**
     * Gets the background color of the cell representation.
     */
    public Color getBackgroundColor() {
        // Returns the color as passed in, not the faded copy used for painting.
        return originalColor;
    }

    /**
     * Sets the background color of the cell representation.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.originalColor = backgroundColor;
        if (backgroundColor != null) {
            // The source alpha is scaled by backgroundAlpha and truncated. For example, alpha 255
            // with 0.5 gives 127, and alpha 200 with 0.5 gives 100.
            this.backgroundColor = new Color(originalColor.getRed(), originalColor.getGreen(), originalColor.getBlue(), (int) (((originalColor.getAlpha() / 255.0D) * backgroundAlpha) * 255));
        } else {
            this.backgroundColor = null;
        }

        fireRepaintEvent();
    }

    /**
     * Removes the background of the cell representation.
     */
    public void removeBackgroundColor() {
        setBackgroundColor(null);
    }

    /**
     * Gets the alpha value used in the blend of the background color.
     */
    public double getBackgroundAlpha() {
        return backgroundAlpha;
    }

    /**
     * Sets the alpha value used in the blend of the background color.
     */
    public void setBackgroundAlpha(double backgroundAlpha) {
        // Clamping to 0..1 keeps the derived alpha within 0..255, which the Color constructor
        // requires. Re-setting the color rebuilds it and fires a repaint.
        this.backgroundAlpha = Math.max(0, Math.min(1, backgroundAlpha));

        // Reapply the background color
        setBackgroundColor(originalColor);
    }

    /**
     * Adds an handler to the ending event of this cell representation.
     */
    public void addEndHandler(EndHandler handler) {
        if (handlers == null) {
            handlers = new LinkedList<EndHandler>();
        }
        // Duplicates are allowed here, unlike repaint handlers, so a handler added twice is called
        // twice.
        handlers.add(handler);
    }

    /**
     * Removes an handler from the ending event of this cell representation.
     */
    public void removeHandler(EndHandler handler) {
        if (handlers != null) {
            handlers.remove(handler);
        }
    }

    /**
     * Fires the end event on all registered handlers of this cell representation.
     */
    protected void fireEndEvent() {
        if (handlers != null) {
            // The live list is iterated, so handlers must not add or remove end handlers while
            // being notified.
            for (EndHandler handler : handlers) {
                handler.representationEnded(this);
            }
        }
    }

    /**
     * Adds a handler to the repaint event of this cell representation.
     */
    public void addRepaintHandler(RepaintHandler handler) {
        if (repaintHandlers == null) {
            repaintHandlers = new LinkedList<RepaintHandler>();
        }
        // Each repaint handler is kept once, so repeated registration never causes repeated
        // repaints.
        if (!repaintHandlers.contains(handler)) {
            repaintHandlers.add(handler);
        }
    }

    /**
     * Removes a repaint handler from this cell representation.
     */
    public void removeRepaintHandler(RepaintHandler handler) {
        if (repaintHandlers != null) {
            repaintHandlers.remove(handler);
        }
    }

    /**
     * Fires the repaint event in all the registered handlers of this cell representation.
     */
    protected void fireRepaintEvent(int radius) {
        if (repaintHandlers != null) {
            for (RepaintHandler handler : repaintHandlers) {
                handler.repaintCellRepresentation(this, radius);
            }
        }
    }

    /**
     * Fires the repaint event in all the registered handlers of this cell representation.
     */
    protected void fireRepaintEvent() {
        // A radius of 1 means the cell itself; GridPanel.repaintRadius subtracts one before
        // expanding.
        fireRepaintEvent(1);
    }

    /**
     * Defines the interface of an handler to the ending event of a cell representation.
     */
    public static interface EndHandler {

        /**
         * Called when a representation ends.
         */
        public void representationEnded(CellRepresentation representation);
    }

    /**
     * Defines the interface of an handler to the repaint event of a cell representation.
     */
    public static interface RepaintHandler {

        /**
         * Repaints the cell representation.
         *
         * @param representation The cell representation being repainted.
         * @param radius         The radius, in cells, of the area to repaint.
         */
        public void repaintCellRepresentation(CellRepresentation representation, int radius);
    }
}
