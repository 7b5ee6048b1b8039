/*
 * Counts display repaints through a listener reached by reflection. It checks that the update loop
 * draws and keeps drawing beside a mode-4 task. It checks that drawing stops after pauseApp and
 * starts again after two startApp calls, with threadCount still 1.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

public class StartTest
{
  /**
   * A one-element array, so the lambda can increment it.
   */
  private static final int[] frames = new int[1];

  @BeforeClass
  public static void start() throws Exception {
    Host.start();
    Field context = J2SEDeviceDisplay.class.getDeclaredField("context");
    context.setAccessible(true);
    ((EmulatorContext) context.get(DeviceFactory.getDevice().getDeviceDisplay())).getDisplayComponent()
        .addDisplayRepaintListener(image -> frames[0]++);
  }

  @Test
  public void theLoopDrawsUntilPausedAndAgainOnceResumed() throws Exception {
    int before = frames[0];
    assertTrue(Host.waitUntil(() -> frames[0] > before + 2));
    assertTrue(GameUtil.display.getCurrent() instanceof GameCanvas);

    // A task of another mode runs beside the loop.
    Item.setRequestedType(0);
    GameUtil.startTask(4, null);
    int running = frames[0];
    assertTrue(Host.waitUntil(() -> frames[0] > running + 2));

    GameUtil.app.pauseApp();
    assertTrue(Host.waitUntil(() -> GameUtil.threads[0] == null));
    int paused = frames[0];
    // 300 ms is six 50 ms frames; none may be drawn while paused.
    Thread.sleep(300);
    assertEquals(paused, frames[0]);

    GameUtil.app.startApp();
    GameUtil.app.startApp();
    assertTrue(Host.waitUntil(() -> frames[0] > paused + 2));
    assertEquals(1, GameUtil.threadCount);
  }
}
