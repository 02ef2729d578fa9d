import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
  @Test
  public void splashStepsToMainMenuAndPlayStartsAGame() {
    // This test passes only if it runs first in the JVM. Later runs find the splash gone and the
    // prefs already saved.
    GameDriver.start();
    final SlideScreen splash = (SlideScreen) bluelava.currentScreen();
    assertEquals(0, splash.index);
    // The timer shows the second slide; a key then leaves the splash for the main menu.
    GameDriver.waitFor("the timer's second slide", () -> splash.index == 1);
    GameDriver.press(GameDriver.FIRE);
    GameDriver.waitMainMenu();
    // No "prefs" record exists yet, so the defaults are loaded.
    assertEquals(1, GameScreen.startLevel);
    assertTrue(GameScreen.showHints);

    GameThread game = GameDriver.play();
    assertTrue(game.isAlive());
    assertTrue(game.running);
  }
}
