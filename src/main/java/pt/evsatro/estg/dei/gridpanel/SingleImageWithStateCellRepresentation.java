/*
 * Adds an enabled state to a single-image cell representation. The constructor builds a greyscale
 * copy of the image once, and drawAt draws that copy in place of the original while disabled. Each
 * change to the state or to the disabled image fires a repaint event so listening panels redraw
 * the cell.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorConvertOp;

/**
 * A cell representation of a single image. Extended to accept a disable state
 * where it is drawn desaturated.
 */
public class SingleImageWithStateCellRepresentation extends SingleImageCellRepresentation {

	private boolean enabled;
	private Image disabledImage;

	/**
	 * If the image loaded by the superclass is not a BufferedImage, it is redrawn onto an ARGB
	 * BufferedImage of the same size, because the greyscale conversion below takes a
	 * BufferedImage.
	 */
	public SingleImageWithStateCellRepresentation(String imagePath) {
		super(imagePath);

		this.enabled = true;

		// 	Transforma numa bufferedImage
		if (!(image instanceof BufferedImage)) {
			BufferedImage img = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
			Graphics g = img.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			image = img;
		}

		// Converte-a em tons de cinzento
		BufferedImageOp op = new ColorConvertOp(
				ColorSpace.getInstance(ColorSpace.CS_GRAY),
				null);
		disabledImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics g = disabledImage.getGraphics();
		Graphics2D g2d = (Graphics2D) g;
		g2d.drawImage((BufferedImage) image, op, 0, 0);
		g.dispose();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		fireRepaintEvent();
	}

	public Image getDisabledImage() {
		return disabledImage;
	}

	public void setDisabledImage(Image disabledImage) {
		this.disabledImage = disabledImage;
		fireRepaintEvent();
	}

	public void enable() {
		setEnabled(true);
	}

	public void disable() {
		setEnabled(false);
	}

	public void reverseEnabledState() {
		setEnabled(!isEnabled());
	}

	@Override
	public void drawAt(int x, int y, int width, int height, Graphics g) {
		// Save image
		Image old = image;
		if (!enabled) {
			image = disabledImage;
		}

		// Render
		super.drawAt(x, y, width, height, g);

		// Restore image
		image = old;
	}
}
