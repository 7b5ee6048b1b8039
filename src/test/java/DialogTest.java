import static org.junit.Assert.*;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class DialogTest
{
  private static BitmapFont font;

  /**
   * A font of white blocks: 'a' and 'b' are 4 by 8 and step 5 (advance 4, spacing 1), ' ' is an
   * extra glyph that steps 3; the line height is 10. Its sheet is part 2 of a two-image resource.
   */
  @BeforeClass
  public static void start() throws Exception {
    Host.start();

    DataOutputStream out = Host.resource(0x2000101);
    byte[] sheet = Host.png(8, 8, 0xFFFFFFFF);
    out.writeInt(1);
    out.write(0);
    out.writeInt(sheet.length);
    out.write(sheet);
    out.close();

    out = Host.resource(0x1000101);
    out.write(new byte[] { 0, 0, 0, 0, 0, 10, 1, 0 });
    out.writeShort(2);
    out.writeShort(1);
    out.writeUTF("ab");
    for (int i = 0; i < 2; i++)
      out.write(new byte[] { 0, (byte) (4 * i), 0, 0, 4, 8, 0, 1, 4, 0 });
    out.writeUTF(" ");
    out.write(new byte[] { 0, 3 });
    out.close();

    font = new BitmapFont(0x2000101, 2, 0x1000101);
  }


  @Test
  public void theDialogOpensPagesAndCloses() throws Exception {
    GameCanvas canvas = (GameCanvas) GameUtil.display.getCurrent();
    int w = GameUtil.screenWidth;
    int h = GameUtil.screenHeight;

    DialogOverlay.init(new GameUtil[] { new GameUtil(Host.png(8, 8, 0xFF00FF00)) }, 0);
    GameUtil.defaultFont = font;
    GameUtil.setState(3);
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < 60; i++)
      text.append("ab ");
    DialogOverlay.showText(text.toString().toCharArray());
    assertEquals(9, GameUtil.state);
    // Keys count once the box is open: 250 ms for its width, then 250 for its height.
    Thread.sleep(1000);

    // The box and its text stand in the middle; the scrollbar's blue part starts at the top.
    int boxX = (w - 2 * w / 3 >> 1) + 2;
    Image shown = render(w, h);
    assertEquals(0x00FF00, Host.pixel(shown, boxX, h >> 1));
    assertTrue(whiteIn(shown, (h - (h >> 1)) / 2 + 20));
    assertEquals(0, barTop(shown));

    canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
    assertTrue(Host.waitUntil(() -> barTop(render(w, h)) > 0));
    int paged = barTop(render(w, h));

    canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
    assertTrue(Host.waitUntil(() -> barTop(render(w, h)) == 0));

    // A press on the down arrow pages too.
    int downArrowY = (h - (h >> 1) >> 1) + 20 + DialogOverlay.textScroller.viewHeight - 2;
    canvas.pointerPressed(w >> 1, downArrowY + 1);
    assertEquals(paged, barTop(render(w, h)));

    canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
    assertTrue(Host.waitUntil(() -> DialogOverlay.isFinished()));
    assertEquals(3, GameUtil.state);
    assertNotEquals(0x00FF00, Host.pixel(render(w, h), boxX, h >> 1));
  }


  private static Image render(int w, int h) {
    Image image = Image.createImage(w, h);
    DialogOverlay.render(image.getGraphics());
    return image;
  }


  private static boolean whiteIn(Image image, int y) {
    for (int x = 0; x < image.getWidth(); x++)
      if (Host.pixel(image, x, y + 1) == 0xFFFFFF)
        return true;
    return false;
  }


  /** The first row of the scrollbar's blue part, from the top of the text area. */
  private static int barTop(Image image) {
    int w = image.getWidth();
    int h = image.getHeight();
    int boxWidth = 2 * w / 3;
    int top = h - (h >> 1) >> 1;
    int x = (w - boxWidth >> 1) + boxWidth - 3;
    for (int y = top; y < h; y++)
      if (Host.pixel(image, x, y) == 0x0000FF)
        return y - top;
    return -1;
  }


  @Test
  public void theFontAlignsWrapsAndClips() throws Exception {
    char[] ab = "ab".toCharArray();
    assertEquals(13, font.measure("a b".toCharArray()));

    // Left and top: the first glyph starts at x, one row below y (its offsetY).
    Image image = draw(ab, 20, 20, 0);
    assertEquals(0xFFFFFF, Host.pixel(image, 20, 21));
    assertEquals(0, Host.pixel(image, 19, 21));
    assertEquals(0, Host.pixel(image, 20, 20));
    // Centred (1) and middle (2): the text starts half its width left and half a line up.
    image = draw(ab, 20, 20, 1 | 2);
    assertEquals(0xFFFFFF, Host.pixel(image, 15, 16));
    assertEquals(0, Host.pixel(image, 14, 16));
    // Right (8) and bottom (32): it ends, with its last spacing, at x and a line up.
    image = draw(ab, 20, 20, 8 | 32);
    assertEquals(0xFFFFFF, Host.pixel(image, 18, 11));
    assertEquals(0, Host.pixel(image, 19, 11));
    // The gap that spacing leaves between two glyphs.
    assertEquals(0, Host.pixel(draw(ab, 20, 20, 0), 24, 21));

    // Clipped to the box, the rest of the glyph stays undrawn.
    image = draw(ab, 20, 20, 0, 22);
    assertEquals(0xFFFFFF, Host.pixel(image, 21, 21));
    assertEquals(0, Host.pixel(image, 22, 21));

    // Lines break at the last space that fits and at a newline; a newline also stands as an
    // empty line of its own.
    char[][] lines = font.wrapText("ab ab\nab".toCharArray(), 15);
    assertArrayEquals(new char[] { 0, 3, 5, 6 }, lines[1]);
    assertArrayEquals(new char[] { 2, 2, 0, 2 }, lines[2]);
    assertArrayEquals(new char[] { 10, 10, 0, 10 }, lines[3]);
    // A word wider than the line is cut where it stops fitting.
    assertArrayEquals(new char[] { 0, 2 }, font.wrapText("abab".toCharArray(), 12)[1]);
    // Spaces that end the text, after a newline, make no line.
    assertArrayEquals(new char[] { 0, 2 }, font.wrapText("ab\n ".toCharArray(), 15)[1]);
  }


  private static Image draw(char[] text, int x, int y, int anchor) {
    return draw(text, x, y, anchor, 40);
  }


  private static Image draw(char[] text, int x, int y, int anchor, int clipWidth) {
    Image image = Image.createImage(40, 40);
    Graphics g = image.getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, 40, 40);
    font.drawTextInBox(g, text, x, y, anchor, 0, 0, clipWidth, 40);
    return image;
  }
}
