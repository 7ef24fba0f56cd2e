/*
 * Checks Device's line breaking and scroll limits using the emulator's default font.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import unnamed.Device;
import unnamed.Draw;

public class DeviceTest {
    @Test
    public void textWithoutSpacesBreaksAtTheWidthAndAlwaysAtANewline() throws Exception {
        // Starts the emulator so Font objects can be measured.
        Host.canvas();
        Font font = Draw.font;
        Device box = new Device();
        // The width is one pixel more than four glyphs, so each fifth glyph overflows. The newline
        // also ends the third row, which holds a single glyph.
        box.setText("可恶的老鼠到处都是\n我来", font, 0, 0, font.stringWidth("可恶的老") + 1, 100, 0);
        assertEquals(Arrays.asList("可恶的老", "鼠到处都", "是", "我来"), new Vector<Object>((Vector<?>) Host.get(box, "lines")));
    }

    @Test
    public void scrollingStopsAtTheFirstAndTheLastLine() throws Exception {
        Host.canvas();
        Device box = new Device();
        // Two rows fit and there are five lines, so top can reach 3.
        box.setText("1\n2\n3\n4\n5", Draw.font, 0, 0, 100, Draw.font.getHeight() * 2, 0);
        box.scrollUp();
        assertEquals(0, Host.get(box, "top"));
        assertFalse(box.canScrollUp());
        // Five presses, of which only three move.
        for (int i = 0; i < 5; i++)
            box.scrollDown();
        assertEquals(3, Host.get(box, "top"));
        assertFalse(box.canScrollDown());
        assertTrue(box.canScrollUp());
        box.reset();
        assertEquals(0, Host.get(box, "top"));
    }
}
