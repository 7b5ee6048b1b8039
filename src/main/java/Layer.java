import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

class Layer
{
  public void load(Timeline timeline, DataInputStream in) throws IOException {
    this.timeline = timeline;
  }


  public void reset() {
  }


  public void tick(int time) {
  }


  public void paint(Graphics g) {
  }


  public void setBounds(int left, int top, int width, int height) {
  }


  public void deactivate() {
  }


  /**
   * Results go to the static prevKey/nextKey shared by every layer, so read them straight after
   * the call. The keys must be non-empty and sorted by ascending time. Before the first key,
   * prevKey is null; past the last key, both are the last key.
   */
  protected static void findKeys(int time, TimedEntry[] keys) {
    prevKey = null;
    nextKey = null;

    for (int i = 0; i < keys.length; i++) {
      TimedEntry curPoint = keys[i];

      if (curPoint.time > time) {
        if (i > 0)
          prevKey = keys[i - 1];

        nextKey = curPoint;
        return;
      }
      if (curPoint.time == time) {
        prevKey = curPoint;
        nextKey = curPoint;
        return;
      }
    }

    prevKey = keys[keys.length - 1];
    nextKey = prevKey;
  }


  public static int getProgress(int time, TimedEntry prevKey, TimedEntry nextKey) {
    int span = nextKey.time - prevKey.time;
    // Equal keys have zero span; returning 0 avoids the division.
    if (span == 0)
      return 0;

    return GameUtil.scaleProgress(time - prevKey.time, span);
  }


  protected Timeline timeline;

  public static TimedEntry prevKey;
  public static TimedEntry nextKey;
}
