/*
 * Holds the nine configurable key codes, read from indices 0 to 8 of Game's key-code array when
 * the interface is first initialized, so later changes to that array are not seen.
 * GameCanvas.mapKeyCode compares incoming codes against them.
 */
package unnamed;

interface KeyMap {

    public static final int keyLeft = Game.getInstance().getKeyCodes()[0];
    public static final int keyRight = Game.getInstance().getKeyCodes()[1];
    public static final int keyUp = Game.getInstance().getKeyCodes()[2];
    public static final int keyDown = Game.getInstance().getKeyCodes()[3];
    public static final int keyFire = Game.getInstance().getKeyCodes()[4];
    public static final int keySoftLeft = Game.getInstance().getKeyCodes()[5];
    public static final int keySoftRight = Game.getInstance().getKeyCodes()[6];
    public static final int keyStar = Game.getInstance().getKeyCodes()[7];
    public static final int keyPound = Game.getInstance().getKeyCodes()[8];

}
