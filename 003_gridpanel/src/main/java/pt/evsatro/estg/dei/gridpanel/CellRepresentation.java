/*
 * Base for anything drawn in one grid cell. drawAt fills an optional translucent background, and
 * subclasses call super and then draw over it. The background is kept twice: the color as given,
 * and a copy whose alpha is scaled by backgroundAlpha. Changing either input recomputes the copy.
 * Subclasses call fireEndEvent to notify the registered EndHandlers, in the order they were added.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.LinkedList;

public abstract class CellRepresentation {

    private LinkedList<EndHandler> handlers;
    private Color originalColor;
    private Color backgroundColor;
    private double backgroundAlpha = 0.5;

    public void drawAt(int x, int y, int width, int height, Graphics g) {
        if (backgroundColor != null) {
            g.setColor(backgroundColor);
            g.fillRect(x, y, width, height);
        }
    }

    public Color getBackgroundColor() {
        // Returns the color as it was passed in, not the faded copy that is actually painted.
        return originalColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.originalColor = backgroundColor;
        if (backgroundColor != null) {
            // Scales the given alpha by backgroundAlpha; an opaque color with the default 0.5
            // gives (255/255)*0.5*255 = 127.5, truncated to 127.
            this.backgroundColor = new Color(originalColor.getRed(),
                    originalColor.getGreen(),
                    originalColor.getBlue(),
                    (int) ((originalColor.getAlpha() / 255.0) * backgroundAlpha * 255));
        } else {
            this.backgroundColor = null;
        }
    }

    public void removeBackgroundColor() {
        setBackgroundColor(null);
    }

    public double getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(double backgroundAlpha) {
        // Clamps to the range 0 to 1, so 1.5 becomes 1.0, then derives the painted color again
        // from the unscaled original.
        this.backgroundAlpha = Math.max(0.0, Math.min(1.0, backgroundAlpha));
        setBackgroundColor(originalColor);
    }

    public void addEndHandler(EndHandler handler) {
        if (handlers == null) {
            handlers = new LinkedList<EndHandler>();
        }
        handlers.add(handler);
    }

    public void removeHandler(EndHandler handler) {
        if (handlers != null) {
            handlers.remove(handler);
        }
    }

    protected void fireEndEvent() {
        if (handlers != null) {
            for (EndHandler handler : handlers) {
                handler.representationEnded(this);
            }
            return;
        }
    }

    public interface EndHandler {

        public void representationEnded(CellRepresentation endedAnimation);
    }
}
