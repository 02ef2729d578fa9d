/*
 * Draws the title menu. paintArea loads the shared bitmap fonts once, paints the backdrop and logo
 * and works out the layout; paint copies that prepared buffer and draws five labels over it. Up
 * and down move the selection between 0 and 4, and a confirm key starts the game, opens records,
 * help or options, or quits.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuScreen2 extends Screen {

	int centerX;
	int menuTop;
	int selected;
	int anchor;
	boolean launching;
	boolean ready;

	public void init(Object args) {
		this.running = true;
	}

	public void paintArea(Graphics g, int width, int height) {
		try {
			// ready stays false until every step succeeds, so if a resource fails to load, the
			// swallowed exception leaves paint drawing nothing.
			this.ready = false;
			if (Backdrop.largeFont == null) {
				Backdrop.largeFont = new BitmapFont();
				Backdrop.largeFont.loadFont("/a5.fnt");
				// Registers the "basic" menu style that OptionsScreen's MenuPanel uses.
				MenuPanel.register(Backdrop.largeFont, Backdrop.largeFont, null,
						0x4080ff, 0, 0xFFB040, "basic");
			}
			if (Backdrop.mediumFont == null) {
				Backdrop.mediumFont = new BitmapFont();
				Backdrop.mediumFont.loadFont("/a5b.fnt");
			}
			Image logo = Image.createImage("/tlogo.png");
			Backdrop.drawBackdrop(bluelava.bufferGraphics, -1);
			this.centerX = width / 2;
			this.anchor = 1;
			// The leftover height is split in three. With height 208 and a 100-pixel logo, space
			// is 20, the logo sits at y 20, menuTop is 188 and the labels start at 142.
			int space = (height - logo.getHeight() - 46) / 3;
			g.drawImage(logo, (width - logo.getWidth()) / 2 + 3, space, 20);
			this.menuTop = height - space;
			this.ready = true;
			bluelava.forceRedraw();
		} catch (Exception e) {
		}
	}

	public void afterShow() {
		SoundPlayer.playMusic("music", 0);
	}

	public void paint(Graphics g, boolean dirty) {
		if (!this.ready) {
			return;
		}
		g.drawImage(bluelava.buffer, 0, 0, 20);
		if (!this.launching) {
			String[] labels = new String[5];
			labels[0] = Labels.play;
			labels[1] = Labels.records;
			labels[2] = Labels.help;
			labels[3] = Labels.options;
			labels[4] = Labels.exit;
			int y = this.menuTop - 46;
			int step = Backdrop.mediumFont.getGap();
			for (int i = 0; i < labels.length; i++) {
				// The selected label is drawn in the medium font and the rest in the large one;
				// each line moves down by the medium font's gap.
				if (i == this.selected) {
					Backdrop.mediumFont.drawText(g, labels[i], this.centerX, y,
							this.anchor);
					y += step;
				} else {
					Backdrop.largeFont.drawText(g, labels[i], this.centerX, y,
							this.anchor);
					y += step;
				}
			}
			return;
		}
		Backdrop.largeFont.drawText(g, Labels.loading,
				bluelava.getCanvasWidth() / 2,
				bluelava.getCanvasHeight() - 16, 1);
		Backdrop.largeFont.drawText(bluelava.bufferGraphics, Labels.loading,
				bluelava.getCanvasWidth() / 2,
				bluelava.getCanvasHeight() - 16, 1);
		bluelava.initBar();
	}

	public boolean keyPressed(int keyCode) {
		switch (keyCode) {
		case KEY_UP:
		case KEY_NUM2:
			if (this.selected > 0) {
				this.selected--;
				bluelava.requestRepaint();
			}
			break;
		case KEY_DOWN:
		case KEY_NUM8:
			if (this.selected < 4) {
				this.selected++;
				bluelava.requestRepaint();
			}
			break;
		case KEY_FIRE:
		case KEY_NUM5:
		case KEY_22:
		case KEY_SOFT_LEFT:
		case KEY_SOFT_RIGHT:
			switch (this.selected) {
			case 0:
				// While launching is set, paint shows the loading text and starts the progress bar
				// instead of the menu; the flag is reset once clearAndShow returns.
				this.launching = true;
				bluelava.requestRepaint();
				bluelava.clearAndShow("tetris", null);
				this.launching = false;
				break;
			case 1:
				bluelava.pushScreen("records", null);
				break;
			case 2:
				bluelava.pushScreen("help", null);
				break;
			case 3:
				bluelava.pushScreen("options", null);
				break;
			case 4:
				bluelava.quit();
				break;
			}
			break;
		}
		return true;
	}
}
