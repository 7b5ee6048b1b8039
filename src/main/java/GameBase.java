/**
 * Ends the game's work before the MIDlet is destroyed.
 */
public final class GameBase
{
  public static void shutdown() {
    // The update loop ends at its next frame; wait for it, so no frame is drawn once the MIDlet is gone.
    GameUtil.setPaused(true);
    Thread loop = GameUtil.threads[0];
    if (loop != null && loop != Thread.currentThread()) {
      try {
        loop.join();
      } catch (InterruptedException e) {
      }
    }
  }
}
