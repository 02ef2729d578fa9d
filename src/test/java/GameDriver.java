import static org.junit.Assert.fail;

import javax.microedition.midlet.MIDletStateChangeException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet once per JVM in MicroEmulator's headless host and drives it with the default
 * device's key codes, as a player would.
 */
class GameDriver {
  /**
   * The negative codes are the default device's arrows, fire and soft keys. Other keys are sent as
   * their characters, such as '4'.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
      SOFT_RIGHT = -7;

  interface Condition {
    boolean holds();
  }

  private static boolean started;

  /** Starts the MIDlet and waits for its splash screen. */
  static synchronized void start() {
    // The MIDlet and its statics outlive each test, which is why the tests reset to the main menu
    // rather than restart.
    if (!started) {
      started = true;
      // The system class loader makes the game's classes the same ones the tests read, so
      // bluelava.instance matches the current MIDlet.
      org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "bluelava"});
    }
    waitFor("the MIDlet on screen", () -> bluelava.canvas != null && bluelava.currentScreen() != null);
  }

  /** Starts the MIDlet, steps through the splash slides and comes back to the main menu. */
  static void startToMainMenu() {
    start();
    while (bluelava.currentScreen() instanceof SlideScreen) {
      press(FIRE);
    }
    resetToMainMenu();
  }

  static MainMenuScreen2 mainMenu() {
    return (MainMenuScreen2) bluelava.screens.get("mainmenu");
  }

  static GameScreen game() {
    return (GameScreen) bluelava.screens.get("tetris");
  }

  static void waitMainMenu() {
    waitFor("the main menu", () -> bluelava.isCurrent("mainmenu") && mainMenu().ready && !bluelava.busy);
  }

  /** Back to the main menu from wherever the last test left the game, with the first item selected. */
  static void resetToMainMenu() {
    // Wait for any running screen change to finish first, so that the switch below is not dropped.
    waitFor("no screen change running", () -> !bluelava.busy);
    bluelava.settings.resetGame();
    bluelava.clearAndShow("mainmenu", null);
    waitMainMenu();
    // The selection is set directly, not by keys, so every test starts from item 0.
    mainMenu().selected = 0;
  }

  /** Moves the main menu selection to item index and opens it. */
  static void openMainMenuItem(int index) {
    // Each press moves the selection one item. The menu does not wrap, so these loops end.
    while (mainMenu().selected > index) {
      press(UP);
    }
    while (mainMenu().selected < index) {
      press(DOWN);
    }
    press(FIRE);
  }

  /** Opens PLAY and waits for the first piece to fall. */
  static GameThread play() {
    openMainMenuItem(0);
    // Also wait for the fall phase, since the tests then move the piece with keys.
    waitFor("a piece falling", () -> bluelava.isCurrent("tetris") && game().gameLoop != null
        && game().gameLoop.piece != null && game().gameLoop.phase == game().gameLoop.fallPhase);
    return game().gameLoop;
  }

  static MIDletAccess midlet() {
    return MIDletBridge.getMIDletAccess();
  }

  /** The host showing the application again. */
  static void startApp() {
    try {
      midlet().startApp();
    } catch (MIDletStateChangeException e) {
      // Wraps the checked exception so that tests need not declare it.
      throw new AssertionError(e);
    }
  }

  static DisplayAccess display() {
    return midlet().getDisplayAccess();
  }

  /** Presses and releases a key, once no screen change drops it, and waits until both are handled. */
  static void press(int code) {
    waitFor("no screen change running", () -> !bluelava.busy);
    display().keyPressed(code);
    display().keyReleased(code);
    settle();
  }

  /** Waits until the host's event queue has handled the events sent before. */
  static void settle() {
    final boolean[] done = new boolean[1];
    // callSerially runs after the events queued before it, so the flag is set only once those
    // events are handled.
    display().getDisplay().callSerially(() -> done[0] = true);
    waitFor("the host's event queue", () -> done[0]);
  }

  static void waitFor(String what, Condition condition) {
    // Each wait gets 20 seconds. fail throws, which ends the loop.
    long deadline = System.currentTimeMillis() + 20000;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > deadline) {
        fail("timed out waiting for " + what);
      }
      pause(10);
    }
  }

  static void pause(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      // Restores the interrupt flag. waitFor keeps polling until its deadline anyway.
      Thread.currentThread().interrupt();
    }
  }
}
