/**
 * Keyframe base: the time, in ms, at which a key starts.
 */
class TimedEntry
{
  int time;
}
