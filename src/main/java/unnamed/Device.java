/*
 * Breaks a string into rows that fit a pixel width and paints the rows that fit a pixel height,
 * optionally revealing a few characters per paint. setText stores the box and re-breaks the text,
 * and setStyle re-breaks it too because glyph widths change. paint and the scroll methods share
 * top, the first line shown; in mode 1, paint recomputes top from how much text has come out.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// the text box: text broken into lines that fit its width, of which the lines that fit its height show
public class Device {
  private String text = "";
  private Vector lines = new Vector();
  private Font font = Draw.font;
  private int x;
  private int y;
  private int width;
  private int height;
  // 0: the reader scrolls the text; 1: the box follows the text as it comes out
  private int mode;
  private int colour;
  private int lineGap;
  private int top;
  private boolean animated;
  private int shown;

  public final void setText(String text, Font font, int x, int y, int width, int height, int mode) {
    this.text = text;
    this.font = font;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.mode = mode;
    top = 0;
    // Animation is turned off here, so setAnimated(true) must come after setText to animate the
    // new text.
    animated = false;
    breakLines();
  }

  private void breakLines() {
    lines = new Vector();
    StringBuffer line = new StringBuffer();
    int lineWidth = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // A character that would push the width over starts the next line. The length check stops a
      // character wider than the box from producing endless empty lines. A newline breaks the line
      // and is dropped.
      if (c == '\n' || lineWidth + font.charWidth(c) > width && line.length() > 0) {
        lines.addElement(line.toString());
        line.setLength(0);
        lineWidth = 0;
      }
      if (c != '\n') {
        line.append(c);
        lineWidth += font.charWidth(c);
      }
    }
    // The last line is always added, so empty text gives one empty line and a trailing newline
    // gives an empty final line.
    lines.addElement(line.toString());
  }

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public final void setColor(int rgb) {
    colour = rgb;
  }

  // the font style: Font.STYLE_BOLD, STYLE_ITALIC, ...
  public final void setStyle(int style) {
    font = Font.getFont(font.getFace(), style, font.getSize());
    breakLines();
  }

  public final void setLineSpacing(int gap) {
    lineGap = gap;
  }

  // the text comes out a few characters a frame
  public final void setAnimated(boolean flag) {
    animated = flag;
    shown = 0;
  }

  private int visibleLines() {
    // Height 40, font height 12 and gap 4 give 40 / 16 = 2 rows.
    return Math.max(1, height / (font.getHeight() + lineGap));
  }

  public final void paint(Graphics g) {
    // This is the number of characters to draw across all lines, counted without newlines.
    int left = animated ? (shown += 2) : Integer.MAX_VALUE;
    int visible = visibleLines();
    if (mode == 1) {
      int last = 0;
      for (int n = left; last < lines.size() - 1 && n > ((String) lines.elementAt(last)).length(); last++)
        n -= ((String) lines.elementAt(last)).length();
      top = Math.max(0, last - visible + 1);
    }
    g.setFont(font);
    g.setColor(colour);
    for (int i = 0; i < lines.size() && left > 0; i++) {
      String line = (String) lines.elementAt(i);
      if (i >= top && i < top + visible)
        g.drawString(line.substring(0, Math.min(left, line.length())), x, y + (i - top) * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
      left -= line.length();
    }
  }

  public final boolean canScrollUp() {
    return top > 0;
  }

  public final boolean canScrollDown() {
    return top + visibleLines() < lines.size();
  }

  public final void scrollUp() {
    if (canScrollUp())
      top--;
  }

  public final void scrollDown() {
    if (canScrollDown())
      top++;
  }

  public final void reset() {
    top = 0;
  }

  public final void clear() {
    text = "";
    lines = new Vector();
    top = 0;
  }
}
