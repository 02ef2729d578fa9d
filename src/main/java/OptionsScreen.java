import javax.microedition.lcdui.Graphics;

public class OptionsScreen extends Screen {
	MenuPanel menu;

	public void init(Object args) {
		this.menu = new MenuPanel("basic", Labels.options);
		this.menu.addItem(new MenuItem(0, Labels.done));
		MenuItem level = new MenuItem(1, Labels.level);
		level.setType(MenuPanel.TYPE_NUMBER);
		level.setValue(GameScreen.startLevel);
		// The start level can only be chosen from 1 through 15, and beforeHide() casts it to a byte.
		level.setRange(1, 15);
		this.menu.addItem(level);
		MenuItem hint = new MenuItem(2, Labels.ghost);
		hint.setType(MenuPanel.TYPE_CHOICE);
		hint.setValue(GameScreen.showHints ? 1 : 0);
		this.menu.addItem(hint);
		if (SoundPlayer.musicEnabled) {
			MenuItem sound = new MenuItem(3, Labels.sound);
			sound.setType(MenuPanel.TYPE_CHOICE);
			sound.setValue(SoundPlayer.isMuted() ? 0 : 1);
			this.menu.addItem(sound);
		}
		this.menu.addItem(new MenuItem(4, Labels.eraseRecordsTitle));
		this.menu.layout();
	}

	public void beforeHide() {
		// Values are read back by item id; when music is disabled, item 3 is not added and the
		// mute flag is left as it is.
		GameScreen.startLevel = (byte) this.menu.getValue(1);
		GameScreen.showHints = this.menu.getValue(2) == 1;
		if (SoundPlayer.musicEnabled) {
			SoundPlayer.setMuted(this.menu.getValue(3) == 0);
		}
	}

	public void unload() {
		this.menu = null;
	}

	public void paint(Graphics g, boolean dirty) {
		this.menu.paint(g);
	}

	public boolean keyPressed(int keyCode) {
		if (this.menu.handleKey(keyCode)) {
			bluelava.forceRedraw();
			return true;
		}
		switch (this.menu.getSelectedId()) {
		case 0:
			// Only this set of key codes confirms a choice; any other key on the Done or erase
			// item does nothing.
			if (keyCode == KEY_FIRE || keyCode == KEY_22 || keyCode == KEY_NUM5 || keyCode == KEY_SOFT_LEFT
					|| keyCode == KEY_SOFT_RIGHT) {
				bluelava.popScreen();
				bluelava.savePrefs();
			}
			break;
		case 4:
			if (keyCode == KEY_FIRE || keyCode == KEY_22 || keyCode == KEY_NUM5 || keyCode == KEY_SOFT_LEFT
					|| keyCode == KEY_SOFT_RIGHT) {
				bluelava.pushScreen("clearscores", null);
			}
			break;
		}
		return true;
	}
}
