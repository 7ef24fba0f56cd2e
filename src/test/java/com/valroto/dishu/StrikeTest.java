/*
 * Exercises PlayScreen's scoring, hammer and torch rules directly. Each test builds a fresh scene,
 * starts its level, places entities in the holes and presses hole keys outside the canvas loop, so
 * every draw and update is called by hand.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import unnamed.Entity;
import unnamed.Item;
import unnamed.Rabbit;

/** PlayScreen's rules, on a level of a scene that the canvas does not show. */
public class StrikeTest {
    private GameScreen owner;
    private PlayScreen play;
    /**
     * This is the level's own array, so writes to it put entities into play.
     */
    private Entity[] holes;
    private Graphics g;

    @Before
    public void level() throws Exception {
        Host.canvas();
        owner = new GameScreen();
        play = (PlayScreen) Host.get(owner, "panel");
        play.startLevel();
        holes = (Entity[]) Host.get(play, "objects");
        g = Image.createImage(320, 240).getGraphics();
    }

    private void strikeUp(int hole, Entity entity) throws Exception {
        holes[hole] = Host.drawTo(entity, 2, g);
        // Hole n's key is bit n+1, so hole 5 sends 64.
        play.onKeyPressed(2 << hole);
    }

    private int hammers() throws Exception {
        return (Integer) Host.get(play, "hammersLeft");
    }

    @Test
    public void aMoleScoresEightOnlyWhileItIsUpAndGrainForty() throws Exception {
        holes[0] = new Rabbit(0);
        // A new mole is still rising, so this strike scores nothing.
        play.onKeyPressed(2);
        assertEquals(0, play.getScore());
        strikeUp(0, holes[0]);
        assertEquals(8, play.getScore());
        play.onKeyPressed(2);
        assertEquals(8, play.getScore());
        // Grain (item 6) adds 40: 8 + 40 = 48.
        strikeUp(5, new Item((byte) 6, 5));
        assertEquals(48, play.getScore());
    }

    @Test
    public void aBombCostsAHammerAndTheLastOneFailsTheLevel() throws Exception {
        strikeUp(1, new Item((byte) 3, 1));
        assertEquals(2, hammers());
        // One bomb only costs a hammer; the scene stays in its starting state, 7.
        assertEquals(7, owner.state);
        Host.set(play, "hammersLeft", 1);
        strikeUp(1, new Item((byte) 3, 1));
        assertEquals(21, owner.state);
        assertEquals(2, Host.get(owner, "resultType"));
    }

    @Test
    public void theLastHammerInEndlessModeGivesTheEndlessResult() throws Exception {
        play.setTimed(false);
        // The level is restarted after setTimed so it is rebuilt as endless. holes is fetched
        // again because the new array has a hole 8.
        play.startLevel();
        holes = (Entity[]) Host.get(play, "objects");
        Host.set(play, "score", 64);
        Host.set(play, "hammersLeft", 1);
        strikeUp(8, new Item((byte) 3, 8));
        assertEquals(3, Host.get(owner, "resultType"));
        assertEquals(64, HighScores.getInstance().getScores()[10][1]);
    }

    @Test
    public void aTorchFillsOnlyTheEmptyHolesWithMolesAndSlowsTheAnimation() throws Exception {
        Entity grain = new Item((byte) 6, 2);
        holes[2] = grain;
        // The torch (item 5) stays in hole 0, holes 1 and 3 to 5 get moles, and the grain in hole
        // 2 stays the same object.
        strikeUp(0, new Item((byte) 5, 0));
        assertTrue(holes[0] instanceof Item);
        assertSame(grain, holes[2]);
        for (int i : new int[] {1, 3, 4, 5})
            assertTrue(holes[i] instanceof Rabbit);
        assertTrue(PlayScreen.torchLit);
        Host.drawTo(holes[1], 2, g);
        holes[1].draw(g);
        holes[1].draw(g);
        // Two draws after the mole is up move it only to frame 1.
        assertEquals(1, Host.get(holes[1], "frameIndex"));
    }

    @Test
    public void aKeyForAHoleTheLevelDoesNotHaveChangesNothing() throws Exception {
        play.onKeyPressed(2 << 6);
        // This level has holes 0 to 5, so the bit for hole 6 matches none of them.
        assertEquals(6, holes.length);
        assertEquals(0, play.getScore());
        assertEquals(3, hammers());
    }

    @Test
    public void aTimedLevelPassesAtItsPassScoreAndFailsBelow() throws Exception {
        for (int score : new int[] {1000, 999}) {
            Host.set(play, "countdown", -1);
            Host.set(play, "score", score);
            Host.set(play, "timeLeft", 1);
            // Setting this to 0 makes the last second count as passed on this update.
            Host.set(play, "lastSecondTime", 0L);
            play.update();
            assertEquals(21, owner.state);
            // Exactly 1000 passes (1), and 999 fails (2).
            assertEquals(score == 1000 ? 1 : 2, Host.get(owner, "resultType"));
        }
    }
}
