/*
 * Checks that the main menu wraps around its six items and that key 5 opens one.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
    private int selected() throws Exception {
        return ((int[]) Host.get(Host.scene(), "menuItems"))[(Integer) Host.get(Host.scene(), "menuIndex")];
    }

    @Test
    public void downAndUpCycleTheSixItemsAndFivePicksOne() throws Exception {
        Host.toMenu();
        // These are the item ids seen after each step from item 0; the last step wraps back to 0.
        int[] order = {1, 2, 3, 4, 8, 0};
        for (int i = 0; i < order.length; i++) {
            // Down and key 6 both step forward; Up and key 4 both step back.
            Host.key(i % 2 == 0 ? Host.DOWN : Canvas.KEY_NUM6);
            assertEquals(order[i], selected());
        }
        Host.key(Host.UP);
        assertEquals(8, selected());
        Host.key(Canvas.KEY_NUM4);
        assertEquals(4, selected());
        Host.keyTo(Canvas.KEY_NUM5, 5);
    }
}
