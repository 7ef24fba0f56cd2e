/*
 * Static drawing helpers: an image cache keyed by path, drawing from digit-strip images, a screen
 * fill sized from the Game singleton, and a random-range helper. drawNumber turns a value into
 * strip indices and hands them to drawGlyphs. drawGlyphs moves the anchor point to a top-left
 * corner and then draws one frame of the strip per glyph.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Draw {
  public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static int style = Font.STYLE_PLAIN;
  private static Hashtable images = new Hashtable();
  private static Random rand = new Random();

  public static Image getImage(String path) {
    Image image = (Image) images.get(path);
    if (image == null) {
      try {
        image = Image.createImage(path);
      } catch (IOException ex) {
        return null;
      }
      images.put(path, image);
    }
    return image;
  }

  public static void clearCache() {
    images.clear();
  }

  public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
    g.drawImage(img, x, y, anchor);
  }

  public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
    g.drawRegion(img, srcX, srcY, width, height, transform, x, y, anchor);
  }

  public static void drawBackground(Graphics g, String path) {
    g.drawImage(getImage(path), 0, 0, Graphics.TOP | Graphics.LEFT);
  }

  // value in decimal from a strip of digit glyphs; flag: the strip has an 11th glyph, '+'
  public static void drawNumber(Graphics g, Image img, boolean flag, int value, int x, int y, int anchor) {
    String digits = String.valueOf(value);
    int[] glyphs = new int[digits.length()];
    for (int i = 0; i < glyphs.length; i++)
      glyphs[i] = digits.charAt(i) - '0';
    drawGlyphs(g, img, flag, glyphs, x, y, anchor);
  }

  public static void drawGlyphs(Graphics g, Image img, boolean flag, int[] glyphs, int x, int y, int anchor) {
    // A 110-pixel strip that has the plus glyph gives 10-pixel frames.
    int w = img.getWidth() / (flag ? 11 : 10);
    int h = img.getHeight();
    // x moves to the left edge because every glyph is drawn TOP|LEFT: three 10-pixel glyphs
    // centred at 100 start at 85.
    if ((anchor & Graphics.HCENTER) != 0)
      x -= glyphs.length * w / 2;
    else if ((anchor & Graphics.RIGHT) != 0)
      x -= glyphs.length * w;
    if ((anchor & Graphics.VCENTER) != 0)
      y -= h / 2;
    else if ((anchor & Graphics.BOTTOM) != 0)
      y -= h;
    for (int i = 0; i < glyphs.length; i++)
      g.drawRegion(img, glyphs[i] * w, 0, w, h, 0, x + i * w, y, Graphics.TOP | Graphics.LEFT);
  }

  public static void fillScreen(Graphics g, int colour) {
    g.setColor(colour);
    // The fill uses the sizes set on Game; until those are set, the fill is 0 by 0.
    g.fillRect(0, 0, Game.getInstance().getScreenWidth(), Game.getInstance().getScreenHeight());
  }

  // a whole number from min to max, both included
  public static int random(int min, int max) {
    // If max is below min, nextInt gets a bound of zero or less, and Random rejects that with
    // IllegalArgumentException.
    return min + rand.nextInt(max - min + 1);
  }

  public static boolean isKey(int keys, int mask) {
    return (keys & mask) != 0;
  }
}
