/*
 * Prints debug and error messages to standard output, filtered by one static level shared by every
 * caller and changeable at any time.
 */
package unnamed;

public class Log {
  // 0: nothing is printed, 1: errors, 2: errors and debug lines
  private static int level = 2;

  public static void setLevel(int newLevel) {
    level = newLevel;
  }

  public static void debug(String message) {
    if (level >= 2)
      System.out.println(message);
  }

  public static void error(String message, Throwable error) {
    // Level 1 or higher prints the message, a colon, then the throwable's string form.
    if (level >= 1)
      System.out.println(new StringBuffer(message).append(": ").append(error).toString());
  }
}
