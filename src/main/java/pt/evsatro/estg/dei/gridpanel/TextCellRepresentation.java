/*
 * Paints a string inside a cell rectangle, on top of whatever the superclass drawAt paints there.
 * drawAt places the text using the horizontal and vertical alignment plus padding. It then draws
 * the text twice in the shadow color, offset one pixel each diagonal way, and once in the text
 * color. The setters for text, text color, font and alignment fire a repaint event, while the
 * padding setters only store the value.
 */
package pt.evsatro.estg.dei.gridpanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class TextCellRepresentation extends CellRepresentation {

  public enum HorizontalAlignment { LEFT, CENTER, RIGHT } 
  public enum VerticalAlignment { TOP, CENTER, BOTTOM }

  private String text;
  private Color textColor, shadowColor;
  private Font textFont;
  private HorizontalAlignment horizontalAlignment;
  private VerticalAlignment verticalAlignment;
  private int horizontalPadding, verticalPadding;

  public TextCellRepresentation(String text, HorizontalAlignment horAlign,
                                VerticalAlignment verAlign, Color textColor,
                                Color shadowColor, Font textFont) {
    this.text = text;
    this.horizontalAlignment = horAlign;
    this.verticalAlignment = verAlign;
    this.textColor = textColor;
    this.textFont = textFont;
    this.shadowColor = shadowColor;
    this.setHorizontalPadding(0);
    this.setVerticalPadding(0);
  }

  public TextCellRepresentation(String text) {
    // Defaults are centered both ways, with yellow text, a black shadow and a bold 12-point Arial
    // font parsed by Font.decode.
    this(text, HorizontalAlignment.CENTER, VerticalAlignment.CENTER, Color.yellow, 
        Color.black, Font.decode("Arial Bold 12"));
  }
  
  @Override
  public void drawAt(int x, int y, int width, int height, Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    // The superclass drawing runs first, so the text is painted after it and lands on top.
    super.drawAt(x, y, width, height, g);
    // With no font set, only the superclass drawing happens and no text is drawn.
    if (textFont != null) {
      g.setFont(textFont);
      Rectangle2D bounds = g.getFontMetrics().getStringBounds(text, g);
      // tx is the text's left edge. For example, with x=0, width=100, text 40 wide and padding 5:
      // LEFT gives 5, RIGHT gives 100-40-5=55, and CENTER gives 50-20+5=35, so under CENTER the
      // padding shifts the text right rather than insetting it.
      int tx = (int)Math.round(
                 (horizontalAlignment == HorizontalAlignment.LEFT?
                              x + horizontalPadding
                 :(horizontalAlignment == HorizontalAlignment.RIGHT?
                              x + width  - bounds.getWidth() - horizontalPadding
                          : x + width/2.f - bounds.getWidth()/2. + horizontalPadding))
               );
      // ty starts as the top of the text box and follows the same rules as tx: TOP adds the
      // padding, BOTTOM subtracts it, and CENTER adds it.
      int ty = (int)Math.round(
                 (verticalAlignment == VerticalAlignment.TOP?
                              y + verticalPadding
                 :(verticalAlignment == VerticalAlignment.BOTTOM?
                              y + height - bounds.getHeight() - verticalPadding
                          : y + height/2.f - bounds.getHeight()/2. + verticalPadding))
               );
      // drawString takes a baseline, so adding the ascent moves ty from the box top down to the
      // baseline. For example, with y=0, height 30 and bounds height 14, CENTER gives 15-7=8, and
      // the ascent is then added to that.
      ty += g.getFontMetrics().getAscent();
      // shadow offset by one pixel in both diagonal directions, text drawn on top
      g.setColor(shadowColor);
      g.drawString(text, tx+1, ty+1);
      g.drawString(text, tx-1, ty-1);
      g.setColor(textColor);
      g.drawString(text, tx, ty);
    }
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
    this.fireRepaintEvent();
  }

  public Color getTextColor() {
    return textColor;
  }

  public void setTextColor(Color textColor) {
    this.textColor = textColor;
    this.fireRepaintEvent();
  }

  public Font getTextFont() {
    return textFont;
  }

  public void setTextFont(Font textFont) {
    this.textFont = textFont;
    this.fireRepaintEvent();
  }

  public HorizontalAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void
    setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
    this.fireRepaintEvent();
  }

  public VerticalAlignment getVerticalAlignment() {
    return verticalAlignment;
  }

  public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
    this.verticalAlignment = verticalAlignment;
    this.fireRepaintEvent();
  }

  public int getHorizontalPadding() {
    return horizontalPadding;
  }

  /**
   * Unlike the other setters, this fires no repaint event, so a new padding only shows on a later
   * repaint.
   */
  public void setHorizontalPadding(int horizontalPadding) {
    this.horizontalPadding = horizontalPadding;
  }

  public int getVerticalPadding() {
    return verticalPadding;
  }

  public void setVerticalPadding(int verticalPadding) {
    this.verticalPadding = verticalPadding;
  }

}
