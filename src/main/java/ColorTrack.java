/*
 * Reads colour keyframes after the layer's own data, takes on each tick the key that findKeys
 * leaves in prevKey, and fills the whole screen with that key's colour while it is marked visible.
 * tick must run before paint for the fill to follow time.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Layer that fills the screen with the colour of the current key while that key is visible.
 */
final class ColorTrack extends Layer
{
  public final void load(Timeline timeline, DataInputStream in) throws IOException {
    super.load(timeline, in);

    keys = new ColorKey[in.readShort()];
    for (int i = 0; i < keys.length; i++) {
      keys[i] = new ColorKey();

      keys[i].time = in.readInt();
      keys[i].color = in.readInt();
      keys[i].visible = in.readByte() != 0;
    }
  }


  public final void tick(int time) {
    // A disabled timeline clears the key, so paint draws nothing.
    if (!timeline.enabled) {
      current = null;
      return;
    }

    findKeys(time, keys);
    current = (ColorKey) prevKey;
  }


  public final void paint(Graphics g) {
    // A null key, before any tick or while disabled, paints nothing.
    if (current != null && current.visible) {
      g.setColor(current.color);
      g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    }
  }


  private static final class ColorKey extends TimedEntry
  {
    int color;
    boolean visible;
  }

  private ColorKey[] keys;
  private ColorKey current;
}
