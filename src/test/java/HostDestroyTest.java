/*
 * Checks that the host's destroyApp call stores the best score as the first int of the prefs
 * record.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HostDestroyTest {
  @Test
  public void theHostsDestroySavesThePreferences() throws Exception {
    GameDriver.startToMainMenu();
    GameScreen.bestScore = 321;
    GameDriver.midlet().destroyApp(true);
    assertEquals(321, JobsTest.readPrefs().readInt());
  }
}
