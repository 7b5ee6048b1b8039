/*
 * Moves a single sprite along keyframed positions from a timeline. load reads the keys, and tick
 * interpolates the offset between the pair around the time and rebuilds the animation from the
 * timeline position. paint draws the sprite.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

final class SpriteLayer extends Layer
{

  public final void load(Timeline timeline, DataInputStream in) throws IOException {
    super.load(timeline, in);

    // Record order: time, x, y, sprite and animation bytes, a skipped byte, animStart, looping and
    // active flags, then a skipped int.
    frames = new TimedAction[in.readShort()];
    for (int i = 0; i < frames.length; i++) {
      frames[i] = new TimedAction();

      frames[i].time = in.readInt();
      frames[i].x = in.readShort();
      frames[i].y = in.readShort();
      frames[i].spriteId = in.readByte();
      frames[i].animation = in.readByte();
      in.readByte();
      frames[i].animStart = in.readShort();
      frames[i].looping = in.readByte() != 0;
      frames[i].active = in.readByte() != 0;
      in.readInt();
    }

    // The sprite stays hidden until a tick finds an active key.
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

    TimedAction current = (TimedAction) prevKey;
    TimedAction next = (TimedAction) nextKey;

    // next is non-null whenever current is, since findKeys sets both keys together.
    if (current == null || !current.active) {
      // Before the first key, or on an inactive key, the sprite is hidden.
      sprite.drawEnabled = false;
      return;
    }

    sprite.drawEnabled = true;
    int t = getProgress(time, current, next);

    // positions are interpolated in 10-bit fixed point
    int aX = 1024 * current.x;
    int aY = 1024 * current.y;
    int bX = 1024 * next.x;
    int bY = 1024 * next.y;

    int x = GameUtil.lerp(aX, bX, t);
    int y = GameUtil.lerp(aY, bY, t);

    // Shifting right by 10 drops the fraction, and the result is placed relative to the timeline
    // origin.
    sprite.setOffset(timeline.originX + (x >> 10), timeline.originY + (y >> 10));

    sprite.animSet = current.spriteId;
    sprite.setAnimation(current.animation, current.looping);

    int animTime = timeline.position - current.animStart;
    sprite.reset();
    sprite.advance(animTime);

    // The loop flag in frameState is set from the current key after the reset and advance.
    sprite.frameState[0][1] = current.looping ? 1 : 0;
  }


  public final void paint(Graphics g) {
    sprite.draw(g);
  }


  private Sprite sprite = new Sprite();
  private TimedAction[] frames;
}
