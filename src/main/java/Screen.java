import javax.microedition.lcdui.Graphics;

/**
 * Base class for screens. Every hook does nothing by default, and subclasses override only the
 * ones they need.
 */
public class Screen {
    /**
     * Abstract key codes that keyPressed receives. There are no codes 6 to 9 here, so subclasses
     * can only switch on the values defined below.
     */
    public static final int KEY_1 = 1;
    public static final int KEY_2 = 2;
    public static final int KEY_3 = 3;
    public static final int KEY_4 = 4;
    public static final int KEY_5 = 5;
   
	public static final int KEY_10 = 10;
	public static final int KEY_11 = 11;
	public static final int KEY_12 = 12;
	public static final int KEY_13 = 13;
	public static final int KEY_14 = 14;
	public static final int KEY_15 = 15;
	public static final int KEY_16 = 16;
	public static final int KEY_17 = 17;
	public static final int KEY_18 = 18;
	public static final int KEY_19 = 19;
	public static final int KEY_20 = 20;
	public static final int KEY_21 = 21;
	public static final int KEY_22 = 22;
	public static final int KEY_23 = 23;
	public static final int KEY_24 = 24;
	public static final int KEY_25 = 25;
	public static final int KEY_26 = 26;
	public static final int KEY_27 = 27;
	public static final int KEY_28 = 28;
    String title;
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
     * Returning true reports the key as handled.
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
