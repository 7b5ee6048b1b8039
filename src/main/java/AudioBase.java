/**
 * Sound and vibration settings of SoundPlayer; GameUtil.loadSettings sets them.
 */
public class AudioBase
{
  public static boolean soundEnabled;
  public static boolean vibrationEnabled;
}
