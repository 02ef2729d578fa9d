/*
 * Walks the main menu down to its fifth item and fires it, then waits until the host reports some
 * MIDlet other than the game as current.
 */
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
  @Test
  public void exitEndsTheMidlet() {
    GameDriver.startToMainMenu();
    assertSame(bluelava.instance, MIDletBridge.getCurrentMIDlet());
    while (GameDriver.mainMenu().selected < 4) {
      GameDriver.press(GameDriver.DOWN);
    }
    GameDriver.display().keyPressed(GameDriver.FIRE);
    GameDriver.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != bluelava.instance);
  }
}
