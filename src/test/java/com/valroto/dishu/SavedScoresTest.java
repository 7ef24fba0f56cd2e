/*
 * Passes level 0, reads the scores from the record store, then reloads HighScores from the store
 * as a restart would.
 */
package com.valroto.dishu;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.Game;

public class SavedScoresTest {
    @Test
    public void openedLevelsAndBestScoresAreInTheStoreAfterARestart() throws Exception {
        Host.toMenu();
        Host.timeUp(Host.startPlaying(0), 1200);
        RecordStore store = RecordStore.openRecordStore(Game.getInstance().getStoreName(), false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        // Record 1 starts with level 0's opened flag and its best, followed by level 1's opened
        // flag.
        assertEquals(1, in.readInt());
        assertEquals(1200, in.readInt());
        assertEquals(1, in.readInt());
        // Clearing the singleton makes the next GameScreen read the scores back from the store.
        Host.set(HighScores.class, null, "instance", null);
        int[][] scores = ((HighScores) Host.get(new GameScreen(), "highScores")).getScores();
        assertEquals(1200, scores[0][1]);
        assertEquals(1, scores[1][0]);
        assertEquals(0, scores[2][0]);
    }
}
