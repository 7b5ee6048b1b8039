/*
 * Plays a set of tracks loaded from a binary resource against one shared time position. load must
 * run first, since every other method walks the tracks array. advance moves or wraps the position,
 * and seek and setEnabled re-apply it. Each change reaches every track through tick, and render
 * paints the tracks in array order.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class Timeline {
  public int startTime;
  public int loopCount;
  public boolean looping;

  int duration;
  Layer[] tracks;
  int position = 0;
  boolean enabled = true;
  // Where the tracks are drawn; 0 until a caller sets them.
  public int originX;
  public int originY;

  public Timeline() {
    this.looping = true;
    this.startTime = 0;
    this.loopCount = 0;
  }

  public final void load(int id) {
    byte[] data = GameUtil.readBytes(id);
    ByteArrayInputStream bytes = new ByteArrayInputStream(data);
    DataInputStream in = new DataInputStream(bytes);
    try {
      this.duration = in.readInt();
      // Layout: an int duration, a short track count, then for each track a type byte followed by
      // data that the created track reads itself.
      int trackCount = in.readShort();
      this.tracks = new Layer[trackCount];
      for (int index = 0; index < this.tracks.length; index++) {
        int type = in.readByte();
        this.tracks[index] = null;
        // Types other than 0, 1 and 4 leave a null slot, which every loop here skips.
        if (type == 0)
          this.tracks[index] = new ColorTrack();
        else if (type == 1)
          this.tracks[index] = new EntityLayer();
        else if (type == 4)
          this.tracks[index] = new SpriteLayer();
        if (this.tracks[index] != null) {
          this.tracks[index].load(this, in);
        }
      }
    } catch (IOException e) {
      System.out.println(e);
    }
  }

  public final void reset() {
    for (int index = 0; index < this.tracks.length; index++)
      if (this.tracks[index] != null)
        this.tracks[index].reset();
  }

  public final void advance(int delta) {
    this.position += delta;
    // Example with duration 1000: position 950 plus 100 gives 1000 when not looping, or 50 when
    // looping. A position exactly equal to duration is not wrapped.
    if (this.position > this.duration)
      if (!this.looping)
        this.position = this.duration;
      else
        this.position %= this.duration;
    for (int index = 0; index < this.tracks.length; index++)
      if (this.tracks[index] != null)
        this.tracks[index].tick(this.position);
  }

  public final boolean isFinished() {
    // True only when the position sits exactly on duration, as clamping in advance or seek
    // produces.
    return this.position == this.duration;
  }

  public final void render(Graphics g) {
    for (int index = 0; index < this.tracks.length; index++)
      if (this.tracks[index] != null)
        this.tracks[index].paint(g);
  }

  public final void seek(int time) {
    // Only the upper end is clamped; a negative time is kept.
    this.position = Math.min(time, this.duration);
    this.applyPosition();
  }

  public final void setEnabled(boolean enabled) {
    // The position is re-applied only when the flag actually changes.
    if (this.enabled != enabled) {
      this.enabled = enabled;
      this.applyPosition();
    }
  }

  private void applyPosition() {
    for (int index = 0; index < this.tracks.length; index++)
      if (this.tracks[index] != null)
        this.tracks[index].tick(this.position);
  }
}
