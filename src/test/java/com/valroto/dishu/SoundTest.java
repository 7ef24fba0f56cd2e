/*
 * Turns music on at the start, off through the main menu's sound item, and on again through the
 * pause menu's sound item, checking the audio player each time.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.Game;

public class SoundTest {
    /**
     * Music counts as playing only when a Player exists and is in the STARTED state.
     */
    static boolean playing() throws Exception {
        Player player = (Player) Host.get(Game.getAudioPlayer(), "player");
        return player != null && player.getState() == Player.STARTED;
    }

    @Test
    public void offFromTheMenuStopsTheMusicAndOnFromThePauseMenuPlaysIt() throws Exception {
        Host.canvas();
        Host.keyTo(Host.LEFT_SOFT, 3);
        Host.waitFor(SoundTest::playing);
        Host.key(Host.DOWN);
        Host.key(Host.DOWN);
        // Menu item 2 reopens the sound question, state 7.
        Host.keyTo(Host.FIRE, 7);
        Host.keyTo(Host.RIGHT_SOFT, 3);
        assertNull(Host.get(Game.getAudioPlayer(), "player"));
        Host.startPlaying(1);
        Host.key(Host.LEFT_SOFT);
        // Pause entry 1 opens the sound question, and answering it returns to paused play.
        Host.key(Canvas.KEY_NUM8);
        Host.keyTo(Host.FIRE, 7);
        Host.keyTo(Host.LEFT_SOFT, 14);
        assertTrue((Boolean) Host.get(Host.scene(), "paused"));
        Host.waitFor(SoundTest::playing);
        assertEquals("/bg.mid", Host.get(Game.getAudioPlayer(), "fileName"));
    }
}
