/*
 * Draws a wrapped representation shifted by a fresh random offset on each call, over the base
 * background, so it appears to shake.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;
import java.util.Random;

public class TremblingCellRepresentation extends CellRepresentation {

	private int ofsx;

	private int ofsy;

	private CellRepresentation original;

	public TremblingCellRepresentation(CellRepresentation original, int ofsx,
			int ofsy) {
		this.original = original;
		this.ofsx = ofsx;
		this.ofsy = ofsy;
	}

	@Override
	public void drawAt(int x, int y, int width, int height, Graphics g) {
		super.drawAt(x, y, width, height, g);
		// nextInt(2*ofs+1)-ofs spans -ofs to ofs, so ofs 3 gives -3 to 3. ofsx and ofsy must be at
		// least 0, or the bound is not positive and nextInt throws.
		this.original
				.drawAt(x + rnd.nextInt(ofsx * 2 + 1) - ofsx,
						y + rnd.nextInt(ofsy * 2 + 1) - ofsy, width, height, g);
	}

	private static final Random rnd = new Random();
}
