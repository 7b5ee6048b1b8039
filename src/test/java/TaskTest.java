/*
 * Starts task 2 with a URL, then checks that slots 2 and 0 of GameUtil.threads become null, that
 * the URL appears in a message, and that the current MIDlet is no longer GameUtil.app.
 */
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
    // Only each message's text is kept, so the later check matches the URL wherever it appears in
    // the text.
    Message.addListener((level, title, text, thrown) -> shown.append(text));

    GameUtil.startTask(2, new Object[] { "http://localhost/shop" });
    // Both slots must be null before the waiting times out.
    assertTrue(Host.waitUntil(() -> GameUtil.threads[2] == null && GameUtil.threads[0] == null));
    assertTrue(Host.waitUntil(() -> shown.toString().contains("http://localhost/shop")));
    assertNotSame(GameUtil.app, MIDletBridge.getCurrentMIDlet());
  }
}
