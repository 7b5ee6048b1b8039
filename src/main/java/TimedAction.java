/**
 * One SpriteLayer keyframe.
 */
final class TimedAction extends TimedEntry
{
  /**
   * Shorts hold -32768 to 32767; the byte fields hold -128 to 127.
   */
  short x;
  short y;
  short animStart;

  byte spriteId;
  byte animation;

  boolean looping;
  boolean active;
}
