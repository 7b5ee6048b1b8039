/*
 * MIDlet entry point that wires itself into GameUtil, creates the game canvas and runs background
 * tasks. GameUtil sets runMode and runArgs before a thread runs this object. run dispatches on the
 * mode, and the lifecycle methods pause or resume the game and re-show the current screen.
 */
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Game_PRICE extends MIDlet implements Runnable {
  private static Displayable currentDisplay;
  private static GameCanvas screen;

  public Game_PRICE() {
    GameUtil.app = this;
    GameUtil.init();
    GameUtil.loadSettings();
    currentDisplay = screen = GameUtil.createCanvas();
  }

  @Override
  public void destroyApp(boolean unconditional) {
  }

  @Override
  public void pauseApp() {
    GameUtil.setPaused(true);
  }

  @Override
  public void startApp() {
    if (currentDisplay != null) {
      if (GameUtil.display.getCurrent() != currentDisplay)
        GameUtil.display.setCurrent(currentDisplay);
    }
    if (currentDisplay == screen)
      GameUtil.resumeGame();
  }

  @Override
  public void run() {
    // Mode and arguments are copied before taskTaken is called, so this run keeps its own values
    // even if the shared fields are set again for another task.
    int mode = GameUtil.runMode;
    Object[] args = GameUtil.runArgs;
    GameUtil.taskTaken();
    GameUtil.threadCount++;
    try {
      switch (mode) {
        case 0:
          // Calls update repeatedly, with args[0] as its Integer argument, until it returns true.
          while (!GameUtil.update((Integer) args[0])) {
          }
          break;
        // Open URL: args[0] = URL string, then fall through to exit
        case 2:
          String url = (String) args[0];
          this.platformRequest(url);
          GameUtil.sleep(100L);
        // Shut down, then destroy the MIDlet
        case 3:
          GameBase.shutdown();
          this.notifyDestroyed();
          break;
        // Initialize items
        case 4:
          Item.initItems();
          break;
        default:
          break;
      }
      // Set only when the task completes without an exception.
      GameUtil.lastTaskTime = System.currentTimeMillis();
    } catch (Exception e) {
    }
    GameUtil.threadCount--;
    GameUtil.threads[mode] = null;
  }

  public final String getStringProperty(String key, String defaultValue) {
    String value = this.getAppProperty(key);
    return value == null ? defaultValue : value.trim();
  }

  public final int getIntProperty(String key, int defaultValue) {
    String value = this.getAppProperty(key);
    // A present but non-numeric value makes parseInt throw NumberFormatException.
    return value == null ? defaultValue : Integer.parseInt(value.trim());
  }

  public final boolean getBooleanProperty(String key) {
    String value = this.getAppProperty(key);
    // A missing value gives false; otherwise the trimmed value must equal "true", ignoring case.
    return value == null ? false : value.trim().toLowerCase().equals("true");
  }
}
