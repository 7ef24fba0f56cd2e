/*
 * Contract for objects shown in the holes: hit reaction, kind code, drawing each frame and a
 * liveness flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Entity {

  byte trigger();

  byte getKind();

  void draw(Graphics g);

  boolean isAlive();
}
