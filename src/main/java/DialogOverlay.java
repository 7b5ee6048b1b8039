import javax.microedition.lcdui.Graphics;

/**
 * Static single dialog box; it opens by growing width (inProgress) then height (outProgress) and
 * closes in reverse order.
 */
public final class DialogOverlay {


  /**
   * True only once the dialog is inactive and both phases have returned to 0.
   */
  public static boolean isFinished() {
    if (!active && inProgress == 0
                && outProgress == 0)
      return true;

    return (false);
  }


  public static void init(GameUtil[] images, int style) {
    textScroller = new TextScroller();

    DialogOverlay.style = style;
    DialogOverlay.images = images;
    active = false;

    // The text area is two thirds of the screen width and half its height.
    textScroller.setOrigin((2 * GameUtil.screenWidth) / 3, GameUtil.screenHeight >> 1);
    textScroller.setFlags(18);
    textScroller.resetBarColor();

    fillWidth = 0;
    inProgress = 0;
    fillHeight = 0;
    outProgress = 0;

    originX = textScroller.getOriginX();
    originY = textScroller.getOriginY();
  }


  public static void showText(char[] text) {
    textScroller.setText(text);
    textScroller.setFont(GameUtil.defaultFont);

    active = true;

    GameUtil.setScreen(0);
    GameUtil.setState(9);
  }


  public static void update(int dt) {
    // Keys are accepted only when fully open.
    if (active && inProgress == ANIM_STEPS && outProgress == ANIM_STEPS)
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
      // dt is in the same units as ANIM_STEPS; height starts growing only after width is complete.
      if (inProgress != ANIM_STEPS) {
        inProgress += dt;
        if (inProgress >= ANIM_STEPS)
          inProgress = ANIM_STEPS;
      }
      else {
        if (outProgress != ANIM_STEPS)
          if ((outProgress += dt) >= ANIM_STEPS)
            outProgress = ANIM_STEPS;
      }
    }
    else if (outProgress != 0) {
      outProgress -= dt;
      if (outProgress <= 0)
        outProgress = 0;
    }
    else
      if (inProgress != 0) {
        inProgress -= dt;
        if (inProgress <= 0) {
          inProgress = 0;

          GameUtil.resumeGame();
          GameUtil.finishDialog();
        }
      }

    // For example, originX 160 with inProgress 125 gives 80.
    fillWidth = originX * inProgress / ANIM_STEPS;
    fillWidth = GameUtil.clampRange(fillWidth, (3 * originX) / 4,
                                    (5 * originX) / 4, originX);

    fillHeight = originY * outProgress / ANIM_STEPS;
    fillHeight = GameUtil.clampRange(fillHeight, (3 * originY) / 4,
                                     (5 * originY) / 4, originY);
  }


  public static void render(Graphics g) {
    if (fillWidth != 0 || fillHeight != 0) {
      // Minus binds tighter than the shift, so this centers the box.
      int x = GameUtil.screenWidth - fillWidth >> 1;
      int y = GameUtil.screenHeight - fillHeight >> 1;
      int x2 = x + fillWidth;
      int y2 = y + fillHeight;

      GameUtil.drawImages(g, x, y, x2 - x, y2 - y, images, style);
      textScroller.drawClipped(g, GameUtil.screenWidth - originX >> 1, GameUtil.screenHeight - originY >> 1, x, y, x2 - x, y2 - y);
    }
  }



  public static TextScroller textScroller;

  public static boolean active;

  private static final int ANIM_STEPS = 250;

  private static int inProgress;
  private static int originX;
  private static int fillWidth;

  private static int outProgress;
  private static int originY;
  private static int fillHeight;

  private static GameUtil[] images;
  private static int style;

}
