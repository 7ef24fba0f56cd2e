/*
 * Keeps one shared set of game settings, created by getInstance on first use. The settings cover
 * screen size, the running MIDlet, frame delay, texts, the record store name and key codes,
 * together with the AudioPlayer that the sound switch is passed to. getAudioPlayer also creates
 * the instance when it is needed. Several getters return fixed values instead of stored ones.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class Game {
  private static Game instance;
  private int screenWidth;
  private int screenHeight;
  private boolean fullScreen;
  private MIDlet midlet;
  private int frameDelay;
  private boolean vibrationEnabled;
  private int splashTime;
  private String moreGamesUrl;
  private String helpText;
  private String aboutText;
  private String storeName;
  private int mode;
  private int style;
  private AudioPlayer audioPlayer = new AudioPlayer();
  // key codes in KeyMap's order: left, right, up, down, fire, left soft, right soft, star, pound
  private int[] keyCodes = { -3, -4, -1, -2, -5, -6, -7, Canvas.KEY_STAR, Canvas.KEY_POUND };

  public static Game getInstance() {
    // The instance is created on first call, and every later call returns that same object.
    if (instance == null)
      instance = new Game();
    return instance;
  }

  public static AudioPlayer getAudioPlayer() {
    return getInstance().audioPlayer;
  }

  /**
   * Screen size stays 0 until these setters run; Draw.fillScreen reads it.
   */
  public final void setScreenWidth(int width) {
    screenWidth = width;
  }

  public final int getScreenWidth() {
    return screenWidth;
  }

  public final void setScreenHeight(int height) {
    screenHeight = height;
  }

  public final int getScreenHeight() {
    return screenHeight;
  }

  public final int getCenterX() {
    // Halves by shift and rounds down: 321 gives 160.
    return screenWidth >> 1;
  }

  public final int getCenterY() {
    return screenHeight >> 1;
  }

  public final void setFullScreen(boolean flag) {
    fullScreen = flag;
  }

  public final void setMidlet(MIDlet midlet) {
    this.midlet = midlet;
  }

  public final MIDlet getMidlet() {
    return midlet;
  }

  public final void setSoundEnabled(boolean flag) {
    // The flag goes to the player and is not stored here.
    audioPlayer.setEnabled(flag);
  }

  public final void setFrameDelay(int delay) {
    frameDelay = delay;
  }

  public final int getFrameDelay() {
    return frameDelay;
  }

  public final void setVibrationEnabled(boolean flag) {
    vibrationEnabled = flag;
  }

  public final void setSplashTime(int time) {
    splashTime = time;
  }

  public final void setMoreGamesUrl(String url) {
    moreGamesUrl = url;
  }

  public final String getLink() {
    return moreGamesUrl;
  }

  public final boolean isMoreGamesEnabled() {
    // Both null and the empty string mean there is no link.
    return moreGamesUrl != null && moreGamesUrl.length() > 0;
  }

  public final void setHelpText(String text) {
    helpText = text;
  }

  public final String getHelpText() {
    return helpText;
  }

  public final void setAboutText(String text) {
    aboutText = text;
  }

  public final String getAboutText() {
    return aboutText;
  }

  public final void setStoreName(String name) {
    storeName = name;
  }

  public final String getStoreName() {
    return storeName;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }

  public final void setStyle(int style) {
    this.style = style;
  }

  public final Font getFont() {
    // Returns Draw's static font, the same object that a new Device starts with.
    return Draw.font;
  }

  public final int[] getKeyCodes() {
    // Returns the array itself, so changes a caller makes are seen by every later caller.
    return keyCodes;
  }

  public final boolean isDoubleBufferEnabled() {
    return true;
  }

  // memory use above which each frame collects garbage; 0: never
  public final int getMemoryLimit() {
    return 0;
  }

  public final boolean hasPointerSupport() {
    return false;
  }

  // "" lets GameCanvas draw its own text
  public final String getPauseText() {
    return "";
  }

  public final boolean isSoftKeysSwapped() {
    return false;
  }
}
