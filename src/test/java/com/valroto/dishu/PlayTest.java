/*
 * Enters level 0 from the menu and steps through its two help texts and the pass-score notice. It
 * then strikes the first mole that has risen and expects 8 points.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Entity;
import unnamed.Rabbit;

public class PlayTest {
    @Test
    public void levelZeroShowsTheHelpTextsThePassScoreAndCountsDownThenAMoleScoresEight() throws Exception {
        Host.toMenu();
        Host.keyTo(Host.FIRE, 16);
        Host.keyTo(Host.FIRE, 13);
        GameScreen scene = Host.scene();
        // helpIndex 1 means the first of GameScreen's static helpTexts is shown.
        Host.waitFor(() -> Host.state() == 14 && scene.helpIndex == 1);
        String[] helpTexts = (String[]) Host.get(GameScreen.class, null, "helpTexts");
        assertEquals(helpTexts[0], Host.get(scene.textPanel, "text"));
        Host.key(Host.FIRE);
        assertEquals(2, scene.helpIndex);
        assertEquals(helpTexts[1], Host.get(scene.textPanel, "text"));
        Host.key(Host.FIRE);
        assertEquals(-1, scene.helpIndex);
        assertEquals("本关卡过关分数：1000", Host.get(scene.textPanel, "text"));
        PlayScreen play = Host.untilPlaying();
        // Each poll presses key 1 plus the hole index for the first mole that is up. The score
        // check stops a second strike within the same poll.
        Host.waitFor(() -> {
            Entity[] holes = (Entity[]) Host.get(play, "objects");
            for (int i = 0; i < holes.length && play.getScore() == 0; i++)
                if (holes[i] instanceof Rabbit && (Byte) Host.get(holes[i], "state") == 2)
                    Host.key(Canvas.KEY_NUM1 + i);
            return play.getScore() > 0;
        });
        assertEquals(8, play.getScore());
    }
}
