/*
 * Draws one animation frame built from parts, each made of layered elements, all looked up in
 * GameUtil tables by animSet and animation index. The playback position is kept in frameState. The
 * same walk over the frame either paints it or grows the static bounds box that EntityLayer reads
 * for tiling. bounds, scratch and currentGraphics are static and shared by every Sprite, and each
 * constructor replaces the first two.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {
  int animSet;

  private int animIndex = -1;
  int offsetX;
  int offsetY;

  int frameState[][];

  public boolean drawEnabled;

  public Sprite() {
    drawEnabled = true;
    scratch = new short[1][3];
    bounds = new int[4];

    frameState = GameUtil.newFrameState();
  }


  public Sprite setAnimation(int animIndex, boolean looping) {

    this.animIndex = animIndex;

    // Index -1 leaves the frame state alone and turns off both drawing and advancing.
    if (animIndex != -1)
      GameUtil.setAnimationState(frameState, GameUtil.animTable[animSet][this.animIndex], 1, 1, looping);

    return (this);
  }


  public final void draw(Graphics g) {
    if (drawEnabled) {

      // drawFrame(0) paints through this static Graphics, so painting must go through draw.
      currentGraphics = g;
      drawFrame(0);
      currentGraphics = null;
    }
  }


  public final void advance(int timeElapsed) {
    if (animIndex != -1)
      GameUtil.advanceFrames(frameState, timeElapsed);
  }


  public Sprite setOffset(int x, int y) {
    offsetX = x;
    offsetY = y;
    return this;
  }


  public Sprite setFrame(int frameIndex) {

    GameUtil.setFrameIndex(frameState, frameIndex);
    return (this);
  }


  public Sprite reset() {

    // Restores frameState from the value held in frameState[0][3]; the layers call this before
    // advance to rebuild the frame from an absolute time.
    GameUtil.setFrameState(frameState, frameState[0][3]);
    return (this);
  }


  // mode 0 draws the frame, mode 1 does nothing, any other mode grows bounds
  final void drawFrame(int mode) {
    if (animIndex == -1)
      return;

    short frameIndex = GameUtil.frameTable[animSet][animIndex][frameState[0][8]];
    int numParts = GameUtil.partCount[animSet][frameIndex];

    // Parts and layers run from the last index down, so index 0 is painted last and ends up on
    // top.
    for (int i = numParts - 1; i >= 0; i--) {
      short partIndex = GameUtil.partIndices[animSet][frameIndex][i];
      // Offsets pack x in the high 16 bits and signed y in the low 16; for example, 0x0003FFFE
      // gives x 3 and y -2.
      int partX = GameUtil.partOffsets[animSet][frameIndex][i] >> 16;
      short partY = (short)GameUtil.partOffsets[animSet][frameIndex][i];
      int numLayers = GameUtil.layerCount[animSet][partIndex];

      for (int j = numLayers - 1; j >= 0; j--) {
        short elementIndex = GameUtil.layerIndices[animSet][partIndex][j];
        short[] block = scratch[0];

        block[0] = elementIndex;
        block[1] = block[2] = 0;

        // scratch holds one row, set to the element with zero extra offset, so this loop runs once
        // per layer.
        for (int k = 0; k < scratch.length; k++) {
          short elementId = scratch[k][0];
          int layerData = GameUtil.layerOffsets[animSet][partIndex][j];

          int blockX = partX + (layerData >> 16) + scratch[k][1];

          int baseY = partY + (short)layerData;

          int blockY = baseY + scratch[k][2];

          int dimensions = GameUtil.packedSize(elementId);

          int blockWidth = dimensions >>> 16;
          int blockHeight = dimensions & 0xFFFF;

          int drawX = blockX + offsetX;
          int drawY = blockY + offsetY;

          switch (mode) {
            case 0:
              // Ids below 115 are drawn as images; ids from 115 up are solid rectangles coloured
              // from colorTable, skipped when the entry is -1.
              if (elementId < 115) {
                short transformCode = GameUtil.elementTransforms[elementId];
                int transform = GameUtil.computeOffset(0, transformCode);
                GameUtil.lookupElement(elementId).drawElement(currentGraphics, drawX, drawY, transform);
              }
              else {

                int packedColor = GameUtil.colorTable[elementId - 115];
                if (packedColor != -1) {
                  currentGraphics.setColor(packedColor);
                  currentGraphics.fillRect(drawX, drawY, blockWidth, blockHeight);
                }
              }

              break;

            case 1:
              break;

            case 2:
            default:
              bounds[0] = drawX < bounds[0] ? drawX : bounds[0];

              bounds[2] = drawX + blockWidth < bounds[2] ? bounds[2] : drawX + blockWidth;

              bounds[1] = drawY < bounds[1] ? drawY : bounds[1];

              bounds[3] = drawY + blockHeight < bounds[3] ? bounds[3] : drawY + blockHeight;

              break;
          }
        }
      }
    }
  }



  private static Graphics currentGraphics;
  private static short[][] scratch;
  static int[] bounds;

}
