/*
 * Ends timed levels 0 and 1 with chosen scores and checks the result type and the stored table.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelEndTest {
    @Test
    public void aPassOpensTheNextLevelAndKeepsTheScoreAFailOffersTheMap() throws Exception {
        Host.toMenu();
        PlayScreen play = Host.startPlaying(0);
        // 1000 is level 0's pass score, so result 1 opens level 1 and keeps 1000 as its best.
        Host.timeUp(play, 1000);
        int[][] scores = HighScores.getInstance().getScores();
        assertEquals(1, Host.get(Host.scene(), "resultType"));
        assertEquals(1, scores[1][0]);
        assertEquals(1000, scores[0][1]);
        Host.keyTo(Host.LEFT_SOFT, 13);
        play = Host.untilPlaying();
        assertEquals(1, play.getLevel());
        // 1299 falls short on level 1, giving result 2 with nothing stored.
        Host.timeUp(play, 1299);
        assertEquals(2, Host.get(Host.scene(), "resultType"));
        assertEquals(0, scores[2][0]);
        assertEquals(0, scores[1][1]);
        Host.keyTo(Host.RIGHT_SOFT, 16);
    }
}
