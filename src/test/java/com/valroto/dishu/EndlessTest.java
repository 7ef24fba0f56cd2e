/*
 * Plays endless mode until its last hammer is gone, and checks that only a higher score replaces
 * the stored best.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Entity;
import unnamed.Item;

public class EndlessTest {
    /**
     * Leaves one hammer, puts a bomb (item 3) in hole 0 and waits for the game loop to raise it.
     * It then strikes hole 0 with key 1 until the result screen, state 21.
     */
    private void loseTheLastHammer(PlayScreen play, int score) throws Exception {
        Host.set(play, "score", score);
        Host.set(play, "hammersLeft", 1);
        Entity bomb = new Item((byte) 3, 0);
        ((Entity[]) Host.get(play, "objects"))[0] = bomb;
        Host.waitFor(() -> (Byte) Host.get(bomb, "state") == 2);
        Host.keyTo(Canvas.KEY_NUM1, 21);
        assertEquals(3, Host.get(Host.scene(), "resultType"));
    }

    @Test
    public void endlessHasNoTimerNineHolesAndKeepsTheBestScore() throws Exception {
        Host.toMenu();
        PlayScreen play = Host.startPlaying(1);
        assertFalse(play.isTimed());
        assertEquals(9, ((Entity[]) Host.get(play, "objects")).length);
        loseTheLastHammer(play, 120);
        // Row 10 of the score table is endless mode, and column 1 is its best score.
        assertEquals(120, HighScores.getInstance().getScores()[10][1]);
        Host.keyTo(Host.LEFT_SOFT, 13);
        Host.waitFor(() -> Host.state() == 14);
        assertEquals("当前最高纪录：120", Host.get(Host.scene().textPanel, "text"));
        // A lower score in a second round leaves 120 in place.
        loseTheLastHammer(Host.untilPlaying(), 80);
        assertEquals(120, HighScores.getInstance().getScores()[10][1]);
        Host.keyTo(Host.RIGHT_SOFT, 3);
    }
}
