/*
 * Pauses endless play and walks the four-entry pause menu. It opens help and comes back, cancels
 * and then confirms the question about returning to the menu, and continues play.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {
    private boolean paused() throws Exception {
        return (Boolean) Host.get(Host.scene(), "paused");
    }

    @Test
    public void thePauseMenuContinuesShowsHelpAndGoesBackToTheMenuAfterAQuestion() throws Exception {
        Host.toMenu();
        Host.startPlaying(1);
        GameScreen scene = Host.scene();
        Host.key(Host.LEFT_SOFT);
        assertTrue(paused());
        // Up from entry 0 wraps to entry 3.
        Host.key(Canvas.KEY_NUM2);
        assertEquals(3, Host.get(scene, "pauseIndex"));
        Host.key(Canvas.KEY_NUM2);
        // Entry 2 opens help, state 4, and Right soft returns to play that is still paused.
        Host.keyTo(Host.FIRE, 4);
        Host.keyTo(Host.RIGHT_SOFT, 14);
        assertTrue(paused());
        Host.key(Canvas.KEY_NUM8);
        Host.key(Host.FIRE);
        // Entry 3 asks first, as choice 4, and Right soft declines.
        assertEquals(4, scene.getChoice());
        Host.key(Host.RIGHT_SOFT);
        assertEquals(-1, scene.getChoice());
        Host.key(Canvas.KEY_NUM8);
        assertEquals(0, Host.get(scene, "pauseIndex"));
        // Down wrapped round to entry 0, and key 5 continues the game.
        Host.key(Canvas.KEY_NUM5);
        assertFalse(paused());
        Host.key(Host.LEFT_SOFT);
        Host.key(Canvas.KEY_NUM2);
        Host.key(Host.FIRE);
        Host.keyTo(Host.FIRE, 3);
        assertFalse(paused());
        assertEquals(-1, scene.getChoice());
    }
}
