/*
 * Draws a grid cell as its base representation with a string on top, placed inside the cell bounds
 * by a horizontal and a vertical alignment and edged by a shadow color. drawAt computes the text
 * position from the cell bounds and the string's measured bounds, while each setter stores its new
 * value and then calls fireRepaintEvent.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class TextCellRepresentation extends CellRepresentation {

    public enum HorizontalAlignment {
        LEFT, CENTER, RIGHT;
    }

    public enum VerticalAlignment {
        TOP, CENTER, BOTTOM;
    }

    private String text;
    private Color textColor;
    private Color shadowColor;
    private Font textFont;
    private HorizontalAlignment horizontalAlignment;
    private VerticalAlignment verticalAlignment;

    public TextCellRepresentation(String text, HorizontalAlignment horAlign, VerticalAlignment verAlign, Color textColor, Color shadowColor, Font textFont) {
        super();
        this.text = text;
        this.horizontalAlignment = horAlign;
        this.verticalAlignment = verAlign;
        this.textColor = textColor;
        this.textFont = textFont;
        this.shadowColor = shadowColor;
    }

    public TextCellRepresentation(String text) {
        // Defaults to centered yellow text with a black shadow, in a bold 12-point Arial font
        // decoded from its spec string.
        this(text, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, Color.yellow, Color.black, Font.decode("Arial Bold 12"));
    }

    /**
     * Text antialiasing is switched on before the base drawing, so the hint stays set on g for
     * both the base and the text.
     */
    @Override
    public void drawAt(int x, int y, int width, int height, Graphics g) {
        ((Graphics2D) g).setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        super.drawAt(x, y, width, height, g);

        // With no font set, only the base representation is drawn.
        if (textFont != null) {
            g.setFont(textFont);

            Rectangle2D textSize = g.getFontMetrics().getStringBounds(text, g);
            // Centering example: x=10, width=100 and a text width of 40 give 10+50-20=40; RIGHT
            // would give 70, flush with the cell's right edge.
            int textX = (int) Math.round(horizontalAlignment==HorizontalAlignment.LEFT? x :
                    (horizontalAlignment==HorizontalAlignment.RIGHT? x + width - textSize.getWidth() :
                            x + width / 2f - textSize.getWidth() / 2));
            // This places the top of the text box: TOP puts it at y and BOTTOM at y+height minus
            // the text height.
            int textY = (int) Math.round((verticalAlignment==VerticalAlignment.TOP? y :
                    (verticalAlignment==VerticalAlignment.BOTTOM? y + height - textSize.getHeight() :
                            y + height / 2f - textSize.getHeight() / 2)));
            // drawString expects a baseline, so adding the ascent moves it down from the box top
            // to where the glyphs sit.
            textY += g.getFontMetrics().getAscent();

            // The shadow is drawn twice, one pixel down-right and one up-left, before the main
            // text so the text covers the middle of it.
            g.setColor(shadowColor);
            g.drawString(text, textX+1, textY+1);
            g.drawString(text, textX-1, textY-1);
            g.setColor(textColor);
            g.drawString(text, textX, textY);
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        fireRepaintEvent();
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
        fireRepaintEvent();
    }

    public Font getTextFont() {
        return textFont;
    }

    public void setTextFont(Font textFont) {
        this.textFont = textFont;
        fireRepaintEvent();
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        fireRepaintEvent();
    }

    public VerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        fireRepaintEvent();
    }
}
