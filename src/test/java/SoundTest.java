/*
 * Checks SoundPlayer in the emulator. It writes two one-note MIDI files and a silent eight-sample
 * WAV as resources, then starts the host with vibration off. It reads SoundPlayer's private
 * playerCache and currentPlayer by reflection. It checks that preloading caches a MIDI player,
 * that play starts the cached player, and that a later play leaves it realized. It also checks
 * that stop clears the current player, that disabled sound plays nothing, and that muting skips
 * the cache but still plays.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.media.Player;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest
{
  /**
   * Written under their lower-case hex names, where openStream looks.
   */
  private static final int MIDI = 0x0B000001;
  private static final int MIDI_2 = 0x0B000002;
  private static final int WAV = 0x0C000001;

  /**
   * Two MIDI sounds of one note each and a WAV sound of eight silent samples; the host's settings
   * turn vibration off.
   */
  @BeforeClass
  public static void start() throws Exception {
    DataOutputStream wav = Host.resource(WAV);
    // 8000 Hz, 8-bit signed mono, little-endian, eight frames of zero bytes.
    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8]), new AudioFormat(8000, 8, 1, true, false), 8),
        AudioFileFormat.Type.WAVE, wav);
    wav.close();
    for (int id = MIDI; id <= MIDI_2; id++) {
      DataOutputStream out = Host.resource(id);
      out.writeBytes("MThd");
      out.write(new byte[] { 0, 0, 0, 6, 0, 0, 0, 1, 0, 96 });
      out.writeBytes("MTrk");
      out.write(new byte[] { 0, 0, 0, 12, 0, (byte) 0x90, 60, 64, 96, (byte) 0x80, 60, 64, 0, (byte) 0xFF, 0x2F, 0 });
      out.close();
    }
    // The setting becomes a JAD property, and loadSettings turns vibration off from it.
    Host.start("Game-Vibration: off");
  }


  /**
   * The fields are static, so null stands for the instance.
   */
  private static Object field(String name) throws Exception {
    Field field = SoundPlayer.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(null);
  }


  @Test
  public void aPreloadedSoundPlaysUntilTheNextOne() throws Exception {
    assertTrue(AudioBase.soundEnabled);
    assertFalse(AudioBase.vibrationEnabled);
    assertFalse(GameUtil.soundsMuted);

    SoundPlayer sound = new SoundPlayer();
    // Where no audio line takes it, a WAV sound gets no player, and the preload goes on.
    sound.preload(WAV);
    sound.preload(MIDI);
    // The cache is keyed by the Integer resource id.
    Player cached = (Player) ((Hashtable) field("playerCache")).get(new Integer(MIDI));
    assertEquals("audio/midi", cached.getContentType());

    sound.play(MIDI, true);
    assertSame(cached, field("currentPlayer"));
    assertEquals(Player.STARTED, cached.getState());

    sound.play(MIDI_2, false);
    // Playing another sound stops the first player, which falls back to REALIZED rather than
    // closing.
    assertEquals(Player.REALIZED, cached.getState());
    assertEquals(Player.STARTED, ((Player) field("currentPlayer")).getState());
    sound.stop();
    assertNull(field("currentPlayer"));
  }


  @Test
  public void soundOffAndMuted() throws Exception {
    SoundPlayer sound = new SoundPlayer();
    AudioBase.soundEnabled = false;
    sound.play(MIDI, false);
    assertNull(field("currentPlayer"));

    AudioBase.soundEnabled = true;
    GameUtil.soundsMuted = true;
    sound.preload(MIDI_2);
    Hashtable cache = (Hashtable) field("playerCache");
    // While muted, preload caches nothing; the cache may not even exist yet.
    assertTrue(cache == null || cache.get(new Integer(MIDI_2)) == null);
    sound.play(MIDI_2, false);
    Player player = (Player) field("currentPlayer");
    assertEquals(Player.STARTED, player.getState());
    sound.stop();
    // The uncached player ends CLOSED after stop.
    assertEquals(Player.CLOSED, player.getState());
    // Restores the shared static flag for other tests in this JVM.
    GameUtil.soundsMuted = false;
  }
}
