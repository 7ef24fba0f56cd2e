/*
 * Checks the first screen after launch: a 320 by 240 canvas showing the sound question, state 7,
 * where Left soft starts the looping background music.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

import unnamed.Game;
import unnamed.GameCanvas;

public class StartTest {
    @Test
    public void startsOnTheSoundQuestionAndLeftSoftTurnsMusicOn() throws Exception {
        GameCanvas canvas = Host.canvas();
        // The size comes from the resizable device that Host starts.
        assertEquals(320, canvas.getWidth());
        assertEquals(240, canvas.getHeight());
        assertEquals(7, Host.state());
        Host.keyTo(Host.LEFT_SOFT, 3);
        Host.waitFor(() -> {
            Player player = (Player) Host.get(Game.getAudioPlayer(), "player");
            return player != null && player.getState() == Player.STARTED;
        });
        assertEquals("/bg.mid", Host.get(Game.getAudioPlayer(), "fileName"));
        // -1 is the count that MMAPI's Player.setLoopCount takes to repeat without end.
        assertEquals(-1, Host.get(Game.getAudioPlayer(), "loopCount"));
        assertTrue((Boolean) Host.get(Game.getAudioPlayer(), "enabled"));
    }
}
