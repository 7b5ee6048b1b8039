/*
 * Plays a keyframed, tiled sprite rectangle from a timeline. load reads the keyframes, and tick
 * finds the pair around the given time. tick interpolates the viewport rectangle and tile phase
 * from that pair and recomputes the sprite animation from the timeline position. paint measures
 * the current frame and repeats it across the viewport, clipped to it, and setBounds pins every
 * keyframe to one rectangle.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

final class EntityLayer extends Layer
{
  public final void load(Timeline timeline, DataInputStream in) throws IOException {
    super.load(timeline, in);

    // Each record is read in this order: time, left, top, width, height, the two phase ints, one
    // skipped int, sprite and animation bytes, a skipped byte, animStart, a skipped byte and the
    // visible flag.
    entries = new EntityData[in.readShort()];
    for (int i = 0; i < entries.length; i++) {
      entries[i] = new EntityData();

      entries[i].time = in.readInt();
      entries[i].left = in.readShort();
      entries[i].top = in.readShort();
      entries[i].width = in.readShort();
      entries[i].height = in.readShort();
      entries[i].phaseX = in.readInt();
      entries[i].phaseY = in.readInt();
      in.readInt();
      entries[i].spriteId = in.readByte();
      entries[i].animation = in.readByte();
      in.readByte();
      entries[i].animStart = in.readShort();
      in.readByte();
      entries[i].visible = in.readByte() != 0;
    }

    // Nothing paints until a tick finds a visible key.
    viewport.enabled = false;
  }


  public final void reset() {
    for (int i = 0; i < entries.length; i++)
      GameUtil.setSpriteState(entries[i].spriteId, 0);
  }


  public final void tick(int time) {
    if (!timeline.enabled) {
      viewport.enabled = false;
      return;
    }

    findKeys(time, entries);

    EntityData current = (EntityData) prevKey;
    EntityData next = (EntityData) nextKey;

    // Only the earlier key's visibility counts; before the first key current is null and nothing
    // is shown.
    if (current != null && current.visible) {
      viewport.enabled = true;
      // When the time hits a key exactly or lies past the last one, current and next are the same
      // entry, the span is zero and t is 0, so that key's values hold.
      int t = getProgress(time, current, next);

      int x = GameUtil.lerp(current.left, next.left, t);
      int y = GameUtil.lerp(current.top, next.top, t);

      viewport.setWidth(GameUtil.lerp(current.width, next.width, t));
      viewport.setHeight(GameUtil.lerp(current.height, next.height, t));

      // The phase keys are interpolated into the viewport's tile phase, which paint uses.
      viewport.phaseX = GameUtil.lerp(current.phaseX, next.phaseX, t);
      viewport.phaseY = GameUtil.lerp(current.phaseY, next.phaseY, t);
      viewport.setPosition(timeline.originX + x, timeline.originY + y);

      viewport.sprite.animSet = current.spriteId;
      viewport.sprite.setAnimation(current.animation, true);

      int animTime = timeline.position - current.animStart;

      // Rewinding before advancing recomputes the frame from timeline.position each tick rather
      // than accumulating it.
      viewport.sprite.reset();
      viewport.sprite.advance(animTime);
    }
    else
      viewport.enabled = false;
  }


  public final void paint(Graphics g)
  {
    Viewport vp = viewport;

    if (vp.width != 0 && vp.height != 0 && vp.enabled)
    {

      Sprite sprite = vp.sprite;
      // Starting from the extremes lets drawFrame(2) fold every element's rectangle into the
      // frame's bounding box, whose size becomes the tile size w by h.
      Sprite.bounds[0] = Integer.MAX_VALUE;
      Sprite.bounds[1] = Integer.MAX_VALUE;
      Sprite.bounds[2] = Integer.MIN_VALUE;
      Sprite.bounds[3] = Integer.MIN_VALUE;

      sprite.drawFrame(2);

      int minX = Sprite.bounds[0];
      int minY = Sprite.bounds[1];
      int maxX = Sprite.bounds[2];
      int maxY = Sprite.bounds[3];

      int w = maxX - minX;
      int h = maxY - minY;

      // drawFrame adds the sprite offset to each element, so subtracting it leaves the frame's
      // extent relative to its own origin; removing that from each tile position puts the frame's
      // left and top edges on the tile grid.
      int offsetX = minX - sprite.offsetX;
      int offsetY = minY - sprite.offsetY;

      int phaseX = vp.phaseX;
      int phaseY = vp.phaseY;

      int wholeX = GameUtil.fixedToInt(phaseX);
      int wholeY = GameUtil.fixedToInt(phaseY);

      // The part of phaseX lost by the fixedToInt/intToFixed round trip, later scaled by the tile
      // size.
      int fractionX = phaseX - GameUtil.intToFixed(wholeX);
      int fractionY = phaseY - GameUtil.intToFixed(wholeY);

      int startX = vp.posX + GameUtil.fixedToInt(fractionX * w) - offsetX;
      int endX = vp.posX + vp.width + GameUtil.fixedToInt(fractionX * w) - offsetX + w;
      int startY = vp.posY + GameUtil.fixedToInt(fractionY * h) - offsetY;
      int endY = vp.posY + vp.height + GameUtil.fixedToInt(fractionY * h) - offsetY + h;

      // Starting one tile early and ending one tile late covers the gap the phase shift opens on
      // either side.
      startX -= w;
      startY -= h;

      g.setClip(vp.posX, vp.posY, vp.width, vp.height);

      for (int y = startY; y < endY; y += h) {
        for (int x = startX; x < endX; x += w) {
          sprite.setOffset(x, y);
          sprite.draw(g);
        }
      }

      // After deactivate clears visible, the clip is left at the viewport rectangle.
      if (vp.visible)
        g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    }
  }


  public final void setBounds(int left, int top, int width, int height) {
    viewport.setPosition(left, top);
    viewport.setWidth(width);
    viewport.setHeight(height);

    // Writing the same rectangle into every keyframe keeps tick from interpolating it away; values
    // outside the short range are truncated.
    for (int i = 0; i < entries.length; i++) {
      entries[i].left = (short)left;
      entries[i].top = (short)top;
      entries[i].width = (short)width;
      entries[i].height = (short)height;
    }
  }


  public final void deactivate() {
    viewport.visible = false;
  }


  private EntityData entries[];
  private Viewport viewport = new Viewport();
}
