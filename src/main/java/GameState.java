/*
 * Links the application's screens to the names that pushScreen and clearAndShow use, and saves and
 * restores the best results and options held in GameScreen and SoundPlayer statics. readState must
 * read fields in exactly the order writeState writes them: five ints, two booleans and one byte,
 * 23 bytes in all.
 */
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

	public void readState(DataInputStream in) throws IOException {
		GameScreen.bestScore = in.readInt();
		GameScreen.bestLevel = in.readInt();
		GameScreen.bestEfficiency = in.readInt();
		GameScreen.bestPower = in.readInt();
		GameScreen.bestLines = in.readInt();
		// The mute flag is restored through setMuted, so loading state also stops or starts the
		// music at once.
		SoundPlayer.setMuted(in.readBoolean());
		GameScreen.showHints = in.readBoolean();
		GameScreen.startLevel = in.readByte();
	}

	public void writeState(DataOutputStream out) throws IOException {
		out.writeInt(GameScreen.bestScore);
		out.writeInt(GameScreen.bestLevel);
		out.writeInt(GameScreen.bestEfficiency);
		out.writeInt(GameScreen.bestPower);
		out.writeInt(GameScreen.bestLines);
		out.writeBoolean(SoundPlayer.isMuted());
		out.writeBoolean(GameScreen.showHints);
		out.writeByte(GameScreen.startLevel);
	}

	/**
	 * This clears the stored bests only; resetGame also resets the preferences.
	 */
	public static void resetCounters() {
		GameScreen.bestScore = 0;
		GameScreen.bestLevel = 0;
		GameScreen.bestLines = 0;
		GameScreen.bestEfficiency = 0;
		GameScreen.bestPower = 0;
	}

	/**
	 * Puts the game back to defaults: counters at zero, sound on, hints shown and start level 1.
	 */
	public void resetGame() {
		resetCounters();
		// Unmuting through setMuted also starts the default music.
		SoundPlayer.setMuted(false);
		GameScreen.showHints = true;
		GameScreen.startLevel = 1;
	}
}
