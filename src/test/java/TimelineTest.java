import static org.junit.Assert.*;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TimelineTest
{
  private static final int GREY = 0x202020;
  private static final int YELLOW = 0xFFFF00;
  private static final int RED = 0xFF0000;

  /**
   * Sprite set 0 has one animation: frame 0 (100 ms) is a 6 by 6 yellow block (element 115),
   * frame 1 (100 ms) the 4 by 4 red image of element 0.
   */
  @BeforeClass
  public static void start() throws Exception {
    DataOutputStream out = Host.resource(0x2000201);
    out.write(Host.png(4, 4, 0xFFFF0000));
    out.close();

    out = Host.resource(0x1000002);
    out.writeShort(116);
    for (int id = 0; id < 116; id++) {
      int size = id == 0 ? 4 : id == 115 ? 6 : 0;
      out.writeShort(size);
      out.writeShort(size);
      out.writeShort(0);
      out.writeInt(id == 0 ? 0x2000201 : id == 115 ? YELLOW : 0);
    }
    out.writeShort(1);
    pairs(out, new int[][] { { 0, 100, 1, 100 } });
    pairs(out, new int[][] { { 0, 0 }, { 1, 0 } });
    pairs(out, new int[][] { { 115, 0 }, { 0, 0 } });
    out.close();

    Host.start();
  }


  private static void pairs(DataOutputStream out, int[][] lists) throws Exception {
    out.writeShort(lists.length);
    for (int[] list : lists) {
      out.writeShort(list.length / 2);
      for (int i = 0; i < list.length; i += 2) {
        out.writeShort(list[i]);
        out.writeInt(list[i + 1]);
      }
    }
  }


  /**
   * 1000 ms: a grey colour key, hidden from 500; a 20 by 10 tiled area moving from (0, 100) to
   * (40, 100) over the first 100 ms; the sprite moving from (100, 20) to (140, 20).
   */
  private static Timeline timeline() throws Exception {
    DataOutputStream out = Host.resource(0x1000201);
    out.writeInt(1000);
    out.writeShort(3);

    out.writeByte(0);
    out.writeShort(2);
    out.writeInt(0);
    out.writeInt(GREY);
    out.writeByte(1);
    out.writeInt(500);
    out.writeInt(GREY);
    out.writeByte(0);

    out.writeByte(1);
    out.writeShort(2);
    for (int key = 0; key < 2; key++) {
      out.writeInt(100 * key);
      out.writeShort(40 * key);
      out.writeShort(100);
      out.writeShort(20);
      out.writeShort(10);
      out.write(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 });
    }

    out.writeByte(4);
    out.writeShort(2);
    for (int key = 0; key < 2; key++) {
      out.writeInt(100 * key);
      out.writeShort(100 + 40 * key);
      out.writeShort(20);
      out.write(new byte[] { 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0 });
    }
    out.close();

    Timeline timeline = new Timeline();
    timeline.load(0x1000201);
    timeline.reset();
    return timeline;
  }


  private static Image render(Timeline timeline) {
    Image image = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
    timeline.render(image.getGraphics());
    return image;
  }


  @Test
  public void theTracksDrawWhereTheirKeysPutThem() throws Exception {
    Timeline timeline = timeline();
    timeline.originX = 10;

    timeline.advance(50);
    Image image = render(timeline);
    assertEquals(GREY, Host.pixel(image, 0, 0));
    // Half way: the tiled area covers (30, 100) to (49, 109) and no more.
    assertEquals(YELLOW, Host.pixel(image, 30, 100));
    assertEquals(YELLOW, Host.pixel(image, 49, 109));
    assertEquals(GREY, Host.pixel(image, 29, 105));
    assertEquals(GREY, Host.pixel(image, 50, 105));
    assertEquals(GREY, Host.pixel(image, 40, 110));
    // The sprite, at 50 ms still on its first frame, at (130, 20).
    assertEquals(YELLOW, Host.pixel(image, 130, 20));
    assertEquals(YELLOW, Host.pixel(image, 135, 25));
    assertEquals(GREY, Host.pixel(image, 136, 20));

    // At 150 ms the sprite stays on its last key and shows its second frame.
    timeline.advance(100);
    image = render(timeline);
    assertEquals(RED, Host.pixel(image, 150, 20));
    assertEquals(GREY, Host.pixel(image, 154, 20));

    // From 500 ms the colour key is hidden.
    timeline.advance(400);
    assertEquals(0xFFFFFF, Host.pixel(render(timeline), 0, 0));
  }


  @Test
  public void keysLoopsAndDisabling() throws Exception {
    TimedEntry[] keys = new TimedEntry[] { new TimedEntry(), new TimedEntry() };
    keys[0].time = 10;
    keys[1].time = 20;
    Layer.findKeys(5, keys);
    assertNull(Layer.prevKey);
    assertSame(keys[0], Layer.nextKey);
    Layer.findKeys(15, keys);
    assertSame(keys[0], Layer.prevKey);
    assertSame(keys[1], Layer.nextKey);
    Layer.findKeys(20, keys);
    assertSame(keys[1], Layer.prevKey);
    assertSame(keys[1], Layer.nextKey);
    Layer.findKeys(25, keys);
    assertSame(keys[1], Layer.prevKey);
    assertSame(keys[1], Layer.nextKey);

    // 250 ms into two frames of 100 ms: a looping animation is back on its first frame, any
    // other stays on its last.
    Sprite sprite = new Sprite();
    sprite.setAnimation(0, true).advance(250);
    assertEquals(0, sprite.frameState[0][8]);
    sprite.setAnimation(0, false).advance(250);
    assertEquals(1, sprite.frameState[0][8]);

    Timeline timeline = timeline();
    timeline.advance(1200);
    assertEquals(200, timeline.position);
    assertFalse(timeline.isFinished());
    timeline.looping = false;
    timeline.advance(900);
    assertTrue(timeline.isFinished());

    timeline.seek(50);
    timeline.setEnabled(false);
    Image image = render(timeline);
    for (int y = 0; y < image.getHeight(); y += 5)
      for (int x = 0; x < image.getWidth(); x += 5)
        assertEquals(0xFFFFFF, Host.pixel(image, x, y));
  }
}
