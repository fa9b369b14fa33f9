/*
 * Draws a wrapped representation shifted by a new random offset on every paint, which makes it
 * appear to shake.
 */
package pt.evsatro.estg.dei.stackemup.gridpanel;

import java.awt.Graphics;
import java.util.Random;

public class TremblingCellRepresentation extends CellRepresentation {

    private int ofsx;
    private int ofsy;
    private CellRepresentation original;
    private static final Random rnd = new Random();

    public TremblingCellRepresentation(CellRepresentation original, int ofsx, int ofsy) {
        this.original = original;
        this.ofsx = ofsx;
        this.ofsy = ofsy;
    }

    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        // With ofsx 2, nextInt(5) gives 0 to 4, so the shift is -2 to 2; a negative ofsx or ofsy
        // makes nextInt throw.
        original.drawAt(x + rnd.nextInt(ofsx * 2 + 1) - ofsx, y + rnd.nextInt(ofsy * 2 + 1) - ofsy, width, height, g);
    }
}
