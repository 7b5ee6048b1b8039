/*
 * Renders text from one glyph atlas image, described by a binary metrics resource. The constructor
 * loads the atlas and reads per-character metrics into parallel arrays. It then merges drawable
 * glyphs and spacing-only entries into one character table, which glyphIndex searches. advanceOf,
 * measureRange and drawTextClipped apply the same width rules, so measured widths match drawn
 * positions. wrapText uses lineBreakIndex and measureRange to split text into lines that
 * drawTextClipped can draw by offset and length.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
  private GameUtil glyphImage;
  public int lineHeight;
  private int letterSpacing;
  private int glyphCount;
  private int[] charCodes;
  /**
   * Parallel to charCodes: a value k > 0 selects primary glyph k - 1, and a value k < 0 selects
   * extra entry -1 - k, which leaves 0 free to mean no match in glyphIndex.
   */
  private int[] charRefs;
  /**
   * Top-left of each glyph within the atlas image; this and the arrays below are indexed by
   * primary glyph only, while charCodes and charRefs span both lists.
   */
  private short[] originX;
  private short[] originY;
  private byte[] glyphWidth;
  private byte[] glyphHeight;
  private byte[] offsetX;
  private byte[] offsetY;
  private byte[] advance;
  /**
   * Extra entries have no image: they only shift the pen, and their advance is used without
   * letterSpacing.
   */
  private byte[] extraOffsetX;
  private byte[] extraAdvance;

  /**
   * part 0 loads the whole image resource imageId; any other part selects a sub-resource through
   * imageBytesAt. Any exception during loading is swallowed, so a failed font keeps whatever
   * arrays were allocated before the failure.
   */
  public BitmapFont(int imageId, int part, int dataId) {
    try {
      if (part == 0) {
        this.glyphImage = new GameUtil(GameUtil.imageBytes(imageId));
      } else {
        this.glyphImage = new GameUtil(GameUtil.imageBytesAt(imageId, part));
      }
      DataInputStream in = new DataInputStream(GameUtil.openStream(dataId));
      // The header starts with five bytes that are read only to advance the stream; every read
      // below must follow the resource's byte layout exactly.
      in.readUnsignedByte();
      in.readUnsignedByte();
      in.readUnsignedByte();
      in.readUnsignedByte();
      in.readUnsignedByte();
      this.lineHeight = in.readUnsignedByte();
      // Signed, so spacing may be negative and pull glyphs closer together.
      this.letterSpacing = in.readByte();
      in.readByte();
      int primaryCount = in.readUnsignedShort();
      int extraCount = in.readUnsignedShort();
      this.glyphCount = primaryCount + extraCount;
      this.charCodes = new int[this.glyphCount];
      this.charRefs = new int[this.glyphCount];
      this.originX = new short[primaryCount];
      this.originY = new short[primaryCount];
      this.glyphWidth = new byte[primaryCount];
      this.glyphHeight = new byte[primaryCount];
      this.offsetX = new byte[primaryCount];
      this.offsetY = new byte[primaryCount];
      this.advance = new byte[primaryCount];
      this.extraOffsetX = new byte[extraCount];
      this.extraAdvance = new byte[extraCount];
      char[] primaryChars = in.readUTF().toCharArray();
      int index;
      // Each primary record takes ten bytes: two shorts, five metric bytes and one skipped byte.
      for (index = 0; index < primaryCount; ++index) {
        this.originX[index] = in.readShort();
        this.originY[index] = in.readShort();
        this.glyphWidth[index] = in.readByte();
        this.glyphHeight[index] = in.readByte();
        this.offsetX[index] = in.readByte();
        this.offsetY[index] = in.readByte();
        this.advance[index] = in.readByte();
        in.readByte();
      }
      char[] extraChars = in.readUTF().toCharArray();
      for (index = 0; index < extraCount; ++index) {
        this.extraOffsetX[index] = in.readByte();
        this.extraAdvance[index] = in.readByte();
      }
      // Merge both sorted character lists; positive refs are glyphs, negative refs extra entries
      int slot = 0;
      int extra = 0;
      // Example: primary chars "AC" and extra chars "B" give charCodes A, B, C with charRefs 1,
      // -1, 2. When one list runs out, the other fills the remaining slots; on equal characters
      // the extra entry is taken first.
      for (int primary = 0; slot < this.glyphCount; ++slot) {
        if (extra == extraCount || primary < primaryCount && primaryChars[primary] < extraChars[extra]) {
          this.charRefs[slot] = primary + 1;
          this.charCodes[slot] = primaryChars[primary++];
        } else {
          this.charRefs[slot] = -extra - 1;
          this.charCodes[slot] = extraChars[extra++];
        }
      }
      in.close();

    } catch (Exception e) {
    }
  }

  private int glyphIndex(char c) {
    // A non-negative result is a slot in charCodes; any other result yields 0, so unknown
    // characters have zero advance and draw nothing.
    int found = GameUtil.search(this.charCodes, c, -1, this.glyphCount - 1);
    return found >= 0 ? this.charRefs[found] : 0;
  }

  /**
   * Control chars 1 and 2 give widths 0 and 1, matching drawTextClipped. A glyph with advance 5
   * and letterSpacing 1 yields 6; an extra entry yields its extraAdvance alone.
   */
  public final int advanceOf(char c) {
    if (c == 1) {
      return 0;
    } else if (c == 2) {
      return 1;
    } else {
      int width = 0;
      int ref;
      if ((ref = this.glyphIndex(c)) > 0) {
        width = this.advance[ref - 1] + this.letterSpacing;
      } else if (ref < 0) {
        width = this.extraAdvance[-1 - ref];
      }
      return width;
    }
  }

  private int measureRange(char[] text, int offset, int length) {
    int width = 0;
    for (int end = offset + length; offset < end; ++offset) {
      width += this.advanceOf(text[offset]);
    }
    return width;
  }

  public final int measure(char[] text) {
    return this.measureRange(text, 0, text.length);
  }

  public final void drawText(Graphics g, char[] text, int x, int y, int anchor) {
    this.drawTextClipped(g, text, 0, text.length, x, y, anchor, 0, 0, GameUtil.screenWidth,
        GameUtil.screenHeight);
  }

  public final void drawTextInBox(Graphics g, char[] text, int x, int y, int anchor, int clipX, int clipY,
      int clipWidth, int clipHeight) {
    this.drawTextClipped(g, text, 0, text.length, x, y, anchor, clipX, clipY, clipWidth, clipHeight);
  }

  public final void drawTextClipped(Graphics g, char[] text, int offset, int length, int x, int y, int anchor,
      int clipX, int clipY, int clipWidth, int clipHeight) {
    try {
      // Align
      if ((anchor & Graphics.HCENTER) != 0) {
        // Example: a run 41 pixels wide with HCENTER moves x left by 20, because the shift rounds
        // the half down.
        x -= this.measureRange(text, offset, length) >> 1;
      } else if ((anchor & Graphics.RIGHT) != 0) {
        x -= this.measureRange(text, offset, length);
      }

      // Vertical anchors use lineHeight rather than glyph bounds; TOP, or no vertical flag, leaves
      // y at the top of the line.
      if ((anchor & Graphics.VCENTER) != 0) {
        y -= this.lineHeight >> 1;
      } else if ((anchor & Graphics.BOTTOM) != 0) {
        y -= this.lineHeight;
      }

      for (int end = offset + length; offset < end; ++offset) {
        // char 1 is zero-width and skipped
        if (text[offset] != 1) {
          // char 2 is a one-pixel gap
          if (text[offset] == 2) {
            ++x;
          } else {
            int ref;
            if ((ref = this.glyphIndex(text[offset])) > 0) {
              ref--;
              byte width = this.glyphWidth[ref];
              byte height = this.glyphHeight[ref];
              byte dx = this.offsetX[ref];
              byte dy = this.offsetY[ref];
              byte step = this.advance[ref];
              int glyphX = x + dx;
              int glyphY = y + dy;
              // The visible rectangle is the glyph box intersected with the clip box. For example,
              // glyphX 10, width 6 and clipX 12 give visibleX 12 and visibleWidth 4, so a partly
              // hidden glyph is cropped and a fully hidden one is skipped.
              int visibleX = Math.max(glyphX, clipX);
              int visibleY = Math.max(glyphY, clipY);
              int visibleWidth = Math.min(glyphX + width, clipX + clipWidth) - visibleX;
              int visibleHeight = Math.min(glyphY + height, clipY + clipHeight) - visibleY;
              if (visibleWidth > 0 && visibleHeight > 0) {
                g.setClip(visibleX, visibleY, visibleWidth, visibleHeight);
                // The whole atlas is drawn shifted so this glyph's atlas position lands at glyphX,
                // glyphY; the clip set just above hides every other glyph.
                this.glyphImage.draw(g, glyphX - this.originX[ref], glyphY - this.originY[ref]);
              }
              // The pen moves even when the glyph was clipped out, which keeps later glyphs in
              // place.
              x += step + this.letterSpacing;
            } else if (ref < 0) {
              x += this.extraAdvance[-1 - ref];
            }
          }
        }
      }
      // Restores the full-screen clip that the per-glyph setClip calls replaced.
      g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    } catch (NullPointerException e) {
    }
  }

  /**
   * Returns four arrays: the input text, then the start offset, length and pixel width of each
   * line. Each of these values is stored as one char, so it must fit in 0 to 65535. Spaces at the
   * start of a line are skipped and count toward neither its start nor its width.
   */
  public final char[][] wrapText(char[] text, int maxWidth) {
    int length = text.length;
    int pos = 0;
    StringBuffer starts = new StringBuffer(200);
    StringBuffer lengths = new StringBuffer(200);
    StringBuffer widths = new StringBuffer(200);

    while (pos < length) {
      while (pos < length && text[pos] == ' ') {
        pos++;
      }
      if (pos == length) {
        break;
      }
      // A newline reached at a line start becomes a zero-length, zero-width line and is consumed
      // here, since lineBreakIndex stops before newlines without consuming them.
      if (text[pos] == '\n') {
        starts.append((char) pos);
        lengths.append((char) 0);
        widths.append((char) 0);
        pos++;
        continue;
      }
      int lineLength = this.lineBreakIndex(text, pos, maxWidth);
      starts.append((char) pos);
      lengths.append((char) lineLength);
      widths.append((char) this.measureRange(text, pos, lineLength));
      pos += lineLength;
    }

    return new char[][] { text, starts.toString().toCharArray(),
        lengths.toString().toCharArray(), widths.toString().toCharArray() };
  }

  /**
   * Returns how many characters from start fit on one line. Only non-space characters can trigger
   * a break, and the line breaks once its width reaches maxWidth, not only when it exceeds it.
   * Example: with letters 6 wide, space 3 and maxWidth 20, "ab cd" reaches 21 at 'c' and returns
   * 2, the length up to the space after the last word.
   */
  private int lineBreakIndex(char[] text, int start, int maxWidth) {
    int width = 0;
    int breakAt = 0;
    boolean inWord = false;
    for (int pos = start; pos < text.length; pos++) {
      char c;
      switch (c = text[pos]) {
        // Newline
        case '\n':
          return pos - start;
        // Space
        case ' ':
          width += this.advanceOf(c);
          // Only the first space after a word records a break point, at the length before that
          // space.
          if (inWord) {
            breakAt = pos - start;
          }
          inWord = false;
          break;
        default:
          if ((width += this.advanceOf(c)) >= maxWidth) {
            // Without an earlier word break, the line is cut mid-word before the overflowing
            // character. At least one character is kept, so wrapText always advances.
            return breakAt == 0 ? Math.max(1, pos - start) : breakAt;
          }
          inWord = true;
          break;
      }
    }
    return text.length - start;
  }
}
