import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The Canvas the program shows: it draws the current state and records the keys for
 * GameUtil.isKeyPressed.
 */
final class GameCanvas extends Canvas
{
  protected void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, getWidth(), getHeight());

    if (GameUtil.state == 9)
      DialogOverlay.render(g);
  }


  /**
   * Up gives bit 256, down 128, fire 16 and either soft key 0x400000.
   */
  protected void keyPressed(int keyCode) {
    if (keyCode == -6 || keyCode == -7) {
      GameUtil.pressedKeys |= 0x400000;
      return;
    }

    switch (getGameAction(keyCode)) {
      case UP:
        GameUtil.pressedKeys |= 256;
        break;
      case DOWN:
        GameUtil.pressedKeys |= 128;
        break;
      case FIRE:
        GameUtil.pressedKeys |= 16;
        break;
    }
  }


  protected void pointerPressed(int x, int y) {
    if (GameUtil.state == 9)
      DialogOverlay.textScroller.pointerPressed(x, y);
  }
}
