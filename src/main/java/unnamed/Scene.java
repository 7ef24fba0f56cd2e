/*
 * Abstract base for screens, supplying the startup splash with its sound question and logo
 * animation, plus the exit confirmation, the exit and more-games screen, and a URL launcher that
 * ends the app. The constructor reads the screen size from the Game singleton and starts in state
 * 110. drawSplash advances its counters once per call and handleKey answers the prompt: state 110
 * shows the game logo, waits 10 calls, then asks about sound; an answer turns audio on or off and
 * switches to state 111, which runs the logo animation. drawSplash returns true once that
 * animation ends, after clearing the image cache. Soft-key labels swap sides when
 * Game.isSoftKeysSwapped is true.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Scene {
  public Game game;
  private int width;
  private int height;
  /**
   * Read only by drawExitDialog; callers set it through showExitDialog.
   */
  private boolean exitDialogShown;
  // 110: sound prompt, 111: logo animation
  private byte state;
  /**
   * Animation step; frameCounter counts calls within the current step or the prompt.
   */
  private int logoStage;
  private int frameCounter;
  private Image[] logoImages;
  /**
   * Text area for the more-games message that drawExitMenu paints.
   */
  private Device textBox;

  public Scene() {
    textBox = new Device();

    game = Game.getInstance();
    width = game.getScreenWidth();
    height = game.getScreenHeight();

    exitDialogShown = false;
    state = 110;
    logoStage = 0;
    frameCounter = 0;
    logoImages = new Image[3];
  }

  public final boolean isExitDialogShown() {
    return exitDialogShown;
  }

  public final void showExitDialog(boolean exitDialogShown) {
    this.exitDialogShown = exitDialogShown;
  }

  /**
   * Draws nothing unless the dialog flag is set; otherwise blanks the screen, centres the question
   * and labels both soft keys.
   */
  public final void drawExitDialog(Graphics g) {
    if (exitDialogShown) {
      g.setFont(game.getFont());
      Draw.fillScreen(g, 0);
      // 16777215 is 0xFFFFFF, white text on the black fill.
      g.setColor(16777215);
      g.drawString("确定退出？", width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER);
      // The confirm and back labels swap corners when the soft keys are swapped.
      if (game.isSoftKeysSwapped()) {
        g.drawString("返回", 0, height - 8, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("确定", width, height - 8, Graphics.BOTTOM | Graphics.RIGHT);
      } else {
        g.drawString("确定", 0, height - 8, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("返回", width, height - 8, Graphics.BOTTOM | Graphics.RIGHT);
      }
    }
  }

  public final void drawExitMenu(Graphics g) {
    Draw.fillScreen(g, 0);
    Draw.drawImage(g, Draw.getImage("/bbx/last.png"), width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);

    g.setFont(game.getFont());
    g.setColor(16777215);
    textBox.paint(g);
    if (game.isSoftKeysSwapped()) {
      g.drawString("退出", 0, height - 8, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString("确定", width, height - 8, Graphics.BOTTOM | Graphics.RIGHT);
    } else {
      g.drawString("确定", 0, height - 8, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString("退出", width, height - 8, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  /**
   * When more games are disabled, the app quits instead of setting the message.
   */
  public final void showMoreGames() {
    if (game.isMoreGamesEnabled()) {
      if (this.textBox == null) this.textBox = new Device();

      this.textBox.setText("更多精彩游戏\n尽在游戏频道\nwap.games.example", Font.getDefaultFont(), 10, this.height / 3, this.width - 20,
          this.height / 2, 0);

      textBox.setColor(16777215);
      textBox.setStyle(2);
    } else GameCanvas.quit();
  }

  /**
   * The finally block makes notifyDestroyed and GameCanvas.quit run whether or not platformRequest
   * succeeds.
   */
  public final void launchUrl(String url, boolean force) {
    try {
      Game.getInstance().getMidlet().platformRequest(url);
      game.getMidlet().notifyDestroyed();
      GameCanvas.quit();
    } catch (ConnectionNotFoundException ex) {
      game.getMidlet().notifyDestroyed();
      GameCanvas.quit();
    } finally {
      game.getMidlet().notifyDestroyed();
      GameCanvas.quit();
    }
  }

  /**
   * Keys are ignored until the prompt has been up for 10 frames; the 32768 mask turns audio on and
   * the 65536 mask turns it off, and either answer resets the counters and moves to the logo
   * animation.
   */
  public final void handleKey(int keysHit) {
    if ((state == 110) && (frameCounter >= 10))
      if (Draw.isKey(keysHit, 32768)) {
        Game.getAudioPlayer().setEnabled(true);
        // The startup tune plays only on screens wider than 129 pixels.
        if (width > 129) {
          Game.getAudioPlayer().play("/bbx/sound1.mid", 1);
        }
        logoStage = 0;
        frameCounter = 0;
        state = 111;
      } else if (Draw.isKey(keysHit, 65536)) {
        Game.getAudioPlayer().setEnabled(false);
        logoStage = 0;
        frameCounter = 0;
        state = 111;
      }
  }

  public final boolean drawSplash(Graphics g, boolean direction) {
    if (state == 110) {
      boolean askSound = true;
      Draw.fillScreen(g, 0);
      // Screens up to 160 pixels tall put the logo at the top; taller ones centre it in the area
      // above the bottom 40 pixels.
      if (height <= 160)
        Draw.drawImage(g, Draw.getImage("/bbx/gamelogo.png"), width >> 1, 5, Graphics.TOP | Graphics.HCENTER);
      else {
        // Subtraction binds tighter than shift, so this is (height - 40) / 2; for height 320 the
        // logo centres at y 140.
        Draw.drawImage(g, Draw.getImage("/bbx/gamelogo.png"), width >> 1, height - 40 >> 1, Graphics.VCENTER | Graphics.HCENTER);
      }

      if (frameCounter < 10) {
        frameCounter += 1;
      } else if (!askSound) {
        frameCounter = 0;
        state = 111;
      } else {
        // The question sits above the soft-key images with a 7 pixel gap.
        int qy = height - Draw.getImage("/bbx/no.png").getHeight() - 7;
        Draw.drawImage(g, Draw.getImage("/bbx/soundask.png"), game.getCenterX(), qy, Graphics.BOTTOM | Graphics.HCENTER);
        Image image = null;
        // Without the divider image, three one-pixel coloured lines are drawn instead.
        if ((image = Draw.getImage("/bbx/xian.png")) != null)
          g.drawImage(Draw.getImage("/bbx/xian.png"), 0, qy + 3, Graphics.BOTTOM | Graphics.LEFT);
        else {
          g.setColor(12176844);
          g.drawLine(0, qy + 1, width, qy + 1);
          g.setColor(362688);
          g.drawLine(0, qy + 2, width, qy + 2);
          g.setColor(1130591);
          g.drawLine(0, qy + 3, width, qy + 3);
        }
        if (Game.getInstance().isSoftKeysSwapped()) {
          Draw.drawImage(g, Draw.getImage("/bbx/no.png"), 0, height - 2, Graphics.BOTTOM | Graphics.LEFT);
          Draw.drawImage(g, Draw.getImage("/bbx/yes.png"), width, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
          Draw.drawImage(g, Draw.getImage("/bbx/yes.png"), 0, height - 2, Graphics.BOTTOM | Graphics.LEFT);
          Draw.drawImage(g, Draw.getImage("/bbx/no.png"), width, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
      }

    }
    else
    {
      // Screens narrower than 129 pixels show logo0, logo1 and logo2 for 15 frames each; when
      // logoStage reaches 3 it is clamped back to 2, the cache is cleared and true is returned.
      if (width < 129)
      {
        Draw.fillScreen(g, 0);
        if ((++frameCounter == 15))
        {
          logoStage += 1;
          frameCounter = 0;
        }if (logoStage < 3) {
          g.drawImage(Draw.getImage("/bbx/logo" + logoStage + ".png"), width >> 1, height - 40 >> 1, Graphics.VCENTER | Graphics.HCENTER);
          return false;
        }logoStage = 2;
        frameCounter = 0;
        Draw.clearCache();
        System.gc();
        return true;
      }

      Draw.drawImage(g, Draw.getImage("/bbx/bg.png"), game.getCenterX(), game.getCenterY(), Graphics.VCENTER | Graphics.HCENTER);
      // Wider screens run three steps: 10 frames of a static trio, 25 frames of flicker, then the
      // final trio held 10 frames before returning true.
      switch (logoStage) {
        case 0:
          logoImages[0] = Draw.getImage("/bbx/logo2.png");
          logoImages[1] = Draw.getImage("/bbx/logo0.png");
          logoImages[2] = Draw.getImage("/bbx/logo1.png");
          frameCounter += 1;
          if (frameCounter == 10) {
            logoStage += 1;
            frameCounter = 0;

            // Shown only for the single frame that ends step 0; step 1 replaces them on the next
            // call.
            logoImages[0] = Draw.getImage("/bbx/logo50.png");
            logoImages[1] = Draw.getImage("/bbx/logo50.png");
            logoImages[2] = Draw.getImage("/bbx/logo50.png");
          }
          break;
        case 1:
          // Side images alternate between logo51 and logo52 by frameCounter parity, the middle in
          // opposite phase; the left settles on logo4 after frame 15, the middle on logo2 after
          // frame 20, and the right alternates for all 25.
          logoImages[0] = (frameCounter > 15 ? Draw.getImage("/bbx/logo4.png") 
              : Draw.getImage(new StringBuffer("/bbx/logo5").append(frameCounter % 2 + 1).append(".png").toString()));

          logoImages[1] = (frameCounter > 20 ? Draw.getImage("/bbx/logo2.png") 
              : Draw.getImage(new StringBuffer("/bbx/logo5").append((frameCounter + 1) % 2 + 1).append(".png").toString()));
          logoImages[2] = Draw.getImage(new StringBuffer("/bbx/logo5").append(frameCounter % 2 + 1).append(".png").toString());
          frameCounter += 1;
          if (frameCounter == 25) {
            logoStage += 1;
            frameCounter = 0;
          }
          break;
        case 2:
          logoImages[0] = Draw.getImage("/bbx/logo4.png");
          logoImages[1] = Draw.getImage("/bbx/logo2.png");
          logoImages[2] = Draw.getImage("/bbx/logo3.png");
      }

      // Horizontal gap between the three images, widened to 71 on screens exactly 240 or at least
      // 360 pixels wide.
      int px = 51;

      if ((width == 240) || (width >= 360)) {
        px = 71;
      }
      Draw.drawImage(g, logoImages[0], (width >> 1) - px, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
      Draw.drawImage(g, logoImages[1], width >> 1, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
      Draw.drawImage(g, logoImages[2], (width >> 1) + px, height >> 1, Graphics.VCENTER | Graphics.HCENTER);
      // Only the final step counts on; after 10 frames the images are released and true is
      // returned.
      if (logoStage == 2) {
        frameCounter += 1;

        if (frameCounter == 10) {
          Draw.clearCache();

          logoImages[0] = null;
          logoImages[1] = null;
          logoImages[2] = null;
          System.gc();
          return true;
        }
      }
    }

    return false;
  }
}
