/*
 * A rabbit that pops out of one numbered hole, drawn from a six-column sprite sheet with four
 * frame sequences for rising (0), going down (1), up (2) and hit (3). Each draw renders and then
 * advances the frame, moving rising to up to going down to inactive, or hit to inactive once its
 * sequence ends. trigger tells the caller how a strike landed: 1 for a hit while up, -1 while
 * rising or going down, 0 after a hit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.dishu.PlayScreen;

public class Rabbit implements Entity, GameData {
  /**
   * The hit sequence has 15 entries, so the star effect runs 15 draws, or 30 with the torch lit.
   */
  private static final int[][] FRAME_SEQUENCES = new int[][] { { 0, 1, 1 }, { 2, 1 }, { 3, 3, 2, 2, 3, 3, 2, 2, 3, 3, 2, 2, 3, 3, 2 }, { 4, 4, 5, 5, 4, 5 } };
  private Image image = null;
  private int frameWidth = 0;
  /**
   * Static and rewritten by each constructor, so all rabbits share the height of the last image
   * loaded.
   */
  private static int frameHeight = 0;
  // 内部游戏帧数控制时序变量
  private int subTick = 0;

  private int[] frames = null;
  // 动画序列: 0 rising, 2 up (can be hit), 1 going down, 3 hit
  private byte state;
  // 动画帧
  private int frameIndex;
  private int index;
  private boolean active;

  public Rabbit(int holeIndex) {
    this.state = 0;
    this.frames = null;
    this.image = null;
    this.frameIndex = 0;
    this.index = 0;
    this.active = true;
    this.image = Draw.getImage("/rabbit.png");
    this.index = holeIndex;
    // The sheet holds six equal-width frames side by side.
    this.frameWidth = (this.image.getWidth() / 6);
    frameHeight = this.image.getHeight();
    setState((byte) 0);
  }

  private void setState(byte state) {
    this.state = state;
    this.frames = FRAME_SEQUENCES[state];
    this.frameIndex = 0;
  }

  public final void draw(Graphics g) {
    if (!this.active) {
      return;
    }

    final int TRANSFORM = 0;

    Draw.drawRegion(g, this.image, frames[this.frameIndex] * this.frameWidth, 0, this.frameWidth, frameHeight, TRANSFORM, getX(), getY(),
          Graphics.BOTTOM | Graphics.HCENTER);
    Image image;
    int[] pos;
    int x, y;
    if (this.state == 3) {
      image = Draw.getImage("/xingxing.png");

      int w = image.getWidth() / 3;
      int h = image.getHeight();
      // The star sheet has three columns, cycled by frameIndex % 3.
      Draw.drawRegion(g, image, w * (this.frameIndex % 3), 0, w, h, TRANSFORM, getX(), getY(), Graphics.BOTTOM | Graphics.HCENTER);

      // The glyph and the number 8 rise 10 pixels per frame over the first four hit frames only.
      if (this.frameIndex < 4) {

        pos = new int[] { 10 };
        image = Draw.getImage("/add.png");
        x = getX();
        y = getY() - this.frameIndex * 10;
        Draw.drawGlyphs(g, image, true, pos, x, y, Graphics.BOTTOM | Graphics.RIGHT);

        image = Draw.getImage("/add.png");
        Draw.drawNumber(g, image, true, 8, getX(), getY() - this.frameIndex * 10, Graphics.BOTTOM | Graphics.LEFT);
      }

    }

    if (this.state == 2) {

      image = Draw.getImage("/num2.png");

      Draw.drawNumber(g, image, false, this.index + 1, getX(), getY(), Graphics.BOTTOM | Graphics.HCENTER);
    }
    // With the torch lit, subTick counts draws and frameIndex moves once every two of them.
    if (PlayScreen.torchLit)
    {
      // advance only every second tick
      this.subTick += 1;
      if (this.subTick == 2) {
        this.frameIndex += 1;
        this.subTick = 0;
      }
    }
    else this.frameIndex += 1;

    // When the sequence ends, any state but 0 and 2 deactivates the rabbit.
    if (this.frameIndex >= this.frames.length)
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

  private int getX() {
    return holePositions[this.index][0] - 3;
  }

  private int getY() {
    return holePositions[this.index][1] + 6;
  }

  public final boolean isAlive() {
    return this.active;
  }

  public final byte getKind() {
    return 1;
  }

  public final byte trigger() {
    if (this.state == 2) {
      setState((byte) 3);
      return 1;
    }

    if ((this.state == 1) || (this.state == 0)) {
      return -1;
    }
    return 0;
  }
}
