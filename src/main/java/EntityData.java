/**
 * One EntityLayer keyframe; phaseX and phaseY are the tile phase of the viewport.
 */
final class EntityData extends TimedEntry
{
  short animStart;
  short left;
  short top;
  short width;
  short height;
  int phaseX;
  int phaseY;

  boolean visible;
  byte spriteId;
  byte animation;
}
