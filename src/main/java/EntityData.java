/**
 * One EntityLayer keyframe; rotation and alpha are read as viewport offsets.
 */
final class EntityData extends TimedEntry
{
  short offsetY;
  short left;
  short top;
  short right;
  short bottom;
  int rotation;
  int alpha;

  boolean visible;
  byte spriteId;
  byte animation;
}
