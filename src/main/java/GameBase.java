/**
 * Ends the game's work before the MIDlet is destroyed.
 */
public final class GameBase
{
  public static void shutdown() {
    // The update loop ends at its next frame.
    GameUtil.setPaused(true);
  }
}
