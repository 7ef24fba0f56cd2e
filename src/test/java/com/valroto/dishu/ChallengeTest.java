/*
 * Walks the level map: Fire on a locked level shows a notice and stays on the map, while level 0
 * loads fully.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChallengeTest {
    @Test
    public void theMapMovesSaysALockedLevelIsClosedAndLoadsAnOpenOne() throws Exception {
        Host.toMenu();
        Host.keyTo(Host.FIRE, 16);
        GameScreen scene = Host.scene();
        // Up moves the map selection from level 0 to level 1.
        Host.key(Host.UP);
        assertEquals(1, Host.get(scene, "levelIndex"));
        Host.key(Host.FIRE);
        assertEquals(1, scene.getChoice());
        assertEquals("关卡尚未开通", Host.get(scene.textPanel, "text"));
        // The notice shows as choice 1 while the scene stays in the map state, 16.
        assertEquals(16, Host.state());
        Host.key(Host.FIRE);
        assertEquals(-1, scene.getChoice());
        Host.key(Host.DOWN);
        assertEquals(0, Host.get(scene, "levelIndex"));
        // Goes back to the menu; Fire twice then reaches loading (13) and play (14).
        Host.keyTo(Host.RIGHT_SOFT, 3);
        Host.keyTo(Host.FIRE, 16);
        Host.keyTo(Host.FIRE, 13);
        Host.waitFor(() -> Host.state() == 14);
        assertEquals(100, Host.get(scene, "loadProgress"));
        assertEquals(0, Host.play().getLevel());
    }
}
