/**
 * Rectangle holding a sprite; phaseX/phaseY are the tile phase that EntityLayer paints with.
 */
public final class Viewport
{
  public int posX;
  public int posY;
  int width = 0;
  int height = 0;

  int phaseX;
  int phaseY;
  boolean visible;

  public boolean enabled;

  public void setPosition(int x, int y) {
    posX = x;
    posY = y;
  }


  public void setWidth(int width) {
    if (this.width != width)
      this.width = width;
  }


  public void setHeight(int height) {
    if (this.height != height)
      this.height = height;
  }


  /**
   * Starts visible and enabled.
   */
  public Viewport() {
    phaseX = phaseY = 0;
    visible = true;
    enabled = true;
  }


  Sprite sprite = new Sprite();
}
