/*
 * Checks HighScores.recordScore. The row is the level, column 0 is its opened flag and column 1 is
 * its best score.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest {
    @Test
    public void aPassOpensTheNextLevelAndKeepsTheHigherBestAFailOpensNothing() throws Exception {
        Host.canvas();
        HighScores scores = HighScores.getInstance();
        scores.recordScore(3, true, 500);
        scores.recordScore(3, true, 300);
        // A fail on level 5, even with a high score, neither opens level 6 nor sets a best.
        scores.recordScore(5, false, 900);
        assertEquals(1, scores.getScores()[4][0]);
        assertEquals(500, scores.getScores()[3][1]);
        assertEquals(0, scores.getScores()[6][0]);
        assertEquals(0, scores.getScores()[5][1]);
    }

    @Test
    public void endlessKeepsOnlyAHigherBest() throws Exception {
        Host.canvas();
        HighScores scores = HighScores.getInstance();
        // Row 10 is endless mode, which is always recorded without a pass.
        scores.recordScore(10, false, 50);
        scores.recordScore(10, false, 40);
        assertEquals(50, scores.getScores()[10][1]);
    }
}
