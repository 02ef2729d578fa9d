import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameState {
	public GameState() {
		bluelava.register(new SlideScreen(new String[] { "/ttclegalen.png",
				"/ifone_logo.png" }, new int[] { 0, 0xFFFFFF }), "splash");
		bluelava.register(new MainMenuScreen2(), "mainmenu");
		bluelava.register(new ResultScreen(), "records");
		bluelava.register(new HelpScreen(), "help");
		bluelava.register(new OptionsScreen(), "options");
		bluelava.register(new ModeSelectScreen(), "clearscores");
		bluelava.register(new GameScreen(), "tetris");
		bluelava.register(new MainMenuScreen(), "paused");
	}

	public void showSplashScreen() {
		try {
			bluelava.pushScreen("splash", null);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fields must be read in the same order and with the same types that writeState writes them;
	 * changing one side alone breaks saved data.
	 */
	public void readState(DataInputStream in) throws IOException {
		GameScreen.score = in.readInt();
		GameScreen.level = in.readInt();
		GameScreen.lines = in.readInt();
		GameScreen.pieces = in.readInt();
		GameScreen.highScore = in.readInt();
		// Restoring the mute flag goes through setMuted, so loading state also starts or stops the
		// music.
		SoundPlayer.setMuted(in.readBoolean());
		GameScreen.showHints = in.readBoolean();
		GameScreen.difficulty = in.readByte();
	}

	public void writeState(DataOutputStream out) throws IOException {
		out.writeInt(GameScreen.score);
		out.writeInt(GameScreen.level);
		out.writeInt(GameScreen.lines);
		out.writeInt(GameScreen.pieces);
		out.writeInt(GameScreen.highScore);
		out.writeBoolean(SoundPlayer.isMuted());
		out.writeBoolean(GameScreen.showHints);
		out.writeByte(GameScreen.difficulty);
	}

	/**
	 * This resets highScore along with the running counters, unlike resetGame's preferences.
	 */
	public static void resetCounters() {
		GameScreen.score = 0;
		GameScreen.level = 0;
		GameScreen.highScore = 0;
		GameScreen.lines = 0;
		GameScreen.pieces = 0;
	}

	/**
	 * Puts the game back to defaults: counters at zero, sound on, hints shown and difficulty 1.
	 */
	public void resetGame() {
		resetCounters();
		SoundPlayer.setMuted(false);
		GameScreen.showHints = true;
		GameScreen.difficulty = 1;
	}
}
