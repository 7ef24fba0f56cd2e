/*
 * Opens the exit question from the main menu, cancels it, then confirms it and waits for the
 * MIDlet to end.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitAsksBackReturnsToTheMenuAndYesEndsTheMidlet() throws Exception {
        Host.toMenu();
        // Up from the first item wraps to the last, which opens the exit question.
        Host.key(Host.UP);
        Host.key(Host.FIRE);
        assertTrue(Host.scene().isExitDialogShown());
        Host.key(Host.RIGHT_SOFT);
        assertFalse(Host.scene().isExitDialogShown());
        assertEquals(3, Host.state());
        Host.key(Host.FIRE);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet);
        Host.key(Host.LEFT_SOFT);
        // MicroEmulator's bridge stops reporting GameMidlet once the game has exited.
        Host.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
    }
}
