/*
 * Runs the game loop on its own thread and serves as the full-screen canvas that draws the current
 * MenuScreen scene. Key and pointer callbacks only OR bit masks into pending fields. Each loop
 * pass folds those masks into heldKeys and repeatKeys, paints synchronously, ticks the scene and
 * hands it the new keys. Hiding the canvas pauses play, which shows a prompt until a key or tap
 * arrives. The scene and the quit flag are static, so setScene and quit need no canvas reference.
 */
package unnamed;

import com.valroto.dishu.MenuScreen;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Runnable {

    private static int heldKeys = 0;        // key held between frames
    /**
     * Keys treated as still down: presses and repeats set bits, releases clear them during a pass,
     * and any keyReleased call wipes them all; while paused, any nonzero value resumes.
     */
    private static int repeatKeys = 0;      // key repeats
    private int pressedKeys = 0;        // key presses (cumulative)
    private int releasedKeys = 0;       // key releases (cumulative)

    private static MenuScreen scene;
    private static boolean quitting = false;

    private MIDlet midlet = null;
    private Image backBuffer = null;

    private boolean ready = false;

    private static int messageTimer = 0;
    private static int idleCounter = 0;
    private static long messageStartTime = 0L;

    private boolean paused = false;

    private Graphics backGraphics = null;

    private static boolean frameBusy;
    private static boolean tickFlag;

    /**
     * Rows of {mask, x, y, width, height} for findTouchRegion; allocated only when pointer input
     * is supported.
     */
    private int[][] touchRegions = null;
    private int touchHit = -1;

    public GameCanvas(MIDlet instance) {
        midlet = instance;

        this.setFullScreenMode(true);

        if (hasPointerEvents())
            touchRegions = new int[5][5];

        // Without a back buffer, paint draws straight to the screen Graphics.
        if (Game.getInstance().isDoubleBufferEnabled() && this.isDoubleBuffered()) {
            backBuffer = Image.createImage( Game.getInstance().getScreenWidth(),  Game.getInstance().getScreenHeight());
            backGraphics = backBuffer.getGraphics();
        }

    }

    /**
     * Runs one pass per frame until quit() sets quitting; any exception ends the loop and is
     * printed.
     */
    public final void run() {

        long beginTime = 0;

        try {
            while (!quitting) {
                beginTime = System.currentTimeMillis();

                tickFlag = false;
                frameBusy = false;

                // The pending masks are copied before being zeroed, so input arriving mid-pass is
                // kept for the next pass. Example: key 5 pressed and released before a pass gives
                // heldKeys=32, and repeatKeys gains 32 then loses it.
                heldKeys = pressedKeys;     // key is held
                repeatKeys |= pressedKeys;
                repeatKeys &= ~releasedKeys;
                pressedKeys = releasedKeys = 0;

                if (scene != null) {
                    // serviceRepaints waits for paint, so each frame shows the state from before
                    // this pass's tick.
                    this.repaint();
                    this.serviceRepaints();

                    // update the gamestate
                    if (!paused) {
                        if (scene != null) {
                            scene.tick();
                        }
                    }

                    // check for pause and input
                    if (paused) {
                        if (repeatKeys != 0) {
                            setPaused(false);
                        }
                    } else {
                        if (heldKeys != 0) {
                            scene.handleKeys(heldKeys);
                        }
                    }
                }

                // True only if a callback fired during this pass, since the fields were zeroed
                // above; the sleep is then skipped.
                boolean inputEvents = (pressedKeys != 0 || releasedKeys != 0);
                if (!inputEvents) {

                    // A positive limit requests garbage collection when used heap (total minus
                    // free) exceeds it; zero or less disables the check.
                    if (Game.getInstance().getMemoryLimit() > 0 && Runtime.getRuntime().totalMemory()
                            - Runtime.getRuntime().freeMemory() > Game.getInstance().getMemoryLimit())
                        System.gc(); // free memory

                    // sleep for the rest of the frame time
                    long interval = Game.getInstance().getFrameDelay() - (System.currentTimeMillis() - beginTime);
                    // Example: a 50 ms frame delay after 20 ms of work sleeps 30 ms; after 60 ms
                    // it still sleeps 1 ms.
                    if (interval > 0) {
                        Thread.sleep(interval);
                    } else {
                        Thread.sleep(1);
                    }
                }
            }

            Thread.sleep(500);

            Game.getAudioPlayer().stop();
            midlet.notifyDestroyed();

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Unmapped keys give mask 0, so ORing them changes nothing.
     */
    protected final void keyPressed(int keyCode) {
        int keyMask = mapKeyCode(keyCode);
        pressedKeys |= keyMask;
    }

    protected final void keyRepeated(int keyCode) {
        int keyMask = mapKeyCode(keyCode);
        repeatKeys |= keyMask;
    }

    protected final void keyReleased(int keyCode) {
        int keyMask = mapKeyCode(keyCode);
        releasedKeys |= keyMask;

        // cancel a repeated key event
        if (repeatKeys != 0) {
            repeatKeys = 0;
        }
    }

    /**
     * Both branches clear to black and draw the pause prompt or the scene; only the buffered
     * branch copies the result to the screen.
     */
    public final void paint(Graphics g) {
        if (this.backBuffer != null) {
            backGraphics.setColor(0);
            backGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());

            backGraphics.setFont(Game.getInstance().getFont());
            if (this.paused) {
                drawPauseScreen(this.backGraphics);
            } else {
                if (this.scene != null) {
                    this.scene.drawScreen(this.backGraphics);
                }
            }
            // The timer drops by one for each second elapsed between repaints, so 3 reaches 0
            // after a bit over three seconds.
            if (messageTimer > 0) {
                if (System.currentTimeMillis() - messageStartTime > 1000L) {
                    messageTimer--;
                    messageStartTime = System.currentTimeMillis();
                }
                Draw.random(0, 1);
                g.drawImage(this.backBuffer, 0, 0, 0);
            } else {
                g.drawImage(this.backBuffer, 0, 0, 0);
            }
        } else if (this.backBuffer == null) {
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setFont(Game.getInstance().getFont());
            if (this.paused) {
                drawPauseScreen(g);
            } else {
                if (this.scene != null) {
                    this.scene.drawScreen(g);
                }
            }
            if (messageTimer > 0) {
                if (System.currentTimeMillis() - messageStartTime > 1000L) {
                    messageTimer--;
                    messageStartTime = System.currentTimeMillis();
                }
                Draw.random(0, 1);
                g.translate(0, 0);
            } else {
                g.translate(0, 0);
            }
        }
    }

    private void drawPauseScreen(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0,  Game.getInstance().getScreenWidth(),  Game.getInstance().getScreenHeight());
        g.setColor(0x00ff0000);
        g.setFont(Game.getInstance().getFont());
        // An empty pause text selects a built-in prompt that depends on pointer support.
        if (Game.getInstance().getPauseText().equals("")) {
            if (hasPointerEvents())
                g.drawString("点击屏幕继续",  Game.getInstance().getScreenWidth() >> 1,  Game.getInstance().getScreenHeight() >> 1, Graphics.TOP
                        | Graphics.HCENTER);
            else
                g.drawString("按任意键继续",  Game.getInstance().getScreenWidth() >> 1,  Game.getInstance().getScreenHeight() >> 1, Graphics.TOP
                        | Graphics.HCENTER);
        } else {
            g.drawString( Game.getInstance().getPauseText(),  Game.getInstance().getScreenWidth() >> 1,  Game.getInstance().getScreenHeight() >> 1, Graphics.TOP
                    | Graphics.HCENTER);
        }
    }

    /**
     * The loop reads this on its next pass; null stops painting, ticking and key delivery.
     */
    public static void setScene(MenuScreen cc) {
        scene = cc;
    }

    protected final void pointerReleased(int x, int y) {
        if (paused)
            setPaused(false);
        else {
            if (touchRegions != null) {
                int keyMask = findTouchRegion(x, y);
                // touchHit is not reset on a miss, so a later miss ORs in mask 0, which has no
                // effect.
                if (touchHit != -1) {
                    releasedKeys |= keyMask;
                }
            }
        }
    }

    public static void quit() {
        quitting = true;
    }

    public final void pointerPressed(int x, int y) {
        if (paused)
            setPaused(false);
        else {
            if (touchRegions != null) {
                int keyMask = findTouchRegion(x, y);
                if (touchHit != -1) {
                    pressedKeys |= keyMask;
                }
            }
        }
    }

    /**
     * Returns a single-bit mask so keys combine in one int; KEY_NUM5 or 103 both give 32. The
     * fixed cases are checked first, so a KeyMap code equal to one of them gets the fixed mask.
     */
    private static int mapKeyCode(int keyCode) {
        // default key assignments
        switch (keyCode) {
            case KEY_NUM1:
            case 114:
                return 2;
            case KEY_NUM2:
            case 116:
                return 4;
            case KEY_NUM3:
            case 121:
                return 8;
            case KEY_NUM4:
            case 102:
                return 16;
            case KEY_NUM5:
            case 103:
                return 32;
            case KEY_NUM6:
            case 104:
                return 64;
            case KEY_NUM7:
            case 118:
                return 128;
            case KEY_NUM8:
            case 98:
                return 256;
            case KEY_NUM9:
            case 110:
                return 512;
            case KEY_STAR:
            case 117:
                return 262144;
            case KEY_NUM0:
            case 109:
                return 1;
            case KEY_POUND:
            case 106:
                return 524288;
        }

        // handle user redefined keys
        if (keyCode == KeyMap.keyLeft)
            return 1024;
        if (keyCode == KeyMap.keyRight)
            return 2048;
        if (keyCode == KeyMap.keyUp)
            return 4096;
        if (keyCode == KeyMap.keyDown)
            return 8192;
        if (keyCode == KeyMap.keyFire)
            return 16384;
        if (keyCode == KeyMap.keySoftLeft)
            return 32768;
        if (keyCode == KeyMap.keySoftRight)
            return 65536;
        if (keyCode == KeyMap.keyStar)
            return 1048576;
        if (keyCode == KeyMap.keyPound)
            return 2097152;
        return 0;
    }

    protected final void showNotify() {
        super.showNotify();

    }

    protected final void hideNotify() {
        super.hideNotify();

        // showNotify does not resume, so play continues only after a key or tap.
        setPaused(true);
    }

    public final boolean hasPointerEvents() {
        return Game.getInstance().hasPointerSupport();
    }

    /**
     * Audio changes only on a real change with a scene set: resuming loops /bg.mid (count -1),
     * pausing stops looping audio.
     */
    public final void setPaused(boolean yes) {

        if (paused != yes) {
            paused = yes;

            if (scene != null) {
                if (!paused) {
                    Game.getAudioPlayer().play("/bg.mid", -1);
                } else {
                    Game.getAudioPlayer().stopIfLooping();
                }
            }
        }

        // Clearing every mask, even when the state is unchanged, keeps the resuming key from
        // reaching the scene.
        pressedKeys = releasedKeys = heldKeys = repeatKeys = 0;
    }

    /**
     * Rows are scanned from last to first, so the later of two overlapping rows wins. Edges are
     * inclusive: {4, 10, 20, 30, 40} matches x 10..40 and y 20..60 and returns 4.
     */
    private int findTouchRegion(int x, int y) {
        if (touchRegions == null)
            return 0;

        for (int i = touchRegions.length - 1; i >= 0; --i) {
            if (x >= touchRegions[i][1] && y >= touchRegions[i][2] && x <= touchRegions[i][1] + touchRegions[i][3] && y <= touchRegions[i][2] + touchRegions[i][4]) {
                touchHit = i;
                return touchRegions[i][0];
            }
        }
        return 0;
    }
}
