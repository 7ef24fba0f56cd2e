/*
 * Plays one bundled media resource at a time through the MIDP media API. play maps the file
 * extension to a content type, closes any previous Player, builds a new one from the class-path
 * resource and hands it to a fresh thread whose run realizes, prefetches, sets loop count and
 * volume, then starts it. While disabled, play returns at once; disabling also stops playback that
 * was started with a loop count of -1.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class AudioPlayer implements Runnable {

  /**
   * Level passed to VolumeControl, on its 0 to 100 scale.
   */
  private int volume;
  private Player player;
  private Thread thread;
  private String fileName;
  /**
   * A value of -1 asks setLoopCount for endless looping, and stopIfLooping stops only in that
   * case.
   */
  private int loopCount;
  private boolean enabled;

  public AudioPlayer() {
    enabled = false;
    fileName = null;
    loopCount = 0;
    volume = 70;
  }

  /**
   * Synchronized with stop, so a stop waits until a start in progress finishes; if creating the
   * Player failed, player is null and nothing plays.
   */
  public final synchronized void run() {
    if (player != null) {
      try {
        player.realize();
        player.prefetch();
        player.setLoopCount(loopCount);
        ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
        player.start();
      } catch (MediaException ex) {
        Log.error("AudioPlayer.run():can't play audio", ex);
      }
    }
  }

  public final void play(String fname, int loops) {
    if (!enabled) {
      return;
    }

    // Asking again for the same file while its Player is STARTED is ignored rather than restarting
    // it.
    if (fileName != null && fileName.equals(fname) && player != null) {
      if (player.getState() == Player.STARTED) {
        Log.debug("repeat play!!!");
        return;
      }
    }
    String type = null;
    String extension = null;

    int extIndex;
    // Example: "bgm.MID" lowercases to "mid" and maps to audio/midi; a name without a dot or with
    // an unlisted extension leaves type null and the check below throws.
    if ((extIndex = fname.lastIndexOf('.')) >= 0) {
      if ((extension = fname.substring(extIndex + 1).toLowerCase()).equals("mpg"))
        type = "video/mpeg";
      else if (extension.equals("avi"))
        type = "video/mpeg";
      else if ((extension.equals("mid")) || (extension.equals("kar")) || (extension.equals("wof")))
        type = "audio/midi";
      else if (extension.equals("wav"))
        type = "audio/x-wav";
      else if (extension.equals("jts"))
        type = "audio/x-tone-seq";
      else if (extension.equals("txt"))
        type = "audio/x-txt";
      else if (extension.equals("amr"))
        type = "audio/amr";
      else if (extension.equals("awb"))
        type = "audio/amr-wb";
      else if (extension.equals("gif"))
        type = "image/gif";
      else
        Log.debug("nonsupport file");
    }

    // Assigned before the check, so a rejected name still replaces the remembered one.
    fileName = fname;
    if ((fileName == null) || (type == null)) {
      throw new NullPointerException("file null or error extension!!!");
    }
    loopCount = loops;
    if (player != null) {
      player.close();
      player = null;
    }
    // Class.getResourceAsStream resolves names without a leading slash relative to this class's
    // package, so the slash makes the path absolute from the archive root.
    if (!fileName.startsWith("/")) {
      fileName = new StringBuffer("/").append(fileName).toString();
    }
    InputStream is = getClass().getResourceAsStream(fileName);

    try {
      player = Manager.createPlayer(is, type);
    } catch (IOException ex) {
      ex.printStackTrace();
    } catch (MediaException ex) {
      ex.printStackTrace();
    }

    // Realizing and prefetching run on this new thread so the caller is not blocked.
    thread = new Thread(this);
    thread.start();
  }

  /**
   * State 0 is Player.CLOSED, so only an open Player whose loop count is -1 is stopped.
   */
  public final void stopIfLooping() {
    int state;
    if (player != null)
      state = player.getState();
    else {
      state = 0;
    }

    if ((state > 0) && (player != null) && (loopCount == -1)) {
      state = player.getState();
      if (state > 0)
        stop();
    }
  }

  public final synchronized void stop() {
    if (player != null) {
      int state = player.getState();
      if (state != 0) {
        player.close();
        player = null;
        System.gc();
      }
    }

    thread = null;
  }

  /**
   * Turning sound off stops only endless playback; one-shot sounds already playing continue.
   */
  public final void setEnabled(boolean flag) {
    enabled = flag;
    if (!enabled)
      stopIfLooping();
  }
}
