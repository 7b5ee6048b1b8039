import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts Game_PRICE in MicroEmulator's headless host, once a JVM, and writes the assets a test
 * builds where the program finds them.
 */
final class Host
{
  static void start(String... settings) throws Exception {
    File jad = File.createTempFile("settings", ".jad");
    FileOutputStream out = new FileOutputStream(jad);
    out.write((String.join("\n", settings) + "\n").getBytes("UTF-8"));
    out.close();
    Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", jad.getPath(), "Game_PRICE" });
  }


  /** The resource named by id, on the test classpath. */
  static DataOutputStream resource(int id) throws Exception {
    File dir = new File(Host.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    return new DataOutputStream(new FileOutputStream(new File(dir, Integer.toHexString(id))));
  }


  /** A PNG of the given size in one colour. */
  static byte[] png(int w, int h, int argb) throws IOException {
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
    for (int y = 0; y < h; y++)
      for (int x = 0; x < w; x++)
        image.setRGB(x, y, argb);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    javax.imageio.ImageIO.write(image, "png", out);
    return out.toByteArray();
  }


  /** Polls until the condition holds or five seconds have passed; tells which. */
  static boolean waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean();) {
      if (System.currentTimeMillis() > end)
        return false;
      Thread.sleep(10);
    }
    return true;
  }


  /** The colour at x, y of a MIDP image, without alpha. */
  static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }
}
