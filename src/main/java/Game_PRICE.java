import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Game_PRICE extends MIDlet implements Runnable {
  private static Displayable currentDisplay;
  private static GameCanvas screen;

  public Game_PRICE() {
    Resources.app = this;
    Resources.init();
    Resources.loadSettings();
    currentDisplay = screen = Resources.createCanvas();
  }

  @Override
  public void destroyApp(boolean unconditional) {
  }

  @Override
  public void pauseApp() {
    Resources.setPaused(true);
  }

  @Override
  public void startApp() {
    Displayable current;
    if ((current = currentDisplay) != null) {
      currentDisplay = current;
      if (Resources.display.getCurrent() != current)
        Resources.display.setCurrent(current);
    }
    if (currentDisplay == screen)
      Resources.resumeGame();
  }

  @Override
  public void run() {
    Resources.threadCount++;
    try {
      switch (Resources.runMode) {
        case 0:
          while (!Resources.update((Integer) Resources.runArgs[0])) {
          }
          break;
        // Open URL: args[0] = URL string, then fall through to exit
        case 2:
          String url = (String) Resources.runArgs[0];
          this.platformRequest(url);
          Resources.sleep(100L);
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
      Resources.lastTaskTime = System.currentTimeMillis();
    } catch (Exception e) {
    }
    Resources.threadCount--;
    Resources.threads[Resources.runMode] = null;
  }

  public final String getStringProperty(String key, String defaultValue) {
    String value;
    return (value = this.getAppProperty(key)) == null ? defaultValue : value.trim();
  }

  public final int getIntProperty(String key, int defaultValue) {
    String value;
    return (value = this.getAppProperty(key)) == null ? defaultValue : Integer.parseInt(value.trim());
  }

  public final boolean getBooleanProperty(String key) {
    String value;
    return (value = this.getAppProperty(key)) == null ? false : value.trim().toLowerCase().equals("true");
  }
}
