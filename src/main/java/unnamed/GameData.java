/*
 * Constant tables: nine (x, y) hole coordinates that Hammer strikes, plus nine frame-duration
 * values.
 */
package unnamed;

public interface GameData
{
	public static final int[][] holePositions = { { 49, 68 }, { 160, 90 }, { 245, 75 }, { 65, 107 }, { 152, 129 }, { 219, 107 }, { 77, 149 }, { 160, 161 }, { 227, 155 }, };
	public static final int[] frameDurations = { 10, 12, 15, 18, 20, 24, 28, 30, 32 };
}
