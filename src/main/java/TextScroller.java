/*
 * Wraps a character array into lines with a BitmapFont and draws them in a box, left-aligned,
 * centred or right-aligned. When the text is taller than the box, it scrolls by pages. setOrigin
 * and setText clear the wrapped lines, so setFont must run after them and before any draw. draw
 * records the arrow positions that pointerPressed later hit-tests, and scrollOffset is negative
 * when short text is pushed down to centre or bottom it.
 */
import javax.microedition.lcdui.Graphics;

public final class TextScroller {


  /**
   * Returns the box width set by setOrigin, not a position.
   */
  public int getOriginX() {
    return boxWidth;
  }


  public int getOriginY() {
    return boxHeight;
  }


  public void setOrigin(int width, int height) {

    boxWidth = width;
    // Negative sizes are clamped to zero.
    boxWidth = Math.max(0, boxWidth);
    this.width = boxWidth;

    boxHeight = height;
    boxHeight = Math.max(0, boxHeight);
    viewHeight = boxHeight;

    lines = null;
  }


  public void setText(char[] text) {
    this.text = text;
    lines = null;
  }


  public void setFlags(int flags) {
    this.flags = flags;
  }


  public void resetBarColor() {
    // 0xff as a setColor RGB value is pure blue; it colours the scrollbar thumb.
    barColor = 0xff;
  }


  /**
   * Call after setText. Text wraps at boxWidth minus 20. If it overflows, it is rewrapped 4
   * narrower for the scrollbar and two rows are reserved for the arrows. For example, with
   * viewHeight 160 and lineHeight 16, 8 rows stay visible, viewHeight becomes 128, and pageStep is
   * 112, keeping one row of overlap.
   */
  public void setFont(BitmapFont font) {
    width = boxWidth;
    viewHeight = boxHeight;
    width -= 20;
    wrapWidth = width;

    lines = font.wrapText(text, wrapWidth);

    // lines[0] is the text; lines[1], [2] and [3] hold each line's start, length and width,
    // so lines[1].length is the line count.
    int lineCount = lines[1].length;
    contentHeight = lineCount * font.lineHeight;

    if (contentHeight > viewHeight) {
      wrapWidth = width - 4;
      lines = font.wrapText(text, wrapWidth);
      contentHeight = lines[1].length * font.lineHeight;

      int numVisibleRows = viewHeight / font.lineHeight;
      numVisibleRows -= 2;

      scrollOffset = 0;

      viewHeight = numVisibleRows * font.lineHeight;
      pageStep = (numVisibleRows - 1) * font.lineHeight;
    }
    else {
      // Text that fits never scrolls. Flag 0x10 centres it: contentHeight 48 in viewHeight 160
      // gives scrollOffset -56, pushing the text down 56. Flag 0x20 bottom-aligns it.
      if ((flags & 0x10) != 0)
        scrollOffset = contentHeight - viewHeight >> 1;
      else
        if ((flags & 0x20) != 0)
          scrollOffset = contentHeight - viewHeight;
        else
          scrollOffset = 0;

      // viewHeight then equals contentHeight, so drawClipped shows no arrows or bar.
      viewHeight = lineCount * font.lineHeight;

      pageStep = 0;
    }

    this.font = font;
  }


  public void scroll(boolean down) {
    // Negative offsets come only from aligning text that fits, which has no scrolling.
    if (scrollOffset < 0)
      return;

    if (down) {
      scrollOffset += pageStep;
      // Down moves one page and clamps to the last page: with contentHeight 320 and viewHeight 128
      // the limit is 192, so 112 plus 112 stops at 192.
      if (scrollOffset > contentHeight - viewHeight) {
        scrollOffset = contentHeight - viewHeight;
        return;
      }
    }
    else {
      scrollOffset -= pageStep;
      if (scrollOffset < 0)
        scrollOffset = 0;
    }
  }


  public void draw(Graphics g, int x, int y)
  {
    drawClipped(g, x, y, 0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
  }


  public void drawClipped(Graphics g, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight) {

    // Overflowing text is moved down 20 to leave room for the up arrow.
    if (contentHeight > viewHeight)
      y += 20;

    int boundX = Math.max(x, clipX);
    // The drawing area is the box intersected with the clip rectangle; a negative scrollOffset
    // moves its top down with the aligned text.
    int boundY = Math.max(y - Math.min(0, scrollOffset), clipY);
    int boundWidth = Math.min(x + boxWidth, clipX + clipWidth) - boundX;
    int boundHeight = Math.min(y - Math.min(0, scrollOffset) + viewHeight, clipY + clipHeight) - boundY;

    // Lines start after a 10 pixel margin, half of the 20 taken off the wrap width.
    x += 10;

    // Flag 2 centers each line: the x argument works out to x + (this.wrapWidth - lineWidth) / 2.
    if ((flags & 2) != 0) {
      BitmapFont font = this.font;
      char[][] lines = this.lines;

      int right = x + this.wrapWidth;
      int lineY = y - scrollOffset;

      int numLines = lines[1].length;
      for (int i = 0; i < numLines; i++) {

        int top = lineY;
        int bottom = lineY + font.lineHeight;

        // Only lines overlapping the drawing area are drawn.
        if (top < boundY + boundHeight && bottom > boundY)
        {
          char text[] = lines[0];
          char start = lines[1][i];
          char length = lines[2][i];
          char lineWidth = lines[3][i];
          font.drawTextClipped(g, text, start, length, right + x - lineWidth >> 1, lineY, 0, boundX, boundY, boundWidth, boundHeight);
        }

        lineY += font.lineHeight;
      }
    }
    else {

      // Flag 4 right-aligns each line at x + this.wrapWidth - lineWidth.
      if ((flags & 4) != 0) {

        BitmapFont font = this.font;
        char[][] lines = this.lines;

        int right = x + this.wrapWidth;
        int lineY = y - scrollOffset;

        int numLines = lines[1].length;
        for (int i = 0; i < numLines; i++) {
          int top = lineY;
          int bottom = lineY + font.lineHeight;

          if (top < boundY + boundHeight && bottom > boundY)
          {
            char text[] = lines[0];
            char start = lines[1][i];
            char length = lines[2][i];
            char lineWidth = lines[3][i];
            font.drawTextClipped(g, text, start, length, right - lineWidth, lineY, 0, boundX, boundY, boundWidth, boundHeight);
          }

          lineY += font.lineHeight;
        }
      }
      else {

        BitmapFont font = this.font;
        char[][] lines = this.lines;
        int lineY = y - scrollOffset;

        int numLines = lines[1].length;
        for (int i = 0; i < numLines; i++) {
          int top = lineY;
          int bottom = lineY + font.lineHeight;

          if (top < boundY + boundHeight && bottom > boundY)
          {
            char text[] = lines[0];
            char start = lines[1][i];
            char length = lines[2][i];
            font.drawTextClipped(g, text, start, length, x, lineY, 0, boundX, boundY, boundWidth, boundHeight);
          }

          lineY += font.lineHeight;
        }
      }
    }

    if (contentHeight > viewHeight) {

      // Both arrows sit at the screen's horizontal centre, using the up arrow's width, and their
      // positions are saved for pointerPressed.
      GameUtil.upArrow.draw(g, (GameUtil.screenWidth >> 1) - (GameUtil.upArrow.getWidth() >> 1), y - GameUtil.upArrow.getHeight());
      GameUtil.downArrow.draw(g, (GameUtil.screenWidth >> 1) - (GameUtil.upArrow.getWidth() >> 1), y + viewHeight - 2);
      upArrowX = (GameUtil.screenWidth >> 1) - (GameUtil.upArrow.getWidth() >> 1);
      upArrowY = y - GameUtil.upArrow.getHeight();
      downArrowX = (GameUtil.screenWidth >> 1) - (GameUtil.upArrow.getWidth() >> 1);
      downArrowY = y + viewHeight - 2;

      // Undoing the 20 and 10 shifts puts the bar at the box's top edge, 4 pixels in from its
      // right edge.
      int barY = y - 20;
      int barX = x - 10;

      // The clip is widened to the full screen width inside the caller's band so the bar is not
      // cut by the text area, then reset to the whole screen.
      g.setClip(0, clipY, GameUtil.screenWidth, clipHeight);

      g.setColor(0);
      g.fillRect(barX + boxWidth - 4, barY, 3, boxHeight);

      // For example, contentHeight 320, boxHeight 160, scrollOffset 112 and viewHeight 128 give a
      // bar from 56 to 120.
      int barMin = scrollOffset * boxHeight / contentHeight;
      int barMax = (scrollOffset + viewHeight) * boxHeight / contentHeight;

      g.setColor(barColor);

      g.fillRect(barX + boxWidth - 4, barY + barMin, 3, barMax - barMin);


      g.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
    }
  }

  /**
   * Hit-tests against the arrow positions from the last overflowing draw; before one, they are all
   * zero.
   */
  public void pointerPressed(int x, int y) {
    if (GameUtil.hitTest(x, y, upArrowX, upArrowY, GameUtil.upArrow.getWidth(), GameUtil.upArrow.getHeight()))
      scroll(false);
    else if (GameUtil.hitTest(x, y, downArrowX, downArrowY, GameUtil.downArrow.getWidth(), GameUtil.downArrow.getHeight()))
      scroll(true);
  }




  private int upArrowX = 0;
  private int upArrowY = 0;
  private int downArrowX = 0;
  private int downArrowY = 0;

  private int boxWidth = 0;
  private int boxHeight = 0;
  private int width = 0;
  public int viewHeight = 0;
  private int wrapWidth = 0;
  public int contentHeight = 0;

  private int scrollOffset = 0;

  private int pageStep = 0;
  private char[] text = null;

  private char[][] lines = null;

  private BitmapFont font = null;

  /**
   * 0x9 sets none of the tested bits 2, 4, 0x10 or 0x20, so by default lines are left-aligned and
   * short text sits at the top.
   */
  private int flags = 0x9;

  private int barColor;
}
