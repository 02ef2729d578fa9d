import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
  @Test
  public void splashStepsToMainMenuAndPlayStartsAGame() {
    GameDriver.start();
    assertTrue(bluelava.currentScreen() instanceof SlideScreen);
    GameDriver.startToMainMenu();
    GameThread game = GameDriver.play();
    assertTrue(game.isAlive());
    assertTrue(game.running);
  }
}
