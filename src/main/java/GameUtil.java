import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's shared services: start, settings, the update loop and its tasks, state and keys,
 * resources, sprite tables and 10-bit fixed-point maths. An instance is one image.
 */
public final class GameUtil
{
  // Each resource is the classpath file named by its id in lower-case hex, e.g. /2000002.
  private static final int FONT_DATA = 0x1000001;
  private static final int SPRITE_DATA = 0x1000002;
  private static final int ITEM_FLAGS = 0x1000003;
  private static final int FONT_IMAGE = 0x2000001;
  private static final int UP_ARROW = 0x2000002;
  private static final int DOWN_ARROW = 0x2000003;

  // Frame time of the update loop, in ms.
  private static final int FRAME_TIME = 50;


  public static void init() {
    display = Display.getDisplay(app);

    upArrow = new GameUtil(imageBytes(UP_ARROW));
    downArrow = new GameUtil(imageBytes(DOWN_ARROW));
    defaultFont = new BitmapFont(FONT_IMAGE, 0, FONT_DATA);

    // The game's own data is optional here; what is missing stays unloaded.
    quietLoad = true;
    try {
      InputStream sprites = openStream(SPRITE_DATA);
      if (sprites != null) {
        loadSprites(new DataInputStream(sprites));
        sprites.close();
      }

      InputStream flags = openStream(ITEM_FLAGS);
      if (flags != null) {
        // A count, then one int of flags per item.
        DataInputStream in = new DataInputStream(flags);
        itemFlagTable = new int[in.readShort()];
        for (int i = 0; i < itemFlagTable.length; i++)
          itemFlagTable[i] = in.readInt();
        in.close();
      }
    } catch (IOException e) {
      System.out.println(e);
    }
    quietLoad = false;
  }


  /**
   * Game-Sound and Game-Vibration are on unless "off"; Game-Muted is off unless "true".
   */
  public static void loadSettings() {
    AudioBase.soundEnabled = !app.getStringProperty("Game-Sound", "on").equals("off");
    AudioBase.vibrationEnabled = !app.getStringProperty("Game-Vibration", "on").equals("off");
    soundsMuted = app.getBooleanProperty("Game-Muted");
  }


  public static GameCanvas createCanvas() {
    canvas = new GameCanvas();
    screenWidth = canvas.getWidth();
    screenHeight = canvas.getHeight();
    return canvas;
  }


  /**
   * Runs mode on a thread of its own through Game_PRICE.run; returns once the task has taken its
   * mode and arguments, so the next start cannot change them first.
   */
  public static synchronized void startTask(int mode, Object[] args) {
    runMode = mode;
    runArgs = args;
    taken = false;
    (threads[mode] = new Thread(app)).start();
    while (!taken) {
      try {
        GameUtil.class.wait();
      } catch (InterruptedException e) {
      }
    }
  }


  static synchronized void taskTaken() {
    taken = true;
    GameUtil.class.notifyAll();
  }


  public static void resumeGame() {
    paused = false;
    if (threads[0] == null)
      startTask(0, new Object[] { new Integer(FRAME_TIME) });
  }


  public static void setPaused(boolean paused) {
    GameUtil.paused = paused;
  }


  /**
   * One frame; true once paused, which ends the loop.
   */
  public static boolean update(int dt) {
    if (paused)
      return true;

    // The keys pressed since the last frame; later presses wait for the next one.
    frameKeys = pressedKeys;
    pressedKeys = 0;

    if (state == 9)
      DialogOverlay.update(dt);

    canvas.repaint();
    canvas.serviceRepaints();
    sleep(dt);
    return false;
  }


  public static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
    }
  }


  public static void setScreen(int screen) {
    screenBefore = GameUtil.screen;
    GameUtil.screen = screen;
  }


  public static void setState(int state) {
    stateBefore = GameUtil.state;
    GameUtil.state = state;
  }


  /**
   * Back to the screen and state before the dialog.
   */
  public static void finishDialog() {
    screen = screenBefore;
    state = stateBefore;
  }


  public static boolean isKeyPressed(int mask) {
    return (frameKeys & mask) != 0;
  }


  public static InputStream openStream(int id) {
    InputStream in = GameUtil.class.getResourceAsStream("/" + Integer.toHexString(id));
    if (in == null && !quietLoad)
      System.out.println("resource not found: " + Integer.toHexString(id));
    return in;
  }


  public static byte[] readBytes(int id) {
    InputStream in = openStream(id);
    if (in == null)
      return null;

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    try {
      for (int n; (n = in.read(buffer)) > 0;)
        out.write(buffer, 0, n);
      in.close();
    } catch (IOException e) {
      return null;
    }
    return out.toByteArray();
  }


  public static byte[] imageBytes(int id) {
    return readBytes(id);
  }


  /**
   * The images stand one after another, each an int length then its PNG bytes; part 1 is the
   * first.
   */
  public static byte[] imageBytesAt(int id, int part) {
    try {
      DataInputStream in = new DataInputStream(openStream(id));
      byte[] png = null;
      for (; part > 0; part--) {
        png = new byte[in.readInt()];
        in.readFully(png);
      }
      in.close();
      return png;
    } catch (Exception e) {
      return null;
    }
  }


  public static String getNumberText(int id) {
    try {
      return new String(readBytes(id), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  }


  public static char[] getText(int id) {
    return getNumberText(id).toCharArray();
  }


  public static InputStream soundLocator(int id) {
    return openStream(id);
  }


  public GameUtil(byte[] png) {
    image = Image.createImage(png, 0, png.length);
  }


  public final void draw(Graphics g, int x, int y) {
    g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
  }


  public final int getWidth() {
    return image.getWidth();
  }


  public final int getHeight() {
    return image.getHeight();
  }


  /**
   * Draws the image turned by transform, one of the game Sprite's TRANS_ values.
   */
  public final void drawElement(Graphics g, int x, int y, int transform) {
    g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
  }


  /**
   * Tiles images[style] over the rectangle, clipped to it.
   */
  public static void drawImages(Graphics g, int x, int y, int w, int h, GameUtil[] images, int style) {
    GameUtil tile = images[style];

    g.setClip(x, y, w, h);
    for (int tileY = y; tileY < y + h; tileY += tile.getHeight())
      for (int tileX = x; tileX < x + w; tileX += tile.getWidth())
        tile.draw(g, tileX, tileY);
    g.setClip(0, 0, screenWidth, screenHeight);
  }


  // 10-bit fixed point: 1024 is 1.
  public static int scaleProgress(int elapsed, int span) {
    return (elapsed << 10) / span;
  }


  public static int lerp(int a, int b, int t) {
    return a + (int) ((long) (b - a) * t >> 10);
  }


  public static int fixedToInt(int v) {
    return v >> 10;
  }


  public static int intToFixed(int v) {
    return v << 10;
  }


  public static int snapInRange(int v, int lo, int hi, int target) {
    return v >= lo && v <= hi ? target : v;
  }


  public static int randomInt(int lo, int hi) {
    return lo + random.nextInt(hi - lo);
  }


  /**
   * Binary search over (low, high] of an ascending array: the key's index, or -1.
   */
  public static int search(int[] sorted, int key, int low, int high) {
    while (high - low > 1) {
      int mid = (low + high) >>> 1;
      if (sorted[mid] < key)
        low = mid;
      else
        high = mid;
    }
    return high > low && sorted[high] == key ? high : -1;
  }


  public static boolean hitTest(int px, int py, int x, int y, int w, int h) {
    return px >= x && px < x + w && py >= y && py < y + h;
  }


  /**
   * Layout: an element count; per element its short width, height and transform code and an int
   * that is its image's resource id (0: none) below id 115 and its fill colour (-1: none) from 115
   * on. Then a sprite-set count, and per set three lists, each a count and per entry a length
   * and that many (short, int) pairs: the animations (frame, duration in ms), the frames (part,
   * offset) and the parts (element, offset); offsets hold x in the high 16 bits and y in the low.
   */
  private static void loadSprites(DataInputStream in) throws IOException {
    int elements = in.readShort();
    elementTransforms = new short[elements];
    elementSizes = new int[elements];
    elementImages = new GameUtil[Math.min(elements, 115)];
    colorTable = new int[Math.max(0, elements - 115)];
    for (int id = 0; id < elements; id++) {
      elementSizes[id] = in.readShort() << 16 | in.readShort() & 0xFFFF;
      elementTransforms[id] = in.readShort();
      int value = in.readInt();
      if (id >= 115)
        colorTable[id - 115] = value;
      else if (value != 0)
        elementImages[id] = new GameUtil(imageBytes(value));
    }

    int sets = in.readShort();
    animTable = new int[sets][][];
    frameTable = new short[sets][][];
    partCount = new int[sets][];
    partIndices = new short[sets][][];
    partOffsets = new int[sets][][];
    layerCount = new int[sets][];
    layerIndices = new short[sets][][];
    layerOffsets = new int[sets][][];
    spriteStates = new int[sets];
    for (int set = 0; set < sets; set++) {
      readPairs(in, frameTable, animTable, set);
      partCount[set] = readPairs(in, partIndices, partOffsets, set);
      layerCount[set] = readPairs(in, layerIndices, layerOffsets, set);
    }
  }


  private static int[] readPairs(DataInputStream in, short[][][] shorts, int[][][] ints, int set) throws IOException {
    int[] lengths = new int[in.readShort()];
    shorts[set] = new short[lengths.length][];
    ints[set] = new int[lengths.length][];
    for (int i = 0; i < lengths.length; i++) {
      lengths[i] = in.readShort();
      shorts[set][i] = new short[lengths[i]];
      ints[set][i] = new int[lengths[i]];
      for (int k = 0; k < lengths[i]; k++) {
        shorts[set][i][k] = in.readShort();
        ints[set][i][k] = in.readInt();
      }
    }
    return lengths;
  }


  public static int packedSize(int id) {
    return elementSizes[id];
  }


  public static GameUtil lookupElement(int id) {
    return elementImages[id];
  }


  public static int computeOffset(int base, int code) {
    return base + code;
  }


  /**
   * [0] holds the current frame's elapsed ms at 2, the frame reset rewinds to at 3, the speed as
   * 4 / 5, the looping flag at 1 and the current frame at 8; [1] is the animation's durations.
   */
  public static int[][] newFrameState() {
    return new int[][] { new int[9], null };
  }


  public static void setAnimationState(int[][] state, int[] durations, int speed, int divisor, boolean loop) {
    state[1] = durations;
    state[0][1] = loop ? 1 : 0;
    state[0][3] = 0;
    state[0][4] = speed;
    state[0][5] = divisor;
    setFrameState(state, 0);
  }


  /**
   * Steps through the frames by their durations; a looping animation wraps, any other stays on
   * its last frame. A frame of duration 0 holds.
   */
  public static void advanceFrames(int[][] state, int ms) {
    int[] s = state[0];
    int[] durations = state[1];
    int elapsed = s[2] + ms * s[4] / s[5];

    while (durations[s[8]] > 0 && elapsed >= durations[s[8]]) {
      if (s[8] + 1 < durations.length)
        elapsed -= durations[s[8]++];
      else if (s[1] != 0) {
        elapsed -= durations[s[8]];
        s[8] = 0;
      }
      else
        break;
    }
    s[2] = elapsed;
  }


  public static void setFrameIndex(int[][] state, int k) {
    state[0][3] = k;
    setFrameState(state, k);
  }


  public static void setFrameState(int[][] state, int frame) {
    state[0][8] = frame;
    state[0][2] = 0;
  }


  public static void setSpriteState(int set, int state) {
    spriteStates[set] = state;
  }


  public static Game_PRICE app;
  public static Display display;
  private static GameCanvas canvas;
  public static int screenWidth;
  public static int screenHeight;

  public static boolean soundsMuted;

  public static int runMode;
  public static Object[] runArgs;
  public static Thread[] threads = new Thread[5];
  public static int threadCount;
  public static long lastTaskTime;
  private static volatile boolean paused;
  private static boolean taken;

  static int state;
  private static int stateBefore;
  private static int screen;
  private static int screenBefore;
  // Bits of the keys pressed, set by GameCanvas.
  static int pressedKeys;
  private static int frameKeys;

  public static boolean quietLoad;
  public static int[] itemFlagTable;
  public static boolean itemsReady;

  public static GameUtil upArrow;
  public static GameUtil downArrow;
  public static BitmapFont defaultFont;

  static int[][][] animTable;
  static short[][][] frameTable;
  static int[][] partCount;
  static short[][][] partIndices;
  static int[][][] partOffsets;
  static int[][] layerCount;
  static short[][][] layerIndices;
  static int[][][] layerOffsets;
  static short[] elementTransforms;
  static int[] colorTable;
  private static int[] elementSizes;
  private static GameUtil[] elementImages;
  // A sprite set's state; the layers set it to 0 when they reset.
  private static int[] spriteStates;

  private static Random random = new Random();

  private Image image;
}
