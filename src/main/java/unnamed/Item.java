/*
 * A pickup that appears in one numbered hole and steps through rising (0), up (2), going down (1)
 * and hit (3). Each draw renders the current frame and then advances it; when a state's frame
 * sequence ends, the item moves from rising to up to down and then goes inactive. trigger moves an
 * up item into the hit state, which plays a per-kind effect before the item deactivates. While
 * PlayScreen.torchLit is set, frames advance on every second draw, doubling each state's length.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.dishu.PlayScreen;

public class Item implements Entity, GameData {
  // 3: bomb, 5: torch, 6: food
  private byte kind;

  /**
   * Row into holePositions; also drawn plus one as the hole's number label.
   */
  private int index = 0;
  private boolean active = true;

  /**
   * Sequence for the current state; each value picks one of the two columns of the item's sprite
   * sheet.
   */
  private int[] frames = null;
  // 0: rising, 2: up (can be hit), 1: going down, 3: hit
  private byte state = 0;
  // 动画帧
  private int frame = 0;
  private int subTick = 0;

  /**
   * Indexed by state, so rising and going down last two draws each and up lasts twelve; state 3
   * has no entry.
   */
  private static final int[][] FRAME_SEQUENCES = new int[][] { { 0, 1 }, { 1, 0 }, { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 } };

  public Item(byte kind, int holeIndex) {
    this.kind = kind;
    this.index = holeIndex;
    this.active = true;
    setState((byte) 0);
  }

  public final boolean isAlive() {
    return active;
  }

  public final void draw(Graphics g) {
    if (!active) {
      return;
    }

    Image lastImage = null;
    int x = 0;
    int y = 0;
    final int TRANSFORM = 0;
    // For the first two hit frames this is skipped and normal drawing runs with the sequence left
    // over from the up state.
    if ((state == 3) && (frame > 1)) {
      switch (kind) {
        case 3:
          lastImage = Draw.getImage("/bomb.png");
          int w = lastImage.getWidth() / 2;
          int h = lastImage.getHeight();
          // The bomb sheet has two columns; frame / 2 % 2 shows column 1 at frames 2 and 3 and
          // column 0 at frame 4, when advanceState from state 3 deactivates the item.
          Draw.drawRegion(g, lastImage, w * (frame / 2 % 2), 0, w, h, TRANSFORM, getX(), getY(), Graphics.BOTTOM | Graphics.HCENTER);
          if (frame >= 4)
            advanceState();
          break;
        case 5:
          // A hit torch deactivates as soon as the effect would start, drawing nothing for it.
          advanceState();
          break;
        case 6:
          if (frame < 4) {
            // A glyph and the number 40 rise 10 pixels per frame on either side of the item's x
            // during frames 2 and 3; frame 4 ends the item.
            int[] pos = { 10 };

            lastImage = Draw.getImage("/add.png");
            x = getX();
            y = getY() - (frame * 10);
            Draw.drawGlyphs(g, lastImage, true, pos, x, y, Graphics.BOTTOM | Graphics.RIGHT);
            lastImage = Draw.getImage("/add.png");
            Draw.drawNumber(g, lastImage, true, 40, getX(), getY() - (frame * 10), Graphics.BOTTOM | Graphics.LEFT);
          } else {
            advanceState();
          }
      }

      // Returning here skips the end-of-sequence check below, so the hit state ends only through
      // the advanceState calls above.
      advanceFrame();
      return;
    }

    String path = "";
    switch (this.kind) {
      case 3:
        path = "/daoju/zhayao.png";
        break;
      case 5:
        path = "/daoju/huoba.png";
        break;
      case 6:
        path = "/daoju/liangshi.png";
    }

    lastImage = Draw.getImage(path);
    int w = lastImage.getWidth() / 2;
    int h = lastImage.getHeight();
    // Up items bob 2 pixels on even frames and show their hole number.
    if (state == 2) {
      Draw.drawRegion(g, lastImage, w * this.frames[this.frame], 0, w, h, TRANSFORM, getX(), getY() - (this.frame % 2 == 0 ? 2 : 0), Graphics.BOTTOM
          | Graphics.HCENTER);

      Image numImage = Draw.getImage("/num2.png");

      Draw.drawNumber(g, numImage, false, this.index + 1, getX(), getY(), Graphics.BOTTOM | Graphics.LEFT);
    } else {
      Draw.drawRegion(g, lastImage, w * this.frames[this.frame], 0, w, h, TRANSFORM, getX(), getY(), Graphics.BOTTOM | Graphics.HCENTER);
    }

    advanceFrame();
    if (this.frame >= this.frames.length)
      advanceState();
  }

  /**
   * With the torch lit, subTick counts draws and frame moves once every two of them.
   */
  private void advanceFrame() {
    if (PlayScreen.torchLit)
    {
      // advance only every second tick
      this.subTick += 1;
      if (this.subTick == 2) {
        this.frame += 1;
        this.subTick = 0;
      }
    }
    else this.frame += 1;
  }

  /**
   * Any state other than 0 and 2 leaves the item inactive, which ends both going down and hit.
   */
  private void advanceState() {
    switch (this.state) {
      case 0:
        setState((byte) 2);
        break;
      case 2:
        setState((byte) 1);
        break;
      default:
        this.active = false;
    }
  }

  public final byte getKind() {
    return this.kind;
  }

  private void setState(byte state) {
    this.state = state;
    // State 3 has no sequence, so frames keeps the up sequence while frame resets to 0.
    if (state < FRAME_SEQUENCES.length)
      this.frames = FRAME_SEQUENCES[state];
    this.frame = 0;
  }

  private int getX() {
    return holePositions[this.index][0] + 2;
  }

  private int getY() {
    return holePositions[this.index][1] + 4;
  }

  /**
   * Only the up state counts as a hit, returning the item's kind; any other state returns 0.
   */
  public final byte trigger() {
    if (this.state == 2) {
      setState((byte) 3);
      return this.kind;
    }

    return 0;
  }
}
