/*
 * Provides the base for screens: the game's own key codes, which subclasses compare against in
 * keyPressed, and lifecycle hooks that do nothing until overridden. Subclasses such as HelpScreen
 * override only what they need. A screen that leaves a hook alone gets these defaults: void
 * methods are empty, the key handlers return true and tick returns false.
 */
import javax.microedition.lcdui.Graphics;

public class Screen {
    /**
     * Direction and fire keys use codes 1 to 5; keypad, star, pound, soft and game keys use 10 to
     * 28.
     */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 3;
    public static final int KEY_RIGHT = 4;
    public static final int KEY_FIRE = 5;
   
	public static final int KEY_NUM0 = 10;
	public static final int KEY_NUM1 = 11;
	public static final int KEY_NUM2 = 12;
	public static final int KEY_NUM3 = 13;
	public static final int KEY_NUM4 = 14;
	public static final int KEY_NUM5 = 15;
	public static final int KEY_NUM6 = 16;
	public static final int KEY_NUM7 = 17;
	public static final int KEY_NUM8 = 18;
	public static final int KEY_NUM9 = 19;
	public static final int KEY_STAR = 20;
	public static final int KEY_POUND = 21;
	public static final int KEY_22 = 22;
	public static final int KEY_SOFT_LEFT = 23;
	public static final int KEY_SOFT_RIGHT = 24;
	public static final int KEY_GAME_A = 25;
	public static final int KEY_GAME_B = 26;
	public static final int KEY_GAME_C = 27;
	public static final int KEY_GAME_D = 28;
    String title;
    /**
     * HelpScreen.init sets this to true; nothing in this class reads it.
     */
    boolean running;

    public void init(Object args) {
    }

    public void show() {
    }

    public void afterShow() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void beforeHide() {
    }

    public void afterHide() {
    }

    public void unload() {
    }

    public void paintArea(Graphics g, int x, int y) {
    }

    public void paint(Graphics g, boolean relative) {
    }

    /**
     * Returns true for any key by default, the same value HelpScreen returns.
     */
    public boolean keyPressed(int keyCode) {
        return true;
    }

    public boolean keyReleased(int keyCode) {
        return true;
    }

    /**
     * Called on each timer tick, top screen first; returning true stops the tick there.
     */
    public boolean tick() {
        return false;
    }

    public void setTitle(String t) {
        title = t;
    }
}
