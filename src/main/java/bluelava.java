import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * The {@code bluelava} MIDlet hosts the application's stack of {@link Screen}
 * instances and owns the shared off-screen buffer.
 *
 * <p>Screens are registered by name and change the active stack
 * via {@link #pushScreen(String, Object)}, {@link #replaceScreen(String,
 * Object)}, {@link #popScreen()}, or {@link #clearAndShow(String,
 * Object)}. Key events are mapped to abstract actions and offered to the
 * screens from the top of the stack down until one consumes them.</p>
 */
public class bluelava extends MIDlet {

  /** Identifier returned by {@link #mapKey(int)} for an unmapped key. */
  public final static int ACTION_NONE = 0;
  /** Abstract action identifier for the up arrow. */
  public final static int ACTION_UP = 1;
  /** Abstract action identifier for the down arrow. */
  public final static int ACTION_DOWN = 2;
  /** Abstract action identifier for the left arrow. */
  public final static int ACTION_LEFT = 3;
  /** Abstract action identifier for the right arrow. */
  public final static int ACTION_RIGHT = 4;

  /** Second identifier with the value 0. */
  public final static int ACTION_UNMAPPED = 0;
  
  /** Shared configuration and persisted state. */
  public static GameState settings;

  public static MIDlet midlet;
  public static bluelava instance;

  static FullCanvas canvas;

  /** Set when the next paint must redraw the whole screen stack. */
  static boolean repaintPending;
  static Hashtable screens;
  static Vector screenStack;
  static Timer timer;
  static int timerUsers;

  static MIDlet owner;

  Display display;
  
  static Image buffer;
  static Graphics bufferGraphics;
  
  boolean paused;

  /**
   * When set, key events are ignored so an in-flight screen transition
   * cannot be interleaved with input.
   */
  public static boolean busy;

  static int cursor;
  static int cellWidth;
  static int barX;
  static int barY;
  static int cursorDir;
  static boolean barVisible;
  
  static int canvasHeight;
  static int canvasWidth;

  /**
   * Constructs the {@code bluelava} MIDlet.
   *
   * <p>Initialises the screen registry, timer-user counter, and the
   * singleton members. The canvas and display are created lazily on
   * {@link #startApp()}.</p>
   */
  public bluelava() {
    owner = this;
    paused = false;
    midlet = this;
    instance = this;
    timerUsers = 0;
    screens = new Hashtable();
    screenStack = new Vector();
    settings = new GameState();
  }

  /**
   * Starts (or resumes) the application.
   *
   * <p>On first run, allocates the {@link FullCanvas} and back buffer and
   * then calls {@link GameState#showSplashScreen()}. On a resume (the
   * {@code paused} flag is set), dispatches to {@link #resume()}.</p>
   */
  protected void startApp() {
    if (paused) {
      resume();
    } else if (display == null) {
      display = Display.getDisplay(this);
      
      canvas =
        new FullCanvas() {
	    {
	      // The initializer fills the size fields and allocates the back buffer before the first
	      // paint or key event can arrive.
	      onSizeChanged (getWidth(), getHeight());
	    }

	    protected void onSizeChanged (int w, int h) {
	      canvasWidth = w;
	      canvasHeight = h;
	      buffer = Image.createImage (w, h);
	      bufferGraphics = buffer.getGraphics();
	    }

	    protected void paint(Graphics g) {
	      try {
		if (repaintPending) {
		  repaintPending = false;
		  int count = screenStack.size();
		  int top = 0;

		  // Finds the topmost running screen, stopping at the last index; screens above it are
		  // painted over it in the next loop.
		  for (; top < count - 1; top++) {
		    if (((Screen)screenStack.elementAt(top)).running) {
		      break;
		    }
		  }

		  // Paints from the deepest needed screen up to index 0, so the top screen lands last.
		  for (int i = top; i >= 0; i--) {
		    ((Screen)screenStack.elementAt(i)).paint (g, true);
		  }
		} else {
		  Screen s = currentScreen();
		    
		  if (s != null) {
		    s.paint (g, false);
		  } else {
		    g.drawImage (buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		    drawBar (g);
		  }
		}
	      } catch (Exception ignored) {
	      }
	    }

	    protected void keyPressed (int key) {
	      if (busy) {
	        return;
	      }

	      int action = mapKey (key);

	      if (action != ACTION_NONE) {
		int count = screenStack.size();
		    
		// Index 0 is the top of the stack; offering stops at the first screen that consumes the
		// key.
		for (int i = 0; i < count; i++) {
		  if (((Screen)screenStack.elementAt(i)).keyPressed (action)) {
		    break;
		  }
		}
	      }
	    }

	    protected void keyReleased (int key) {
	      if (busy) {
	        return;
	      }

	      int action = mapKey (key);

	      if (action != ACTION_NONE) {
		int count = screenStack.size();
		    
		for (int i = 0; i < count; i++) {
		  if (((Screen)screenStack.elementAt(i)).keyReleased (action)) {
		    break;
		  }
		}
	      }
	    }

	    protected void showNotify() {
	      // Visibility changes route through resume and pauseApp, whose paused flag makes repeated
	      // calls harmless.
	      instance.resume();
	    }

	    protected void hideNotify() {
	      instance.pauseApp();
	    }
	  };
      
      display.setCurrent (canvas);
      settings.showSplashScreen();
    }
  }

  /**
   * Pauses the application. Notifies the active screen via
   * {@link Screen#pause()} and notifies the sound player.
   */
  protected void pauseApp() {
    if (paused) {
      return;
    }

    paused = true;

    // An empty stack throws NoSuchElementException, which is ignored so pausing still reaches the
    // sound player.
    try {
      ((Screen)screenStack.firstElement()).pause();
    } catch (NoSuchElementException ignored) {
    }

    SoundPlayer.pauseMusic();
  }

  /**
   * Resumes the application on return from {@link #pauseApp()}.
   *
   * <p>Resumes the current screen, forces a full redraw, and
   * notifies the sound player.</p>
   */
  void resume() {
    if (!paused) {
      return;
    }

    paused = false;

    try {
      ((Screen)screenStack.firstElement()).resume();
      forceRedraw();
    } catch (NoSuchElementException ignored) {
    }

    SoundPlayer.playDefaultMusic();
  }

  /**
   * Shuts down the application, persisting the prefs record and
   * clearing the display.
   *
   * @param unconditional ignored; the application always shuts down
   *   fully
   * @exception MIDletStateChangeException never thrown by this
   *   implementation
   */
  protected void destroyApp (boolean unconditional)
    throws MIDletStateChangeException {
    savePrefs();
    
    Display.getDisplay (this).setCurrent (null);
    SoundPlayer.clearState();
  }

  /**
   * Returns the currently active {@link Screen} (the top of the
   * stack), or {@code null} if the stack is empty.
   */
  public static Screen currentScreen() {
    try {
      return (Screen)screenStack.firstElement();
    } catch (NoSuchElementException ignored) {
      return null;
    }
  }

  /**
   * Tests whether the screen registered under {@code screenName} is
   * the current top-of-stack screen.
   *
   * @param screenName the screen name to test
   * @return whether {@code screenName} identifies the active screen
   */
  public static boolean isCurrent (String screenName) {
    try {
      return screens.get (screenName) == screenStack.firstElement();
    } catch (NoSuchElementException ignored) {
      return false;
    }
  }

  /**
   * Registers a screen under a name so callers can transition to it
   * via {@link #pushScreen(String, Object)},
   * {@link #replaceScreen(String, Object)}, or
   * {@link #clearAndShow(String, Object)}.
   *
   * @param screen the screen to register
   * @param screenName the routing key used to identify the screen
   */
  public static void register (Screen screen, String screenName) {
    screens.put (screenName, screen);
    screen.setTitle (screenName);
  }

  /**
   * Pushes the screen registered under {@code screenName} on top of
   * the stack, keeping the previous top beneath it.
   *
   * @param screenName the registered screen name to navigate to
   * @param param optional payload forwarded to the new screen's
   *   {@link Screen#init(Object)}
   */
  public static synchronized void pushScreen (String screenName, Object param) {
    // busy makes the canvas drop keys while the stack is being changed.
    busy = true;
    
    try {
      Screen s = (Screen)screenStack.firstElement();

      s.beforeHide();
      finishUpdate();
      s.afterHide();
    } catch (Exception ignored) { }

    Screen n = (Screen)screens.get (screenName);

    if (n != null) {
      n.init (param);
      n.show();

      // Insertion at index 0 makes the new screen the top, matching currentScreen and the key
      // loops.
      screenStack.insertElementAt (n, 0);
      prepareShow();

      if (n.running) {
	n.paintArea (bufferGraphics, getCanvasWidth(), getCanvasHeight());
      }

      n.afterShow();
      requestRepaint();
    }

    busy = false;
  }

  /**
   * Pops the top screen off the stack, returning to the screen
   * beneath.
   */
  public static synchronized void popScreen() {
    busy = true;
    
    try {
      Screen s = (Screen)screenStack.firstElement();
      
      s.beforeHide();

      // The running flag is sampled before removal because the repaint below depends on the
      // outgoing screen.
      boolean wasRunning = s.running;
      
      prepareRemove();
      screenStack.removeElement (s);
      s.afterHide();
      s.unload();

      // Throws when the popped screen was the last one; the catch then skips the redraw, but busy
      // is still cleared.
      Screen n = (Screen)screenStack.firstElement();
      
      n.show();
      prepareShow();

      if (wasRunning) {
	int count = screenStack.size();
	  
	for (int i = 0; i < count; i++) {
	  Screen o = (Screen)screenStack.elementAt (i);
	  
	  if (o.running) {
	    o.paintArea (bufferGraphics, getCanvasWidth(), getCanvasHeight());
	    break;
	  }
	}
      }

      n.afterShow();
      forceRedraw();
    } catch (Exception ignored) {
    }

    busy = false;
  }

  /**
   * Replaces the top screen with the screen registered under
   * {@code screenName} (pop + push).
   *
   * @param screenName the registered screen name to navigate to
   * @param param optional payload forwarded to the new screen's
   *   {@link Screen#init(Object)}
   */
  public static synchronized void replaceScreen (String screenName, Object param) {
    busy = true;
    
    try {
      Screen s = (Screen)screenStack.firstElement();

      s.beforeHide();
      prepareRemove();
      // Any failure removing the old top is ignored so the new screen is still pushed.
      screenStack.removeElement (s);
      s.afterHide();
      s.unload();
    } catch (Exception ignored) { }

    Screen n = (Screen)screens.get (screenName);

    if (n != null) {
      n.init (param);
      n.show();

      screenStack.insertElementAt (n, 0);
      prepareShow();

      if (n.running) {
	n.paintArea (bufferGraphics, getCanvasWidth(), getCanvasHeight());
      }

      n.afterShow();
      forceRedraw();
    }

    busy = false;
  }

  /**
   * Clears the entire stack and pushes the screen registered under
   * {@code screenName}. Used to reset to a top-level state (e.g. the
   * main menu after a quit from a paused game).
   *
   * @param screenName the registered screen name to show
   * @param param optional payload forwarded to the new screen's
   *   {@link Screen#init(Object)}
   */
  public static synchronized void clearAndShow (String screenName, Object param) {
    busy = true;
    
    try {
      // Screens are unloaded top first; a failure stops the loop and leaves the rest on the stack.
      while (screenStack.size() > 0) {
	Screen s = (Screen)screenStack.firstElement();

	s.beforeHide();
	prepareRemove();
	screenStack.removeElement (s);
	s.afterHide();
	s.unload();
      }
    } catch (Exception ignored) { }

    Screen n = (Screen)screens.get (screenName);

    if (n != null) {
      n.init (param);
      n.show();
      
      screenStack.insertElementAt (n, 0);
      prepareShow();

      if (n.running) {
	n.paintArea (bufferGraphics, getCanvasWidth(), getCanvasHeight());
      }

      n.afterShow();
      forceRedraw();
    }

    busy = false;
  }

  /**
   * Opens the animation timer (200 ms tick) used by screens with
   * running animations.
   *
   * <p>The timer is reference-counted: each caller increments the user
   * count, and the timer is actually scheduled only on the first call
   * and cancelled on the last. Each tick calls {@link Screen#tick()}
   * on the screens from the top down until one returns true.</p>
   */
  public static synchronized void startTimer() {
    if (timerUsers == 0) {
      timer = new Timer();
      timer.schedule (
		      new TimerTask() {
			public void run() {
			  // A tick that fires after the count fell to zero does nothing.
			  if (timerUsers > 0) {
			    int count = screenStack.size();
			    
			    // A key handler may change the stack during the tick; the index that then runs
			    // past its end is ignored, so the timer thread lives on.
			    try {
			    for (int i = 0; i < count; i++) {
			      if (((Screen)screenStack.elementAt (i)).tick()) {
				break;
			      }
			    }
			    } catch (ArrayIndexOutOfBoundsException ignored) {
			    }
			  }
			}
		      }, 200, 200);
    }

    timerUsers++;
  }

  /**
   * Releases a previously opened animation timer.
   *
   * <p>Decrements the timer's user count; cancels the underlying
   * {@link Timer} when the count falls to zero.</p>
   */
  public static synchronized void stopTimer() {
    if (timerUsers > 0) {
      timerUsers--;

      // Resetting to zero and cancelling lets the next startTimer create a fresh Timer.
      if (timerUsers <= 0) {
	timerUsers = 0;
	timer.cancel();
	timer = null;
      }
    }
  }

  /**
   * Quits the MIDlet via {@link MIDlet#notifyDestroyed()}.
   */
  public static void quit() {
    midlet.notifyDestroyed();
  }

  /**
   * Maps a platform key code to an abstract action identifier.
   *
   * <p>Digit keys 0–9 map to 10..19, {@code *} to 20 and {@code #}
   * to 21; the soft key codes map to 23 and 24. Other keys go through
   * the canvas game action: the arrows map to
   * {@code ACTION_UP/DOWN/LEFT/RIGHT}, fire to 5 and the game keys
   * A–D to 25..28. Unrecognised keys return {@code ACTION_NONE}.</p>
   *
   * @param keyCode platform key code passed by the canvas
   * @return the corresponding abstract action identifier, or
   *   {@code ACTION_NONE} for unmapped keys
   */
  protected static int mapKey (int keyCode) {
    switch (keyCode) {
    case -21:
    case -7:
    // Two device-specific negative codes and 22 all mean the right soft key action 24; 21 and the
    // matching codes mean 23.
    case 22:
      return Screen.KEY_SOFT_RIGHT;
    case -20:
    case -6:
    case 21:
      return Screen.KEY_SOFT_LEFT;
    case 35: return Screen.KEY_POUND;   // '#'
    case 42: return Screen.KEY_STAR;   // '*'
    case 48: return Screen.KEY_NUM0;   // '0'
    case 49: return Screen.KEY_NUM1;   // '1'
    case 50: return Screen.KEY_NUM2;   // '2'
    case 51: return Screen.KEY_NUM3;   // '3'
    case 52: return Screen.KEY_NUM4;   // '4'
    case 53: return Screen.KEY_NUM5;   // '5'
    case 54: return Screen.KEY_NUM6;   // '6'
    case 55: return Screen.KEY_NUM7;   // '7'
    case 56: return Screen.KEY_NUM8;   // '8'
    case 57: return Screen.KEY_NUM9;   // '9'
    default:
      // Only keys not listed above go through game action mapping, so digit keys never become
      // arrows.
      switch (canvas.getGameAction (keyCode)) {
      case Canvas.UP: return ACTION_UP;
      case Canvas.LEFT: return ACTION_LEFT;
      case Canvas.RIGHT: return ACTION_RIGHT;
      case Canvas.DOWN: return ACTION_DOWN;
      case Canvas.FIRE: return Screen.KEY_FIRE;
      case Canvas.GAME_A: return Screen.KEY_GAME_A;
      case Canvas.GAME_B: return Screen.KEY_GAME_B;
      case Canvas.GAME_C: return Screen.KEY_GAME_C;
      case Canvas.GAME_D: return Screen.KEY_GAME_D;
      default: return ACTION_NONE;
      }
    }
  }

  /**
   * Requests a repaint via {@link #repaintAndFlush(boolean)} with
   * flush enabled.
   */
  public static void requestRepaint() {
    repaintAndFlush (true);
  }

  /**
   * Schedules a full repaint on the canvas, optionally flushing the
   * pending paint queue immediately.
   *
   * @param flush whether to call {@code serviceRepaints()} after
   *   requesting the repaint
   */
  public static void repaintAndFlush (boolean flush) {
    canvas.repaint();

    if (flush) {
      canvas.serviceRepaints();
    }
  }

  /**
   * Forces a full repaint on the next frame: sets
   * {@link #repaintPending} and requests a repaint.
   */
  public static void forceRedraw() {
    repaintPending = true;
    requestRepaint();
  }

  static void prepareShow() { }

  static void finishUpdate() { }

  static void prepareRemove() { }

  static int getCanvasWidth() {
    return canvas.getWidth();
  }

  static int getCanvasHeight() {
    return canvas.getHeight();
  }

  /**
   * Loads the {@link #settings} state from the on-device prefs record
   * (slot 1).
   *
   * <p>Falls back to {@link GameState#resetGame()} if the record
   * cannot be read.</p>
   */
  public static void loadPrefs() {    
    RecordStore rs = null;
    try {
      rs = RecordStore.openRecordStore ("prefs", true);
      byte[] data = rs.getRecord (1);
      DataInputStream dis = new DataInputStream (new ByteArrayInputStream (data));
      settings.readState (dis);
      dis.close();
      rs.closeRecordStore();
    } catch (Exception ignored) {
      // Any read failure, including a missing record 1 on first run, resets the state instead,
      // and the store that was opened is closed.
      settings.resetGame();
      try {
        rs.closeRecordStore();
      } catch (Exception notOpen) {
      }
    }
  }

  /**
   * Persists the {@link #settings} state to the on-device prefs
   * record (slot 1).
   *
   * <p>Creates the record if it does not yet exist.</p>
   */
  public static void savePrefs() {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream (baos);
      settings.writeState (dos);
      dos.close();

      byte[] data = baos.toByteArray();
      RecordStore rs = RecordStore.openRecordStore ("prefs", true);

      try {
        rs.setRecord (1, data, 0, data.length);
      } catch (InvalidRecordIDException ignored) {
        rs.addRecord (data, 0, data.length);
      }

      rs.closeRecordStore();
    } catch (Exception ignored) {
    }
  }

  /**
   * Initialises the progress bar.
   *
   * <p>The bar is a strip of 8 cells near the bottom of the screen.
   * Per tick, {@link #stepBar()} advances a cursor across the strip;
   * the cursor bounces off either end.</p>
   */
  public static void initBar() {
    cursor = 0;
    cursorDir = 1;
    int w = getCanvasWidth();
    // Four pixels of margin; with a width of 132 each cell is 16 wide and the bar starts at x 2.
    cellWidth = (w - 4)/8;
    barX = (w - cellWidth*8)/2;
    barY = getCanvasHeight() - 6;
    barVisible = true;
  }

  /**
   * Hides the progress bar by clearing the visibility flag.
   *
   * <p>Subsequent {@link #stepBar()} calls still advance the cursor
   * but {@link #drawBar(Graphics)} draws nothing.</p>
   */
  public static void hideBar() {
    barVisible = false;
  }

  /**
   * Requests a repaint and advances the progress bar by one tick.
   *
   * <p>The cursor moves one cell each tick and bounces off either end
   * of the strip.</p>
   */
  public static void stepBar() {
    requestRepaint();
    cursor += cursorDir;
    
    // Bouncing jumps to 6 or 1 so the end cells are not shown twice in a row.
    if (cursor >= 8) {
      cursor = 6;
      cursorDir = -1;
    }
    
    if (cursor < 0) {
      cursor = 1;
      cursorDir = 1;
    }
  }

  /**
   * Renders the progress bar to {@code g} if visible.
   *
   * @param g destination graphics context
   */
  public static void drawBar (Graphics g) {
    if (barVisible) {
      g.setColor (64, 64, 128);
      g.fillRect (barX, barY, cellWidth*8, 3);
      g.setColor (192, 192, 255);
      g.fillRect (barX + cursor*cellWidth, barY, cellWidth, 3);
    }
  }
}
