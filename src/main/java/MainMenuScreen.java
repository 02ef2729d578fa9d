import javax.microedition.lcdui.Graphics;

/**
 * The pause menu screen.
 *
 * <p>The first item is {@code Labels.resume}; if music is available,
 * a second item (id 1) holds the sound toggle. The third item is
 * {@code Labels.endGame}.</p>
 *
 * <p>The menu panel is built in init and released in unload.</p>
 */
public class MainMenuScreen extends Screen {
  MenuPanel menu;
  private boolean closing;

  /**
   * Builds the menu: resume, the optional sound toggle, and end game.
   */
  public void init (Object param) {
    menu = new MenuPanel ("basic", Labels.paused);

    MenuItem item;

    // create the "Continue" item
    item = new MenuItem (0,Labels.resume);
    menu.addItem (item);
    
    if (SoundPlayer.musicEnabled) {
      // create the "Sound" item
      item = new MenuItem (1,Labels.sound);
      item.setType (MenuPanel.TYPE_CHOICE);
      item.setValue (SoundPlayer.isMuted() ? 0 : 1);
      menu.addItem (item);
    }
    
    item = new MenuItem (2,Labels.endGame);
    menu.addItem (item);
    menu.layout();
  }

  public void show() {
    closing = false;
  }

  public void beforeHide() {
    // Item 1 exists only with music enabled; without it the mute flag is left as it is.
    if (SoundPlayer.musicEnabled) {
      SoundPlayer.setMuted (menu.getValue(1) == 0);
    }
  }

  public void unload() {
    menu = null;
  }

  public void resume() {
    menu.redraw();
  }

  public void paint (Graphics g, boolean force) {
    menu.paint (g);
  }

  public boolean keyPressed (int key) {
    // Ignores keys after resume is chosen so the pop cannot run twice.
    if (closing) {
      return true;
    }

    if (menu.handleKey (key)) {
      bluelava.requestRepaint();
      return true;
    }

    if (key == KEY_FIRE
        || key == KEY_22
        || key == KEY_SOFT_LEFT
        || key == KEY_SOFT_RIGHT
        || key == KEY_NUM5) {
      switch (menu.getSelectedId()) {
      case 0:
        closing = true;
        bluelava.popScreen();
        bluelava.savePrefs();
        bluelava.forceRedraw();
        break;

      case 2:
        // Ending the game clears the whole stack, not only this menu.
        bluelava.clearAndShow ("mainmenu", null);
        break;

      default:
        break;
      }
    }

    return true;
  }

  public boolean tick() {
    return true;
  }  
}
