/*
 * Plays sound effects and music through MIDP Players and keeps the one playing in currentPlayer. A
 * Player per sound id is cached in a static table that preload fills and that play reads when
 * sound isn't muted. Both fields are static, so every instance shares them.
 */
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class SoundPlayer extends AudioBase
{

  /**
   * Does nothing when muted or for id 0; otherwise keeps one Player per id that gets one.
   */
  public final void preload(int soundId) {
    if (GameUtil.soundsMuted)
      return;

    if (soundId == 0)
      return;

    if (playerCache == null)
      playerCache = new Hashtable();

    Integer boxedId = new Integer(soundId);
    if (playerCache.get(boxedId) == null) {

      Player newPlayer = createPlayer(soundId);
      if (newPlayer != null)
        playerCache.put(boxedId, newPlayer);
    }
  }


  private static Player createPlayer(int soundId) {

    String soundType = "audio/x-wav";

    // Bits 0x1F000000 of the id pick the content type, and any other value falls back to WAV; if
    // creation throws, null is returned.
    switch (soundId & 0x1F000000) {
      case 0x0B000000:
        soundType = "audio/midi";
        break;

      case 0x0A000000:
        soundType = "audio/mpeg";
        break;
    }

    Player player = null;
    try {
      player = Manager.createPlayer(GameUtil.soundLocator(soundId), soundType);
    } catch (Exception e) {
    }

    return (player);
  }


  public final void play(int soundId, boolean looping) {
    if (!soundEnabled || soundId == 0)
      return;

    // Stopping first keeps one player running at a time; a player that could not be created leaves
    // currentPlayer null, and the exception from the start attempt is swallowed.
    stop();

    Player player = null;
    if (!GameUtil.soundsMuted && playerCache != null) {
      Integer boxedId = new Integer(soundId);
      player = (Player) playerCache.get(boxedId);
    }

    if (player == null)
      player = createPlayer(soundId);

    currentPlayer = player;
    try {
      if (looping)
        player.setLoopCount(-1);
      player.start();
    } catch (Exception e) {
    }
  }


  public final void stop() {
    Player player = currentPlayer;
    if (player == null)
      return;

    try {
      player.stop();
      player.deallocate();
    } catch (Exception e) {
    }

    // Muted play never reads the cache, so its players are closed; otherwise the deallocated
    // player stays cached for reuse.
    if (GameUtil.soundsMuted)
      player.close();

    currentPlayer = null;
  }


  public final void vibrate() {
    if (!vibrationEnabled)
      return;

    GameUtil.display.vibrate(750);
  }


  public final void launchUrl(MIDlet midlet, String url) {

    stop();
    try {
      // If platformRequest throws, the MIDlet is not destroyed.
      midlet.platformRequest(url);
      midlet.notifyDestroyed();
    } catch (Exception e) {
    }
  }


  private static Player currentPlayer = null;
  private static Hashtable playerCache = null;

}
