import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Layer that plays one sprite along a keyframe timeline.
 */
final class SpriteLayer extends Layer
{

  public final void load(Timeline timeline, DataInputStream in) throws IOException {
    super.load(timeline, in);

    frames = new TimedAction[in.readShort()];
    for (int i = 0; i < frames.length; i++) {
      frames[i] = new TimedAction();

      frames[i].time = in.readInt();
      frames[i].x = in.readShort();
      frames[i].y = in.readShort();
      frames[i].spriteId = in.readByte();
      frames[i].animation = in.readByte();
      in.readByte();
      frames[i].offsetY = in.readShort();
      frames[i].looping = in.readByte() != 0;
      frames[i].active = in.readByte() != 0;
      // Consumed only to keep the stream aligned with the record layout.
      in.readInt();
    }

    sprite.drawEnabled = false;
  }


  public final void reset() {
    for (int i = 0; i < frames.length; i++) {
      GameUtil.setSpriteState(frames[i].spriteId, 0);
    }
  }


  public final void tick(int time) {
    if (!timeline.enabled) {
      sprite.drawEnabled = false;
      return;
    }

    findKeys(time, frames);

    TimedAction aData = (TimedAction) prevKey;
    TimedAction bData = (TimedAction) nextKey;

    // bData is non-null whenever aData is, since findKeys sets both keys together.
    if (aData == null || !aData.active) {
      sprite.drawEnabled = false;
      return;
    }

    sprite.drawEnabled = true;
    int t = getProgress(time, aData, bData);

    // positions are interpolated in 10-bit fixed point
    int aX = 1024 * aData.x;
    int aY = 1024 * aData.y;
    int bX = 1024 * bData.x;
    int bY = 1024 * bData.y;

    int x = GameUtil.lerp(aX, bX, t);
    int y = GameUtil.lerp(aY, bY, t);

    // Shifting by 10 drops the fraction, rounding toward negative infinity, e.g. 1536 >> 10 = 1.
    sprite.setOffset(timeline.originX + (x >> 10), timeline.originY + (y >> 10));

    sprite.animSet = aData.spriteId;
    sprite.setAnimation(aData.animation, aData.looping);

    int cutoff = timeline.position - aData.offsetY;
    sprite.reset();
    sprite.advance(cutoff);

    // Written last, after reset and advance have updated the frame state.
    sprite.frameState[0][1] = aData.looping ? 1 : 0;
  }


  public final void paint(Graphics g) {
    sprite.draw(g);
  }


  private Sprite sprite = new Sprite();
  private TimedAction[] frames;
}
