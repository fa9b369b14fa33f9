/*
 * Base type for anything drawn inside a grid cell: subclasses paint into the rectangle they are
 * given and call fireEndEvent when a sequence finishes, which notifies each registered EndHandler.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import java.awt.Graphics;
import java.util.LinkedList;

public abstract class CellRepresentation {

    /**
     * Created on the first addEndHandler call and null until then; a handler added twice is stored
     * twice and notified twice.
     */
    private LinkedList<EndHandler> handlers;

    public abstract void drawAt(int x, int y, int width, int height, Graphics g);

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
        }
    }

    public static interface EndHandler {

        void representationEnded(CellRepresentation cell);
    }
}
