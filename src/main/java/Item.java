/*
 * Draws a random set of catalogue items from a flag table and loads their names, descriptions,
 * prices and images. initItems runs as a background task and passes the type mask from
 * setRequestedType, built with withFlag, to buildItems. buildItems chooses ids through pickItems
 * and creates the Item objects in allItems. fillSelection and fillSpecials then take distinct
 * random items from allItems whose flags contain a given mask; getSelected and getSpecial read
 * them back by index. clearItems drops all three lists.
 */
import java.util.Vector;

public final class Item {
  private int itemFlags;
  private int price;
  private char[] name;
  private char[] description;
  private GameUtil image;

  private static Vector allItems;
  private static Vector selection;
  private static Vector specials;

  private static int requestedType;
  /**
   * Ids picked during the current buildItems call; only the first chosenCount entries are valid.
   */
  private static int[] chosenIds = new int[14];
  private static int chosenCount;

  public final int getPrice() {
    return this.price;
  }

  public final char[] getName() {
    return this.name;
  }

  public final char[] getDescription() {
    return this.description;
  }

  public final GameUtil getImage() {
    return this.image;
  }

  /**
   * Treats amount as hundredths and adds a leading space: 1205 gives " 12.05", 1250 gives " 12.50"
   * and 1200 gives " 12".
   */
  public static char[] formatPrice(int amount, boolean unused) {
    int whole = amount / 100;
    int cents;
    if ((cents = amount % 100) != 0) {
      if (cents < 10) {
        return (" " + whole + ".0" + cents).toCharArray();
      } else {
        return (" " + whole + "." + cents).toCharArray();
      }
    } else {
      return (" " + whole).toCharArray();
    }
  }

  /**
   * Returns the digit at position, counted from the most significant digit, which is position 0.
   * For 4725 the first loop counts 3 digits after the first, so position 0 divides three times and
   * returns 4, and position 3 returns 5. Positions past the last digit also return the units
   * digit.
   */
  public static int digitAt(int value, int position) {
    int digits = 0;
    int divisor = 10;
    while (digits < 30 && value / divisor != 0) {
      ++digits;
      divisor *= 10;
    }
    for (int step = 0; step < digits - position; ++step)
      value /= 10;
    return value % 10;
  }

  /**
   * Ids already chosen that match mask count toward count, so masks requested earlier in
   * buildItems can satisfy later ones. Candidates are drawn at random until one has every mask bit
   * set and is not already chosen, so the table must hold enough matching ids or the loop never
   * ends.
   */
  private static void pickItems(int count, int mask) {
    int found = 0;
    int id;
    for (id = 0; id < chosenCount; ++id) {
      int flags = GameUtil.itemFlagTable[chosenIds[id]];
      if ((flags & mask) == mask)
        ++found;
    }
    while (found < count) {
      do
        id = GameUtil.randomInt(0, GameUtil.itemFlagTable.length);
      while ((GameUtil.itemFlagTable[id] & mask) != mask);
      boolean alreadyChosen = false;
      for (int index = 0; index < chosenCount; ++index) {
        if (chosenIds[index] == id) {
          alreadyChosen = true;
          break;
        }
      }
      if (!alreadyChosen) {
        chosenIds[chosenCount++] = id;
        ++found;
      }
    }
  }

  private static void buildItems(int typeMask) {
    chosenCount = 0;
    // Each set bit of typeMask adds its own quota. Bits are visited from lowest to highest, which
    // decides which earlier picks the later quotas can reuse.
    for (int bit = 0; bit < 8; bit++) {
      switch (typeMask & 1 << bit) {
      default:
        break;
      case 1:
        pickItems(1, 1);
        break;
      case 2:
        pickItems(4, 262148);
        break;
      case 4:
        pickItems(6, 131080);
        pickItems(1, 4194312);
        break;
      case 8:
        pickItems(3, 262160);
        pickItems(1, 8388624);
        break;
      case 16:
        pickItems(1, 1048640);
        break;
      case 32:
        pickItems(4, 262272);
        break;
      case 64:
        pickItems(6, 2);
        break;
      }
    }
    if (chosenCount > 0) {
      for (int index = 0; index < chosenCount; ++index) {
        Item item = new Item();
        int id = chosenIds[index];
        // quietLoad is forced on while this item loads and then restored to the caller's value.
        boolean wasQuiet = GameUtil.quietLoad;
        GameUtil.quietLoad = true;
        item.itemFlags = GameUtil.itemFlagTable[id];
        // Texts are stored three per item: name, description, price
        item.price = Integer.parseInt(GameUtil.getNumberText(570360183 + (id * 3 + 2)));
        item.name = GameUtil.getText(570360183 + id * 3);
        item.description = GameUtil.getText(570360183 + (id * 3 + 1));
        try {
          // A failed image load is logged and leaves image null; the item is still added.
          item.image = new GameUtil(GameUtil.imageBytes(id + 33555143));
        } catch (Exception e) {
          System.out.println("error loading item image " + e);
        }
        GameUtil.quietLoad = wasQuiet;
        allItems.addElement(item);
      }
    }
  }

  public static void setRequestedType(int type) {
    requestedType = type;
  }

  /**
   * Type 0 clears all lists instead of building them. Any other type replaces allItems and sets
   * itemsReady before the items are built.
   */
  public static void initItems() {
    if (requestedType == 0)
      clearItems();
    else {
      allItems = new Vector();
      GameUtil.itemsReady = true;
      buildItems(requestedType);
    }
  }

  public static void clearItems() {
    allItems = null;
    selection = null;
    specials = null;
  }

  /**
   * Each kind uses the same mask and count that buildItems picks for bit 1 << kind, so allItems
   * must hold at least that many matching items or the loop never ends. Kinds without a case leave
   * selection empty.
   */
  public static void fillSelection(int kind) {
    int total = allItems.size();
    selection = new Vector();
    int pick;
    Item item;
    switch (kind) {
      case 1:
        while (selection.size() < 4) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!selection.contains(item) && (item.itemFlags & 262148) == 262148) {
            selection.addElement(item);
          }
        }
        break;
      case 2:
        while (selection.size() < 6) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!selection.contains(item) && (item.itemFlags & 131080) == 131080) {
            selection.addElement(item);
          }
        }
        break;
      case 3:
        while (selection.size() < 3) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!selection.contains(item) && (item.itemFlags & 262160) == 262160) {
            selection.addElement(item);
          }
        }
        break;
      case 5:
        while (selection.size() < 4) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!selection.contains(item) && (item.itemFlags & 262272) == 262272) {
            selection.addElement(item);
          }
        }
        break;
    }
  }

  public static Item getSelected(int index) {
    return (Item) selection.elementAt(index);
  }

  /**
   * Works like fillSelection, but kinds 2, 3 and 4 use the single-item masks of bits 4, 8 and 16
   * in buildItems. Kind 7 takes six items of bit 64, and kind -2 takes the one item of bit 1.
   */
  public static void fillSpecials(int kind) {
    int total = allItems.size();
    specials = new Vector();
    int pick;
    Item item;
    switch (kind) {
      case -2:
        while (specials.size() < 1) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!specials.contains(item) && (item.itemFlags & 1) == 1) {
            specials.addElement(item);
          }
        }
        break;
      case 2:
        while (specials.size() < 1) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!specials.contains(item) && (item.itemFlags & 4194312) == 4194312) {
            specials.addElement(item);
          }
        }
        break;
      case 3:
        while (specials.size() < 1) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!specials.contains(item) && (item.itemFlags & 8388624) == 8388624) {
            specials.addElement(item);
          }
        }
        break;
      case 4:
        while (specials.size() < 1) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!specials.contains(item) && (item.itemFlags & 1048640) == 1048640) {
            specials.addElement(item);
          }
        }
        break;
      case 7:
        while (specials.size() < 6) {
          pick = GameUtil.randomInt(0, total);
          item = (Item) allItems.elementAt(pick);
          if (!specials.contains(item) && (item.itemFlags & 2) == 2) {
            specials.addElement(item);
          }
        }
        break;
    }
  }

  public static Item getSpecial(int index) {
    return (Item) specials.elementAt(index);
  }

  /**
   * Sets the type bit for a kind, as read by buildItems: kind k from 0 to 5 gives 1 << k, and kind
   * 7 gives 64. Other kinds return mask unchanged.
   */
  public static int withFlag(int mask, int kind) {
    switch (kind) {
      case 0:
        mask |= 1;
        break;
      case 1:
        mask |= 2;
        break;
      case 2:
        mask |= 4;
        break;
      case 3:
        mask |= 8;
        break;
      case 4:
        mask |= 16;
        break;
      case 5:
        mask |= 32;
        break;
      case 7:
        mask |= 64;
        break;
    }
    return mask;
  }
}
