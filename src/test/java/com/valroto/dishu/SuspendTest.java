/*
 * Checks that pausing the app, or hiding the canvas and showing it again, leaves the game paused
 * with the audio player's player field cleared and a red resume prompt drawn, and that a key press
 * resumes the music in state 3. Each suspension is checked and cleared by suspendedUntilAKey
 * before the next one starts.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Game;
import unnamed.GameCanvas;

public class SuspendTest {
    private void suspendedUntilAKey(GameCanvas canvas) throws Exception {
        Host.waitFor(() -> (Boolean) Host.get(canvas, "paused"));
        assertNull(Host.get(Game.getAudioPlayer(), "player"));
        Thread.sleep(200);
        Image screen = Image.createImage(320, 240);
        canvas.paint(screen.getGraphics());
        int[] band = new int[320 * 20];
        // Reads a band 20 pixels high, starting at row 120, across the full 320-pixel width.
        screen.getRGB(band, 0, 320, 0, 120, 320, 20);
        boolean resumeText = false;
        // A pixel counts as prompt text when green and blue are zero and red is above 0x80, so
        // 0xff0000 passes while 0x800000 fails.
        for (int rgb : band)
            resumeText |= (rgb & 0xffff) == 0 && (rgb & 0xff0000) > 0x800000;
        assertTrue(resumeText);
        Host.key(Canvas.KEY_NUM0);
        assertFalse((Boolean) Host.get(canvas, "paused"));
        Host.waitFor(SoundTest::playing);
        assertEquals(3, Host.state());
    }

    @Test
    public void pauseAppAndHidingShowTheResumeTextStopTheMusicAndAKeyResumes() throws Exception {
        GameCanvas canvas = Host.canvas();
        Host.keyTo(Host.LEFT_SOFT, 3);
        Host.waitFor(SoundTest::playing);
        GameMidlet midlet = (GameMidlet) Host.get(GameMidlet.class, null, "instance");
        midlet.pauseApp();
        suspendedUntilAKey(canvas);
        // Showing an empty Form hides the canvas, which is the second way of suspending.
        Display.getDisplay(midlet).setCurrent(new Form(""));
        Host.waitFor(() -> !canvas.isShown());
        // Bringing the canvas back must not resume by itself, so the helper is run again.
        Display.getDisplay(midlet).setCurrent(canvas);
        Host.waitFor(canvas::isShown);
        suspendedUntilAKey(canvas);
    }
}
