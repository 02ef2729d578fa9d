/*
 * Runs the falling-block game screen. show() builds a FieldView sized to the canvas and a
 * GameThread the first time, and afterShow() starts that thread; later shows only resume it. Keys
 * are passed on as moves, rotations, hold and drops, and the sideways keys also set shared held
 * flags that a static Timer polls for auto-repeat. beforeHide() pauses a running game, and
 * unload() cancels the timer, stops the thread and drops the renderer.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends Screen {
	GameThread gameLoop;
	FieldView renderer;
	boolean gameStarted;
	public static int bestScore;
	public static int bestLevel;
	public static int bestEfficiency;
	public static int bestPower;
	public static int bestLines;
	static boolean showHints;
	public static boolean paused = false;
	static byte startLevel;
	static Timer timer;

	public void init(Object args) {
		this.running = true;
		this.gameStarted = false;
	}

	public void unload() {
		this.gameStarted = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (this.gameLoop != null) {
			this.gameLoop.requestStop();
			this.gameLoop = null;
		}
		FieldView.instance = null;
		this.renderer = null;
	}

	public void show() {
		// A null thread means the screen is new or was unloaded, so a new game is built; otherwise
		// the paused game goes on.
		if (this.gameLoop == null) {
			bluelava.stepBar();
			this.renderer = new FieldView();
			this.renderer.configure(bluelava.getCanvasWidth(),
					bluelava.getCanvasHeight());
			this.gameLoop = new GameThread();
			this.gameStarted = true;
		} else {
			this.gameLoop.resumeGame();
		}
	}

	public void afterShow() {
		// afterShow runs after every show, so this keeps the same Thread from being started twice,
		// which would throw.
		if (!this.gameLoop.isAlive()) {
			this.gameLoop.start();
		}
	}

	public void beforeHide() {
		if (this.gameLoop == null) {
			return;
		}
		if (this.gameStarted) {
			this.gameLoop.pause();
		}
	}

	public void pause() {
		if (this.gameStarted) {
			paused = true;
			bluelava.pushScreen("paused", null);
		}
	}

	public void paint(Graphics g, boolean dirty) {
		if (this.gameLoop == null) {
			return;
		}
		this.renderer.paint(g, this.gameLoop);
	}

	public boolean keyPressed(int keyCode) {
		switch (keyCode) {
		case KEY_LEFT:
		case KEY_NUM4:
			this.gameLoop.moveLeft();
			// The repeat timer checks the held flags until keyReleased clears them.
			GameThread.leftHeld = true;
			startTimer();
			break;
		case KEY_RIGHT:
		case KEY_NUM6:
			this.gameLoop.moveRight();
			GameThread.rightHeld = true;
			startTimer();
			break;
		case KEY_NUM1:
		case KEY_NUM9:
		case KEY_STAR:
			this.gameLoop.rotateCounterclockwise();
			break;
		case KEY_FIRE:
		case KEY_NUM3:
		case KEY_NUM5:
		case KEY_NUM7:
		case KEY_POUND:
			this.gameLoop.rotate();
			break;
		case KEY_NUM0:
			this.gameLoop.holdPiece();
			break;
		case KEY_DOWN:
		case KEY_NUM8:
			this.gameLoop.startSoftDrop();
			break;
		case KEY_UP:
		case KEY_NUM2:
			this.gameLoop.hardDrop();
			break;
		case KEY_SOFT_LEFT:
		case KEY_SOFT_RIGHT:
			pause();
			break;
		}
		return true;
	}

	public boolean keyReleased(int keyCode) {
		switch (keyCode) {
		case KEY_LEFT:
		case KEY_NUM4:
			GameThread.leftHeld = false;
			break;
		case KEY_RIGHT:
		case KEY_NUM6:
			GameThread.rightHeld = false;
			break;
		case KEY_DOWN:
		case KEY_NUM8:
			this.gameLoop.stopSoftDrop();
			break;
		}
		return true;
	}

	public boolean tick() {
		return false;
	}

	// repeats the held sideways move until the key is released
	void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The task keeps its own Timer in repeat, so it can stop itself even after a later call
		// has replaced the static field.
		final Timer repeat = timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// Left is checked first, so with both keys held the piece keeps moving left.
				if (GameThread.leftHeld) {
					GameScreen.this.gameLoop.moveLeft();
				} else if (GameThread.rightHeld) {
					GameScreen.this.gameLoop.moveRight();
				} else {
					repeat.cancel();
				}
			}
		}, 200L, 50L);
	}
}
