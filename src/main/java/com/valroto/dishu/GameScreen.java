/*
 * Runs the game's screen flow as a state machine on the inherited state byte. setState prepares
 * each state, drawScreen paints it, handleKeys moves between states, and tick advances loading and
 * gameplay. Play itself is handed to a PlayScreen built with this object. Once the panel's state
 * goes above zero, the screen switches to result view 21, which draws and reacts to whatever
 * setResult stored. levelIndex, the panel's timed flag and the HighScores tables tie together the
 * level map, the loading bar, play and results.
 */
package com.valroto.dishu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Device;
import unnamed.Draw;
import unnamed.Game;
import unnamed.GameCanvas;

public class GameScreen extends MenuScreen {
    /**
     * True while the pause menu replaces play in state 14. Sound and help screens opened from that
     * menu check it so they can return to play instead of the main menu.
     */
    private boolean paused;
    private PlayScreen panel;
    /**
     * Loading bar percentage from 0 to 100. setState(13) resets it, and tick raises it in steps of
     * 10.
     */
    private int loadProgress;
    /**
     * Selected level on the map. It indexes Texts.levelPositions, HighScores.passScores and the
     * rows of the scores table. The map keys keep it within 0 and levelPositions.length - 1.
     */
    private int levelIndex;
    /**
     * Outcome shown in state 21, where 1, 2 and 3 choose the caption row and the key handling. It
     * stays -1 until setResult is called.
     */
    private int resultType;
    /**
     * Time in milliseconds of the last throttled update in tick, compared against a 1500 ms gap.
     */
    private long lastTick;
    /**
     * Main menu entries. Each value is both the row drawn from /menufont.png and the case chosen
     * in handleKeys. menuIndex indexes this array, not the values.
     */
    private int[] menuItems = {0, 1, 2, 3, 4, 8};
    private int menuIndex = 0;
    /**
     * Pause menu entries. Each value is a row of /pausew.png and a case in the pause switch, so 5
     * draws the sixth row.
     */
    private int[] pauseItems = {0, 1, 2, 5};
    private int pauseIndex = 0;
    private int page;
    /**
     * Two help paragraphs shown one after another in a banner at the start of level 0.
     * showHelpText walks through them with helpIndex.
     */
    private static String[] helpTexts = {"可恶的老鼠，到处都是，我来教大家如何消灭他们吧！老鼠们都很狡猾，他们会从不同的洞里面窜出来，这个时候是消灭他们的最好时机。", "咳！~爷爷还是让我来介绍操作方法吧！大家可以在老鼠露出头来的时候，按“1、2、3、4、5、6、7、8、9”键，用锤子消灭他们。\n有时候洞中会出现不少谷物和垃圾，大家要分清楚哦，不然要吃苦头的。"};
    /**
     * Position of the next help paragraph, or -1 when no help banner is shown. While it is not -1,
     * play updates in tick are held back and confirm keys only advance the help.
     */
    public int helpIndex;
    /**
     * Frame counter for intro state 38. It goes up by 2 per drawn frame and resets when the intro
     * ends.
     */
    private int introFrame;
    private HighScores highScores;

    /**
     * Starts in state 7, the sound prompt. That state touches neither panel nor textPanel, so
     * creating the panel after setState is fine. Any state that reads panel needs it to exist
     * first.
     */
    public GameScreen() {
        this.paused = false;
        this.panel = null;
        this.page = 0;
        this.loadProgress = 0;
        this.levelIndex = 0;
        this.resultType = -1;
        this.helpIndex = 0;
        this.introFrame = 0;
        this.lastTick = 0L;
        this.highScores = HighScores.getInstance();
        setState((byte) 7);
        this.panel = new PlayScreen(this);
    }

    /**
     * Sets the state and does that state's one-time setup, so later drawScreen and tick calls find
     * their text or counters ready. Every call ends with Draw.clearCache and System.gc, whatever
     * the state.
     */
    public final void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case 4:
                // Creates the text panel lazily, which lets help and about share one instance.
                // Both then reuse the same layout box: 20 px margins, top at 40, height
                // screenHeight - 60.
                if (this.textPanel == null) {
                    this.textPanel = new Device();
                }
                this.textPanel.setText(this.game.getHelpText(), Draw.font, 20, 40, this.screenWidth - 40, this.screenHeight - 60, 0);
                this.textPanel.setColor(0);
                break;
            case 5:
                if (this.textPanel == null) {
                    this.textPanel = new Device();
                }
                this.textPanel.setText(this.game.getAboutText(), Draw.font, 20, 40, this.screenWidth - 40, this.screenHeight - 60, 0);
                this.textPanel.setColor(0);
                break;
            case 13:
                // Resetting here makes every entry into loading start the bar at 0%. tick then
                // needs eleven calls to reach state 14: ten steps of +10, then the call that sees
                // 100.
                this.loadProgress = 0;
                break;
            case 14:
                // The first level starts with the help texts
                if (this.panel.getLevel() == 0) {
                    this.helpIndex = 0;
                    showHelpText();
                    break;
                }
                if (this.panel.isTimed()) {
                    // Timed play shows the pass score for the selected level. Untimed play shows
                    // the best score kept in row 10 of the scores table.
                    showMessage(new StringBuffer("本关卡过关分数：").append(HighScores.passScores[this.levelIndex]).toString(), 1);
                } else {
                    showMessage(new StringBuffer("当前最高纪录：").append(HighScores.getInstance().getScores()[10][1]).toString(), 1);
                }
                this.helpIndex = -1;
                break;
            case 18:
                showMoreGames();
                break;
            case 101:
                showPage(0);
                break;
        }
        Draw.clearCache();
        System.gc();
    }

    /**
     * Resetting pauseIndex opens the pause menu on its first entry every time. Any open exit
     * dialog is also hidden.
     */
    private void setPaused(boolean p) {
        this.paused = p;
        this.pauseIndex = 0;
        showExitDialog(false);
    }

    /**
     * Paints the current state. A pending message is drawn over any state by paintMenu at the end.
     */
    public final void drawScreen(Graphics g) {
        switch (this.state) {
            case 1:
                // drawSplash returning true ends the splash. Background music then starts with -1
                // passed as the repeat count, and the cover screen follows.
                if (drawSplash(g, true)) {
                    Game.getAudioPlayer().play("/bg.mid", -1);
                    setState((byte) 2);
                }
                break;
            case 2:
                Draw.drawImage(g, Draw.getImage("/cover.png"), 0, 0, 0);
                // The prompt is drawn only on frames where the random value is above zero, which
                // makes it flicker. Its text depends on whether the canvas reports pointer events.
                if (Draw.random(0, 3) > 0) {
                    g.setFont(Draw.font);
                    g.setColor(16711680);
                    g.drawString(GameMidlet.getCanvas().hasPointerEvents() ? "点击屏幕继续" : "按任意键继续", this.screenWidth / 2, this.screenHeight - 30, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;
            case 3: {
                // While the exit dialog is up, it replaces the menu drawing entirely.
                if (isExitDialogShown()) {
                    drawExitDialog(g);
                    break;
                }
                Draw.drawBackground(g, "/cover.png");
                int yPos = this.screenHeight - 50;
                Draw.drawImage(g, Draw.getImage("/menubg.png"), this.game.getCenterX(), yPos + 1, Graphics.VCENTER | Graphics.HCENTER);
                // Only the selected entry is drawn, with arrows on both sides. Up and down in
                // handleKeys cycle through menuItems.
                drawMenuItem(g, this.menuItems[this.menuIndex], this.screenWidth >> 1, yPos);
                drawArrows(g, this.screenWidth >> 1, yPos - 3, 100, true);
                break;
            }
            case 4:
                drawPauseBackground(g);
                this.textPanel.paint(g);
                drawSoundButtons(g);
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;
            case 5:
                drawPauseBackground(g);
                this.textPanel.paint(g);
                drawSoundButtons(g);
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;
            case 7:
                drawPauseBackground(g);
                // Sound prompt. Its soft keys come from drawPauseBackground, and its answer is
                // handled in handleKeys case 7.
                Draw.drawImage(g, Draw.getImage("/sound.png"), this.screenWidth >> 1, (this.screenHeight >> 1) - 20, Graphics.TOP | Graphics.HCENTER);
                break;
            case 13: {
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                Draw.drawBackground(g, "/screen0.png");
                Image img = Draw.getImage("/process.png");
                int i = img.getWidth();
                Draw.drawImage(g, img, (this.screenWidth - i) / 2, 150, 0);
                img = Draw.getImage("/process1.png");
                int imgWidth = img.getWidth();
                // The filled part of the bar scales with loadProgress across imgWidth - 2 pixels.
                // For example, 50% on a 102 px image shows a 50 px slice.
                Draw.drawRegion(g, img, 0, 0, (this.loadProgress * (imgWidth - 2)) / 100, img.getHeight(), 0, (this.screenWidth - imgWidth) / 2, 150, 0);
                g.setColor(16777215);
                g.setFont(Game.getInstance().getFont());
                g.drawString(new StringBuffer(String.valueOf(this.loadProgress)).append("% 载入中。。。").toString(), this.screenWidth >> 1, 145, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            }
            case 14:
                // The pause menu replaces the scene instead of overlaying it.
                if (this.paused) {
                    drawPauseMenu(g);
                } else {
                    this.panel.renderScene(g);
                    // helpIndex has already been advanced by showHelpText, so the portrait file
                    // number is one past the paragraph shown. Paragraph 0 pairs with /touxi1.png.
                    if (this.helpIndex != -1) {
                        Image banner = Draw.getImage("/banner.png");
                        // The banner sits 26 px above the bottom edge. The portrait is anchored by
                        // its bottom edge to the banner's top.
                        int y = (this.screenHeight - banner.getHeight()) - 26;
                        Draw.drawImage(g, Draw.getImage(new StringBuffer("/touxi").append(this.helpIndex).append(".png").toString()), 0, y, Graphics.BOTTOM | Graphics.LEFT);
                        Draw.drawImage(g, banner, 0, y, 0);
                        this.textPanel.setPosition(5, y + 10);
                        this.textPanel.paint(g);
                        drawSoftKeys(g, (byte) 6, (byte) -1);
                    } else {
                        drawSoftKeys(g, (byte) 2, (byte) -1);
                    }
                }
                if (getChoice() >= 0) {
                    paintMenu(g);
                }
                // A panel state above zero means the level has ended, so drawing switches to the
                // result view. The check runs on every frame, even while paused.
                if (this.panel.getState() > 0) {
                    setState((byte) 21);
                }
                break;
            case 16: {
                Draw.drawImage(g, Draw.getImage("/map.png"), 0, 0, 0);
                int[][] scores = this.highScores.getScores();
                // Every level gets a base marker. Levels whose scores row has a positive first
                // entry also get the marker from /g1.png and the number from the row's second
                // entry.
                for (int i = 0; i < Texts.levelPositions.length; i++) {
                    Draw.drawImage(g, Draw.getImage("/g0.png"), Texts.levelPositions[i][0], Texts.levelPositions[i][1], Graphics.VCENTER | Graphics.HCENTER);
                    if (scores[i][0] > 0) {
                        Draw.drawImage(g, Draw.getImage("/g1.png"), Texts.levelPositions[i][0], Texts.levelPositions[i][1], Graphics.VCENTER | Graphics.HCENTER);
                        Draw.drawNumber(g, Draw.getImage("/num2.png"), false, scores[i][1], Texts.levelPositions[i][0], Texts.levelPositions[i][1] - 10, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
                // The flag marks levelIndex and jitters vertically by the random offset.
                Draw.drawImage(g, Draw.getImage("/flag.png"), Texts.levelPositions[this.levelIndex][0], Texts.levelPositions[this.levelIndex][1] - Draw.random(0, 1), 0);
                drawSoftKeys(g, (byte) 0, (byte) 1);
                paintMenu(g);
                break;
            }
            case 18:
                drawExitMenu(g);
                break;
            case 21: {
                this.panel.renderScene(g);
                int cntX = this.screenWidth >> 1;
                Draw.drawImage(g, Draw.getImage("/tipbg.png"), cntX, 90, Graphics.TOP | Graphics.HCENTER);
                Image tipimg = Draw.getImage("/overw.png");
                int tipWidth = tipimg.getWidth();
                // /overw.png stacks three captions. resultType 1 takes row 0, 2 takes row 2 and 3
                // takes row 1.
                int partHeight = tipimg.getHeight() / 3;
                int i = 0;
                switch (this.resultType) {
                    case 1:
                        i = 0;
                        // For the pass-score lines, resultType 1 and 2 index passScores by the
                        // panel's level, not by levelIndex.
                        g.drawString(new StringBuffer("过关分数：").append(HighScores.passScores[this.panel.getLevel()]).toString(), cntX, 135, Graphics.TOP | Graphics.HCENTER);
                        g.drawString(new StringBuffer("得分：").append(this.panel.getScore()).toString(), cntX, 150, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 2:
                        i = 2;
                        g.drawString(new StringBuffer("过关分数：").append(HighScores.passScores[this.panel.getLevel()]).toString(), cntX, 130, Graphics.TOP | Graphics.HCENTER);
                        g.drawString(new StringBuffer("当前得分：").append(this.panel.getScore()).toString(), cntX, 150, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 3:
                        i = 1;
                        g.drawString(new StringBuffer("最高分：").append(HighScores.getInstance().getScores()[10][1]).toString(), cntX, 130, Graphics.TOP | Graphics.HCENTER);
                        g.drawString(new StringBuffer("得分：").append(this.panel.getScore()).toString(), cntX, 150, Graphics.TOP | Graphics.HCENTER);
                        break;
                }
                Draw.drawRegion(g, tipimg, 0, partHeight * i, tipWidth, partHeight, 0, cntX, 95, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(g, (byte) 6, (byte) 1);
                break;
            }
            case 38: {
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(16777215);
                g.drawString("跳过", 0, this.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
                int h;
                // The intro runs in three phases. Up to frame 60 it draws the /cg2.png layer, from
                // 60 to 120 it draws /cg21.png, and after 120 it shows /startamin.png until frame
                // 180.
                if (this.introFrame > 120) {
                    Draw.drawImage(g, Draw.getImage("/startamin.png"), this.screenWidth >> 1, this.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    h = Draw.getImage("/cg2.png").getHeight();
                    if (this.introFrame < 60) {
                        g.drawImage(Draw.getImage("/cg2.png"), 100, 66, 0);
                    } else {
                        g.drawImage(Draw.getImage("/cg21.png"), 100, 66, 0);
                        if (this.introFrame < 70) {
                            // For ten frames /cg2.png slides 20 px right and 5 px up per frame. At
                            // introFrame 64 it is drawn at (180, 46).
                            g.drawImage(Draw.getImage("/cg2.png"), 100 + (this.introFrame - 60) * 20, 66 - ((this.introFrame - 60) * 5), 0);
                        }
                    }
                    Image cg1 = Draw.getImage("/cg1.png");
                    int cg1h = cg1.getHeight();
                    // The scroll offset wraps with the height of /cg2.png, not /cg1.png. The strip
                    // is drawn only while the offset is inside /cg1.png.
                    int offset = this.introFrame % h;
                    if (offset < cg1h) {
                        Draw.drawRegion(g, cg1, 0, offset, cg1.getWidth(), cg1h - offset, 0, 100, 66, Graphics.TOP | Graphics.RIGHT);
                        // The second slice wraps the strip, continuing from the top of the image
                        // directly below the first slice.
                        Draw.drawRegion(g, cg1, 0, 0, cg1.getWidth(), h - (cg1h - offset), 0, 100, (66 + cg1h) - offset, Graphics.TOP | Graphics.RIGHT);
                    }
                }
                // Stepping by 2 means the intro leaves for the level map after 91 drawn frames.
                // The key with mask 32768 skips it sooner.
                this.introFrame += 2;
                if (this.introFrame > 180) {
                    setState((byte) 16);
                    this.introFrame = 0;
                }
                break;
            }
            case 101: {
                Draw.fillScreen(g, 0);
                // Story page images stop at x2.png, so pages 2 and 3 share a background. The text
                // is placed right below the image.
                Image bg = Draw.getImage(new StringBuffer("/xumu/x").append(this.page > 2 ? 2 : this.page).append(".png").toString());
                Draw.drawImage(g, bg, this.screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                this.textPanel.setPosition(20, bg.getHeight());
                this.textPanel.paint(g);
                drawSoftKeys(g, (byte) 6, (byte) -1);
                break;
            }
        }
        if (getChoice() != -1) {
            paintMenu(g);
        }
    }

    /**
     * Sends a key to the current state. Most branches test it against masks through Draw.isKey and
     * return after the first one that matches.
     */
    public final void handleKeys(int key) {
        switch (this.state) {
            case 1:
                handleKey(key);
                return;
            case 2:
                if (key != 0) {
                    // Any non-zero key leaves the cover for the story pages in state 101.
                    setState((byte) 101);
                }
                return;
            case 3:
                if (isExitDialogShown()) {
                    if (Draw.isKey(key, 32768)) {
                        GameMidlet.quit();
                        return;
                    } else if (Draw.isKey(key, 65536)) {
                        showExitDialog(false);
                        return;
                    }
                } else {
                    if (Draw.isKey(key, 4112)) {
                        // Adding the length before the modulo keeps the index non-negative. From
                        // index 0 with six entries, (0 - 1 + 6) % 6 gives 5.
                        this.menuIndex = ((this.menuIndex - 1) + this.menuItems.length) % this.menuItems.length;
                        return;
                    }
                    if (Draw.isKey(key, 8256)) {
                        this.menuIndex = (this.menuIndex + 1) % this.menuItems.length;
                        return;
                    }
                    if (Draw.isKey(key, 49184)) {
                        switch (this.menuItems[this.menuIndex]) {
                            case 0:
                                // Entry 0 turns timed mode on and opens the level map. Entry 1
                                // turns it off and goes straight to loading with whatever level
                                // the panel already holds.
                                this.panel.setTimed(true);
                                setState((byte) 16);
                                break;
                            case 1:
                                this.panel.setTimed(false);
                                setState((byte) 13);
                                break;
                            case 2:
                                setState((byte) 7);
                                break;
                            case 3:
                                setState((byte) 4);
                                break;
                            case 4:
                                setState((byte) 5);
                                break;
                            case 7:
                                launchUrl(this.game.getLink(), true);
                                break;
                            case 8:
                                showExitDialog(true);
                                break;
                        }
                    }
                }
                return;
            case 4:
                if (Draw.isKey(key, 1028)) {
                    this.textPanel.scrollUp();
                    return;
                }
                if (Draw.isKey(key, 2304)) {
                    this.textPanel.scrollDown();
                    return;
                } else if (Draw.isKey(key, 65536)) {
                    // When paused, the state is assigned directly so that setState(14) does not
                    // run again. That would restart the level-start help or message.
                    this.textPanel.reset();
                    if (this.paused) {
                        this.state = 14;
                        return;
                    } else {
                        setState((byte) 3);
                        return;
                    }
                } else {
                    return;
                }
            case 5:
                if (Draw.isKey(key, 1028)) {
                    this.textPanel.scrollUp();
                    return;
                }
                if (Draw.isKey(key, 2304)) {
                    this.textPanel.scrollDown();
                    return;
                } else if (Draw.isKey(key, 65536)) {
                    setState((byte) 3);
                    this.textPanel.reset();
                    return;
                } else {
                    return;
                }
            case 7:
                if (Draw.isKey(key, 32768)) {
                    // The mask 32768 key turns audio on and restarts the looping music. The mask
                    // 65536 key turns it off. Either way the screen returns to paused play or the
                    // main menu.
                    Game.getAudioPlayer().setEnabled(true);
                    Game.getAudioPlayer().play("/bg.mid", -1);
                    if (this.paused) {
                        this.state = 14;
                        return;
                    } else {
                        setState((byte) 3);
                        return;
                    }
                } else if (Draw.isKey(key, 65536)) {
                    Game.getAudioPlayer().setEnabled(false);
                    Game.getAudioPlayer().stop();
                    if (this.paused) {
                        this.state = 14;
                        return;
                    } else {
                        setState((byte) 3);
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                // Key handling has a fixed priority. An open message comes first, then the pause
                // menu, then help paging, then the pause key, and only then does the key go to the
                // panel.
                if (getChoice() >= 0) {
                    // Message 4 is the "return to main menu" confirmation
                    if (getChoice() != 4) {
                        if (Draw.isKey(key, 49184)) {
                            closeMessage();
                            return;
                        }
                        return;
                    } else if (Draw.isKey(key, 49184)) {
                        // Confirming message 4 unpauses, switches to state 21, then to state 3,
                        // and closes the message, returning to the main menu.
                        setPaused(false);
                        setState((byte) 21);
                        setState((byte) 3);
                        closeMessage();
                        return;
                    } else if (Draw.isKey(key, 65536)) {
                        closeMessage();
                        return;
                    } else {
                        return;
                    }
                } else if (this.paused) {
                    if (Draw.isKey(key, 2304)) {
                        // Pause navigation wraps both ways. From the last of the four entries it
                        // goes to 0, and from 0 to 3.
                        this.pauseIndex = this.pauseIndex == this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1;
                        return;
                    } else if (Draw.isKey(key, 1028)) {
                        this.pauseIndex = this.pauseIndex == 0 ? this.pauseItems.length - 1 : this.pauseIndex - 1;
                        return;
                    } else if (Draw.isKey(key, 16416)) {
                        switch (this.pauseItems[this.pauseIndex]) {
                            case 0:
                                setPaused(false);
                                return;
                            case 1:
                                setState((byte) 7);
                                return;
                            case 2:
                                setState((byte) 4);
                                return;
                            case 5:
                                showMessage("确定要返回主菜单吗？", 4);
                                return;
                            default:
                                return;
                        }
                    } else {
                        return;
                    }
                } else if (this.helpIndex != -1) {
                    if (Draw.isKey(key, 49184)) {
                        showHelpText();
                        return;
                    }
                    return;
                } else if (Draw.isKey(key, 32768)) {
                    setPaused(true);
                    return;
                } else {
                    this.panel.onKeyPressed(key);
                    return;
                }
            case 16:
                // When no message is open, the map keys move levelIndex within bounds, confirm
                // starts the level and back returns to the main menu. Otherwise, confirm only
                // closes the message.
                if (getChoice() <= 0) {
                    if (Draw.isKey(key, 5140)) {
                        if (this.levelIndex < Texts.levelPositions.length - 1) {
                            this.levelIndex++;
                        }
                    } else if (Draw.isKey(key, 10560)) {
                        if (this.levelIndex > 0) {
                            this.levelIndex--;
                        }
                    } else if (Draw.isKey(key, 49184)) {
                        // A level whose scores row has a first entry of 0 cannot be picked. It
                        // shows a message instead of loading.
                        if (this.highScores.getScores()[this.levelIndex][0] == 0) {
                            showMessage("关卡尚未开通", 1);
                            return;
                        }
                        this.panel.setLevel((byte) this.levelIndex);
                        setState((byte) 13);
                    } else if (Draw.isKey(key, 65536)) {
                        setState((byte) 3);
                    }
                } else if (Draw.isKey(key, 49184)) {
                    closeMessage();
                }
                return;
            case 18:
                if (Draw.isKey(key, 32768)) {
                    launchUrl(this.game.getLink(), true);
                    return;
                } else if (Draw.isKey(key, 65536)) {
                    GameCanvas.quit();
                    return;
                } else {
                    return;
                }
            case 21:
                switch (this.resultType) {
                    case 1:
                        if (Draw.isKey(key, 65536)) {
                            setState((byte) 16);
                            return;
                        } else if (Draw.isKey(key, 32768)) {
                            // In timed mode, continuing moves to the next level, up to index 9,
                            // and then loads it. In untimed mode it reloads without changing
                            // level.
                            if (this.panel.isTimed()) {
                                if (this.levelIndex + 1 < 10) {
                                    this.levelIndex++;
                                }
                                this.panel.setLevel((byte) this.levelIndex);
                            } else {
                                this.panel.setTimed(false);
                            }
                            setState((byte) 13);
                            return;
                        } else {
                            return;
                        }
                    case 2:
                        if (Draw.isKey(key, 32768)) {
                            setState((byte) 13);
                            return;
                        } else if (Draw.isKey(key, 65536)) {
                            setState((byte) 16);
                            return;
                        } else {
                            return;
                        }
                    case 3:
                        if (Draw.isKey(key, 32768)) {
                            setState((byte) 13);
                            return;
                        } else if (Draw.isKey(key, 65536)) {
                            setState((byte) 3);
                            return;
                        } else {
                            return;
                        }
                    default:
                        return;
                }
            case 38:
                if (Draw.isKey(key, 32768)) {
                    setState((byte) 16);
                    this.introFrame = 0;
                    return;
                }
                return;
            case 40:
                if (Draw.isKey(key, 65536)) {
                    if (this.paused) {
                        this.state = 14;
                        return;
                    }
                    setState((byte) 3);
                }
                return;
            case 101:
                if (Draw.isKey(key, 49184)) {
                    // Page 3 is the last story page, and confirming on it opens the main menu.
                    if (this.page == 3) {
                        setState((byte) 3);
                        return;
                    } else {
                        showPage(this.page + 1);
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Shows story page l in a fixed text box under the page image. An index past the last of
     * Texts.messages goes to the main menu instead.
     */
    private void showPage(int l) {
        this.page = l;
        if (this.page > Texts.messages.length - 1) {
            setState((byte) 3);
            return;
        }
        this.textPanel.setText(Texts.messages[l], Draw.font, 20, 175, this.screenWidth - 40, 100, 0);
        this.textPanel.setColor(16777215);
        this.textPanel.setStyle(1);
        this.textPanel.setLineSpacing(2);
    }

    /**
     * Called repeatedly. Loading advances one step per call. Play gets one panel.update per call
     * while no message or help is shown, plus an extra throttled update at most every 1500 ms.
     */
    public final void tick() {
        if (System.currentTimeMillis() - this.lastTick >= 1500) {
            this.lastTick = System.currentTimeMillis();
            switch (this.state) {
                case 14:
                    // The throttled update skips only the paused check. It runs even while a
                    // message or help banner holds back the per-call update below.
                    if (!this.paused) {
                        this.panel.update();
                    }
                    break;
            }
        }
        switch (this.state) {
            case 13:
                // startLevel runs on every loading step, not only once, for all eleven calls until
                // the state changes.
                this.panel.startLevel();
                if (this.loadProgress < 100) {
                    this.loadProgress += 10;
                    return;
                }
                this.loadProgress = 100;
                setState((byte) 14);
                return;
            case 14:
                // Play is frozen while a message is open or help paragraphs remain.
                if (getChoice() != -1 || this.helpIndex != -1) {
                    return;
                }
                if (!this.paused) {
                    this.panel.update();
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void drawPauseMenu(Graphics g) {
        Draw.drawImage(g, Draw.getImage("/pause.png"), 0, 0, 0);
        int x = this.screenWidth >> 1;
        int y = 45;
        // Draws all pause entries 30 px apart from y = 45. The item value chooses the row, so the
        // layout holds as long as values stay below 6.
        for (int i = 0; i < this.pauseItems.length; i++) {
            int item = this.pauseItems[i];
            boolean selected = i == this.pauseIndex;
            Image font = Draw.getImage("/pausew.png");
            int w = font.getWidth();
            int itemHeight = font.getHeight() / 6;
            if (selected) {
                drawArrows(g, this.screenWidth >> 1, y + 2, 90, false);
            }
            Draw.drawRegion(g, font, 0, itemHeight * item, w, itemHeight, 0, x, y, Graphics.TOP | Graphics.HCENTER);
            y += 30;
        }
    }

    private void drawPauseBackground(Graphics g) {
        Draw.drawImage(g, Draw.getImage("/pause.png"), 0, 0, 0);
        // Picks the title row from /menufont.png and the soft keys for each full-screen panel. The
        // sound prompt and the map get soft keys but no title.
        int caption = -1;
        switch (this.state) {
            case 4:
                caption = 3;
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;
            case 5:
                caption = 4;
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;
            case 7:
                drawSoftKeys(g, (byte) 3, (byte) 4);
                break;
            case 16:
                drawSoftKeys(g, (byte) 0, (byte) 1);
                break;
            case 40:
                caption = 2;
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;
        }
        if (caption != -1) {
            drawMenuItem(g, caption, this.screenWidth >> 1, 10);
        }
    }

    /**
     * Draws the two halves of /jiant.png width px apart around x. A shared random dx of -1 to 1
     * pulses both halves inward or outward together. When forward is false, the halves swap sides.
     */
    private static void drawArrows(Graphics g, int x, int y, int width, boolean forward) {
        Image arrows = Draw.getImage("/jiant.png");
        int dx = Draw.random(-1, 1);
        int partWidth = arrows.getWidth() >> 1;
        if (forward) {
            Draw.drawRegion(g, arrows, 0, 0, partWidth, arrows.getHeight(), 0, (x - (width / 2)) + dx, y, Graphics.TOP | Graphics.HCENTER);
            Draw.drawRegion(g, arrows, partWidth, 0, partWidth, arrows.getHeight(), 0, (x + (width / 2)) - dx, y, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        Draw.drawRegion(g, arrows, 0, 0, partWidth, arrows.getHeight(), 0, (x + (width / 2)) + dx, y, Graphics.TOP | Graphics.HCENTER);
        Draw.drawRegion(g, arrows, partWidth, 0, partWidth, arrows.getHeight(), 0, (x - (width / 2)) - dx, y, Graphics.TOP | Graphics.HCENTER);
    }

    private static void drawMenuItem(Graphics g, int item, int x, int y) {
        Image font = Draw.getImage("/menufont.png");
        // /menufont.png holds nine equal rows, so item must stay within 0 to 8.
        int fontHeight = font.getHeight() / 9;
        Draw.drawRegion(g, font, 0, fontHeight * item, font.getWidth(), fontHeight, 0, x, y + 2, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Scroll hints appear only while the text panel can still scroll that way.
     */
    private void drawSoundButtons(Graphics g) {
        if (this.textPanel.canScrollDown()) {
            Draw.drawImage(g, Draw.getImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (this.textPanel.canScrollUp()) {
            Draw.drawImage(g, Draw.getImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public final void setResult(int type) {
        this.resultType = type;
    }

    /**
     * Shows the next help paragraph and advances helpIndex. After the last one, helpIndex becomes
     * -1, which resumes play updates and shows the pass score for levelIndex. With two texts, the
     * third call ends the help.
     */
    private void showHelpText() {
        if (this.helpIndex < helpTexts.length) {
            this.textPanel.setText(helpTexts[this.helpIndex], Draw.font, 0, 0, this.screenWidth - 20, 60, 1);
            this.textPanel.setStyle(1);
            this.textPanel.setColor(16777215);
            this.textPanel.setAnimated(true);
            this.helpIndex++;
            return;
        }
        this.helpIndex = -1;
        showMessage(new StringBuffer("本关卡过关分数：").append(HighScores.passScores[this.levelIndex]).toString(), 1);
    }
}
