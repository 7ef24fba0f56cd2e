/*
 * Keeps, for 11 levels, a pair per level of an unlock flag and a best score, and persists the
 * whole table as record 1 of an MIDP record store named by the Game. getInstance builds the
 * singleton once, opens the store, loads record 1 when one exists or else writes the defaults as
 * the first record, and closes the store again in a finally block. recordScore updates the table
 * in memory and rewrites the record, opening and closing the store around each write, so no store
 * stays open between calls.
 */
package com.valroto.dishu;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.Game;

public class HighScores {
  private static HighScores instance;
  private int[][] scores;
  public static final int[] passScores = new int[] { 1000, 1300, 1500, 1800, 2300, 3000, 3500, 4000, 5000, 6000 };
  private String storeName;
  private RecordStore store;

  public static HighScores getInstance() {
    if (instance == null) {
      HighScores highScores = new HighScores();
      // The instance is published before loading, so if openStore throws or reading fails, later
      // calls still return this object with its default table.
      instance = highScores;
      highScores.openStore();
      try {
        // Writing the defaults into an empty store gives them the first record ID, 1, which is the
        // ID this load and recordScore's setRecord use.
        if (highScores.getStore().getNumRecords() != 0) {
          byte[] data = highScores.getStore().getRecord(1);
          ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
          DataInputStream in = new DataInputStream(byteStream);
          // Reads 11 rows of two ints, 88 bytes; if the record is shorter, the exception leaves
          // the values read so far in place and the rest at their defaults.
          for (int i = 0; i < highScores.scores.length; i++) {
            highScores.scores[i][0] = in.readInt();
            highScores.scores[i][1] = in.readInt();
          }
        } else {
          byte[] data = highScores.serialize();
          highScores.getStore().addRecord(data, 0, data.length);
        }
      } catch (Exception e) {
        // keep the defaults when the store can't be read
      } finally {
        highScores.closeStore();
      }
    }
    return instance;
  }

  /**
   * Writes row by row, flag then score, the same order getInstance reads them back.
   */
  private byte[] serialize() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      for (int i = 0; i < scores.length; i++) {
        out.writeInt(scores[i][0]);
        out.writeInt(scores[i][1]);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bytes.toByteArray();
  }

  private HighScores() {
    // Rows 0 and 10 start with their first element set to 1; every other row starts as {0, 0}.
    int[][] initial = new int[11][];
    initial[0] = new int[] { 1, 0 };
    initial[1] = new int[2];
    initial[2] = new int[2];
    initial[3] = new int[2];
    initial[4] = new int[2];
    initial[5] = new int[2];
    initial[6] = new int[2];
    initial[7] = new int[2];
    initial[8] = new int[2];
    initial[9] = new int[2];
    initial[10] = new int[] { 1, 0 };
    this.scores = initial;
    this.storeName = Game.getInstance().getStoreName();
  }

  private void openStore() {
    // A missing name or one shorter than 2 characters is rejected before any store access; from
    // getInstance this exception reaches the caller.
    if ((this.storeName == null) || (this.storeName.length() < 2)) {
      throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
    }
    try {
      // Returns early when already open, so repeated openStore calls do not open the store twice.
      if (this.store != null) {
        return;
      }
      this.store = RecordStore.openRecordStore(this.storeName, true);
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  private void closeStore() {
    if (this.store != null) {
      try {
        this.store.closeRecordStore();
      } catch (RecordStoreNotOpenException e) {
        e.printStackTrace();
      } catch (RecordStoreException e) {
        e.printStackTrace();
      }
      // Cleared even when closing throws, so the next getStore opens the store afresh.
      this.store = null;
    }
  }

  private RecordStore getStore() {
    if (this.store == null) {
      openStore();
    }
    return this.store;
  }

  /**
   * Level 10 keeps only the higher score, passed or not; other levels change only when passed,
   * setting the next row's first element to 1 and raising the best score. Example: passing level 3
   * with 1600 over a best of 1200 sets scores[4][0] to 1 and scores[3][1] to 1600. A failed level
   * other than 10 still rewrites the unchanged record.
   */
  public final void recordScore(int level, boolean passed, int score) {
    if (level == 10) {
      if (this.scores[level][1] < score) {
        this.scores[level][1] = score;
      }
    } else if (passed) {
      if (level < this.scores.length - 1) {
        this.scores[(level + 1)][0] = 1;
      }
      if (this.scores[level][1] < score) {
        this.scores[level][1] = score;
      }
    }
    openStore();
    byte[] data = serialize();
    try {
      // Adds the record when the store is empty, otherwise overwrites record 1 in place.
      if (getStore().getNumRecords() == 0) getStore().addRecord(data, 0, data.length);
      else {
        getStore().setRecord(1, data, 0, data.length);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      closeStore();
    }
  }

  /**
   * Returns the live table, so changes made by the caller alter what the next recordScore saves.
   */
  public final int[][] getScores() {
    return this.scores;
  }
}
