// Part of the stand-in native game (stubs/native): what reached the game, for a host to read.
package standin;

public class GameLog {
    /** The calls the stand-in game printed since the last take, a line each. */
    public static native String take();
}
