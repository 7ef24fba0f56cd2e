/*
 * Opens Help from the main menu and scrolls its text to both ends with number and direction keys.
 * It then opens About in the same text box.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.Device;
import unnamed.Game;

public class HelpAboutTest {
    @Test
    public void helpScrollsWithEightAndTwoToItsEndsAndAboutShowsItsText() throws Exception {
        Host.toMenu();
        String help = Game.getInstance().getHelpText();
        // The text is doubled so it is longer than the box and can scroll.
        Game.getInstance().setHelpText(help + "\n" + help);
        for (int i = 0; i < 3; i++)
            Host.key(Host.DOWN);
        Host.keyTo(Host.FIRE, 4);
        Device box = Host.scene().textPanel;
        assertEquals(help + "\n" + help, Host.get(box, "text"));
        // The line count bounds both loops, so a key that fails to scroll ends the test instead of
        // looping forever.
        int lines = ((Vector) Host.get(box, "lines")).size();
        for (int i = 0; box.canScrollDown() && i < lines; i++)
            Host.key(Canvas.KEY_NUM8);
        assertFalse(box.canScrollDown());
        assertTrue((Integer) Host.get(box, "top") > 0);
        for (int i = 0; box.canScrollUp() && i < lines; i++)
            Host.key(i % 2 == 0 ? Canvas.KEY_NUM2 : Host.LEFT);
        assertEquals(0, Host.get(box, "top"));
        Host.keyTo(Host.RIGHT_SOFT, 3);
        Host.key(Host.DOWN);
        Host.keyTo(Host.FIRE, 5);
        // box is the same Device that the scene reuses for About.
        assertEquals(Game.getInstance().getAboutText(), Host.get(box, "text"));
        Host.keyTo(Host.RIGHT_SOFT, 3);
    }
}
