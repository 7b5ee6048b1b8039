import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/**
 * Ends the program, so it has a host of its own.
 */
public class TaskTest
{
  @Test
  public void theUrlTaskAsksTheHostThenEndsTheProgram() throws Exception {
    Host.start();
    final StringBuffer shown = new StringBuffer();
    Message.addListener((level, title, text, thrown) -> shown.append(text));

    GameUtil.startTask(2, new Object[] { "http://localhost/shop" });
    while (GameUtil.threads[2] != null)
      Thread.sleep(10);
    Thread.sleep(200);

    assertTrue(shown.toString().contains("http://localhost/shop"));
    assertNull(GameUtil.threads[0]);
    assertNotSame(GameUtil.app, MIDletBridge.getCurrentMIDlet());
  }
}
