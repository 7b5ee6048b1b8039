/*
 * Animates one static dialog box that shows scrollable text. init sets up the shared TextScroller
 * and the sizes, and showText loads text and marks the box active. update runs the open or close
 * animation and reads keys once the box is fully open. render draws the box clipped to its current
 * size. Closing shrinks height first, then width, and only reaching zero width calls back into
 * GameUtil to end the dialog.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Static single dialog box; it opens by growing width (widthProgress) then height
 * (heightProgress) and closes in reverse order.
 */
public final class DialogOverlay {


  /**
   * True only once the box is inactive and both animations have run back to zero.
   */
  public static boolean isFinished() {
    if (!active && widthProgress == 0
                && heightProgress == 0)
      return true;

    return (false);
  }


  public static void init(GameUtil[] images, int style) {
    textScroller = new TextScroller();

    DialogOverlay.style = style;
    DialogOverlay.images = images;
    active = false;

    // The box is two thirds of the screen wide and half its height; flags 18 are bits 0x10 and 2,
    // which centre short text vertically and centre every line.
    textScroller.setOrigin((2 * GameUtil.screenWidth) / 3, GameUtil.screenHeight >> 1);
    textScroller.setFlags(18);
    textScroller.resetBarColor();

    fillWidth = 0;
    widthProgress = 0;
    fillHeight = 0;
    heightProgress = 0;

    fullWidth = textScroller.getOriginX();
    fullHeight = textScroller.getOriginY();
  }


  public static void showText(char[] text) {
    textScroller.setText(text);
    textScroller.setFont(GameUtil.defaultFont);

    active = true;

    GameUtil.setScreen(0);
    GameUtil.setState(9);
  }


  public static void update(int dt) {
    // Keys count only when fully open, so input during the animation is ignored; the close key
    // clears active, and the same call starts shrinking.
    if (active && widthProgress == ANIM_STEPS && heightProgress == ANIM_STEPS)
    {
      if (GameUtil.isKeyPressed(256))
        textScroller.scroll(false);
      else
        if (GameUtil.isKeyPressed(128))
          textScroller.scroll(true);
        else
          if (GameUtil.isKeyPressed(4194320))
            active = false;
    }

    if (active) {
      if (widthProgress != ANIM_STEPS) {
        // dt is added and clamped to ANIM_STEPS; height starts growing only on the update after
        // width is full.
        widthProgress += dt;
        if (widthProgress >= ANIM_STEPS)
          widthProgress = ANIM_STEPS;
      }
      else {
        if (heightProgress != ANIM_STEPS)
          if ((heightProgress += dt) >= ANIM_STEPS)
            heightProgress = ANIM_STEPS;
      }
    }
    else if (heightProgress != 0) {
      heightProgress -= dt;
      if (heightProgress <= 0)
        heightProgress = 0;
    }
    else
      if (widthProgress != 0) {
        widthProgress -= dt;
        if (widthProgress <= 0) {
          widthProgress = 0;

          // Runs once, on the update where width first reaches zero, because the width branch is
          // skipped after that.
          GameUtil.resumeGame();
          GameUtil.finishDialog();
        }
      }

    // For example, fullWidth 160 with widthProgress 125 gives 80.
    fillWidth = fullWidth * widthProgress / ANIM_STEPS;
    fillWidth = GameUtil.snapInRange(fillWidth, (3 * fullWidth) / 4,
                                     (5 * fullWidth) / 4, fullWidth);

    fillHeight = fullHeight * heightProgress / ANIM_STEPS;
    fillHeight = GameUtil.snapInRange(fillHeight, (3 * fullHeight) / 4,
                                      (5 * fullHeight) / 4, fullHeight);
  }


  public static void render(Graphics g) {
    if (fillWidth != 0 || fillHeight != 0) {
      // The box is centred on the screen, while the text stays placed for the full-size box and is
      // clipped to the growing rectangle.
      int x = GameUtil.screenWidth - fillWidth >> 1;
      int y = GameUtil.screenHeight - fillHeight >> 1;
      int x2 = x + fillWidth;
      int y2 = y + fillHeight;

      GameUtil.drawImages(g, x, y, x2 - x, y2 - y, images, style);
      textScroller.drawClipped(g, GameUtil.screenWidth - fullWidth >> 1, GameUtil.screenHeight - fullHeight >> 1, x, y, x2 - x, y2 - y);
    }
  }



  public static TextScroller textScroller;

  public static boolean active;

  private static final int ANIM_STEPS = 250;

  private static int widthProgress;
  private static int fullWidth;
  private static int fillWidth;

  private static int heightProgress;
  private static int fullHeight;
  private static int fillHeight;

  private static GameUtil[] images;
  private static int style;

}
