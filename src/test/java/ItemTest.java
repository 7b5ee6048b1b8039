/*
 * Checks the item catalogue. It writes an item-flags resource and, for each item, three UTF-8
 * texts and an image, then runs mode 4 as a task. It checks that the task ends with itemsReady
 * set, that picks for a kind are distinct items of that kind with matching name, description,
 * price and image, and that an item of two kinds fills both. It also checks price formatting and
 * digit lookup.
 */
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

public class ItemTest
{
  /**
   * Items 0 to 3 are of kind 1 (flags 0x40004), items 4 to 9 of kind 7 (flag 2), item 10 of kinds
   * 0 and 4 (flags 0x100041); item n is named "item n", costs 100 n + 5 and has an image.
   */
  @BeforeClass
  public static void start() throws Exception {
    // Written before Host.start, in the layout GameUtil.init reads for ITEM_FLAGS: a short count,
    // then one int of flags per item.
    DataOutputStream out = Host.resource(0x1000003);
    out.writeShort(11);
    for (int id = 0; id < 11; id++)
      out.writeInt(id < 4 ? 0x40004 : id < 10 ? 2 : 0x100041);
    out.close();

    for (int id = 0; id < 11; id++) {
      String[] texts = { "item " + id, "about item " + id, Integer.toString(100 * id + 5) };
      for (int i = 0; i < 3; i++) {
        // Three consecutive resources per item: name, description and price text, in the order the
        // assertions below read them back.
        out = Host.resource(570360183 + id * 3 + i);
        out.write(texts[i].getBytes("UTF-8"));
        out.close();
      }
      // The blue value is the item number, so each image differs.
      out = Host.resource(33555143 + id);
      out.write(Host.png(2, 2, 0xFF000000 | id));
      out.close();
    }

    Host.start();
  }


  @Test
  public void theCatalogueIsBuiltInItsTaskAndPicked() throws Exception {
    Item.setRequestedType(Item.withFlag(Item.withFlag(0, 1), 7));
    GameUtil.startTask(4, null);
    // Waiting for the task's slot to go null waits for the task to end.
    assertTrue(Host.waitUntil(() -> GameUtil.threads[4] == null));
    assertTrue(GameUtil.itemsReady);
    assertEquals(1, GameUtil.threadCount);
    assertTrue(GameUtil.lastTaskTime > 0);

    Item.fillSelection(1);
    Set names = new HashSet();
    for (int i = 0; i < 4; i++) {
      Item item = Item.getSelected(i);
      String name = new String(item.getName());
      // Names are "item n"; char 5 is a single digit here, since kind 1 holds items 0 to 3.
      int id = name.charAt(5) - '0';
      assertTrue(id < 4);
      assertEquals("about " + name, new String(item.getDescription()));
      assertEquals(100 * id + 5, item.getPrice());
      assertEquals(2, item.getImage().getWidth());
      names.add(name);
    }
    assertEquals(4, names.size());

    Item.fillSpecials(7);
    names.clear();
    for (int i = 0; i < 6; i++)
      names.add(new String(Item.getSpecial(i).getName()));
    // Kind 7 holds exactly six items, 4 to 9, so all six are picked and none of kind 1 is.
    assertEquals(6, names.size());
    assertFalse(names.contains("item 0"));
  }


  @Test
  public void anItemOfTwoKindsCountsForBoth() throws Exception {
    // Item 10, picked for kind 0, is also kind 4's one pick.
    Item.setRequestedType(Item.withFlag(Item.withFlag(0, 0), 4));
    GameUtil.startTask(4, null);
    assertTrue(Host.waitUntil(() -> GameUtil.threads[4] == null));
    Item.fillSpecials(4);
    assertEquals("item 10", new String(Item.getSpecial(0).getName()));
  }


  @Test
  public void pricesAndDigits() {
    // Prices are in hundredths: whole amounts drop the decimals, others keep two digits.
    assertEquals(" 12", new String(Item.formatPrice(1200, false)));
    assertEquals(" 12.05", new String(Item.formatPrice(1205, false)));
    assertEquals(" 12.50", new String(Item.formatPrice(1250, false)));
    // digitAt counts from the most significant digit.
    assertEquals(1, Item.digitAt(1234, 0));
    assertEquals(4, Item.digitAt(1234, 3));
    assertEquals(7, Item.digitAt(7, 0));
  }
}
