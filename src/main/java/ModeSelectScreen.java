import javax.microedition.lcdui.Graphics;

/**
 * Confirmation screen for {@code Labels.eraseRecordsPrompt}.
 *
 * <p>Shows a two-item menu (no/yes); on yes it asks
 * {@link GameState#resetCounters()} to wipe the records.</p>
 */
public class ModeSelectScreen extends Screen {
  /**
   * The two-item confirmation menu.
   */
  MenuPanel menu;

  /**
   * Builds the confirmation menu: two items, no and yes.
   */
  public void init (Object param) {
    menu = new MenuPanel ("basic", Labels.eraseRecordsPrompt);
    menu.addItem (new MenuItem (0, Labels.no));
      menu.addItem (new MenuItem (1, Labels.yes));
      menu.layout();
  }

  /**
   * Releases the menu panel so the next visit re-runs init.
   */
  public void unload() {
    menu = null;
  }

  /**
   * Paints the confirmation menu.
   */
  public void paint (Graphics g, boolean force) {
    menu.paint (g);
  }

  /**
   * Passes key presses to the menu panel first.
   *
   * <p>If the panel consumes the key press it is handled. Otherwise,
   * on one of the confirming actions:</p>
   * <ul>
   *  <li> if item id 1 is selected, {@link GameState#resetCounters()}
   *    is called and the preferences are saved;</li>
   *  <li> the screen is popped.</li>
   * </ul>
   *
   * @param key action identifier passed by the canvas
   */
  public boolean keyPressed (int key) {
    if (menu.handleKey (key)) {
      bluelava.requestRepaint();
      return true;
    }

    // Fire, centre digit 5 (action 15), and the soft keys confirm; code 22 never comes from
    // mapKey.
    if (key == KEY_FIRE
        || key == KEY_22
        || key == KEY_NUM5
        || key == KEY_SOFT_LEFT
        || key == KEY_SOFT_RIGHT) {
      if (menu.getSelectedId() == 1) {
        GameState.resetCounters();
        bluelava.savePrefs();
      }
      
      // Popping unloads this screen, so the menu is rebuilt by the next init.
      bluelava.popScreen();
    }

    return true;
  }
}
