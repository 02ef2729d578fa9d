/*
 * Plays one built-in tone melody as background music through the Nokia Sound API, keeping at most
 * one Sound object in the static player. playMusic ignores any name but "music" and does nothing
 * while muted or while that track is already playing; otherwise it releases the old player and
 * starts a new one. stopMusic releases the player and clears currentTrack, so the next playMusic
 * starts fresh. setMuted stores the flag and at once stops or starts the music.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

public class SoundPlayer implements SoundListener {
	static String currentTrack = null;
	// Tone-format melody data played as the background music
	private static byte[] melody = new byte[] { 02, 74, 58, 64, 04, 01,
			-39, 30, -94, -88, 73, -58, 40, -117, 9, -80, -84, 9, -64, -117,
			18, 113, -122, -112, 105, -118, 34, -62, -88, 38, -62, 44, 73, -60,
			-88, -117, 9, -96, -86, 8, -95, 38, -112, 104, -124, 24, -94, 104,
			44, -61, 72, 48, -62, -52, 42, -110, 44, 42, -126, 108, 34, -60,
			-100, 65, -58, 40, -117, 9, -96, -86, 8, -95, 38, -112, 105, 04, 16,
			-94, -88, 73, -58, 40, -117, 9, -80, -84, 9, -64, -117, 18, 113,
			-122, -112, 105, -118, 34, -62, -88, 38, -62, 44, 73, -60, -88, -117,
			9, -96, -86, 8, -95, 38, -112, 104, -124, 24, -94, 104, 44, -61, 72,
			48, -62, -52, 42, -110, 44, 42, -126, 108, 34, -60, -100, 65, -58,
			40, -117, 9, -96, -86, 8, -95, 38, -112, 105, 04, 16, 84, -124, 72,
			76, -120, 56, 68, -111, 34, 13, 16, -55, 14, 32, -126, 18, 84, -124,
			72, 76, -120, 56, 68, -111, 65, 84, 26, 33, -110, 16, 34, -118, -95,
			39, 24, -94, 44, 38, -62, -80, 39, 02, 44, 73, -58, 26, 65, -90, 40,
			-117, 10, -96, -101, 8, -79, 39, 18, -94, 44, 38, -126, -88, 34,
			-124, -102, 65, -94, 16, 98, -119, -96, -77, 13, 32, -61, 11, 48,
			-86, 72, -80, -86, 9, -80, -117, 18, 113, 07, 24, -94, 44, 38, -126,
			-88, 34, -124, -102, 65, -92, 16, 66, -118, -95, 39, 24, -94, 44,
			38, -62, -80, 39, 02, 44, 73, -58, 26, 65, -90, 40, -117, 10, -96,
			-101, 8, -79, 39, 18, -94, 44, 38, -126, -88, 34, -124, -102, 65,
			-94, 16, 98, -119, -96, -77, 13, 32, -61, 11, 48, -86, 72, -80, -86,
			9, -80, -117, 18, 113, 07, 24, -94, 44, 38, -126, -88, 34, -124,
			-102, 65, -92, 00, 00 };
	static Sound player = null;

	// Called when the application is paused: the music stops, and resume starts it again.
	static void pauseMusic() {
		stopMusic();
	}

	static void playDefaultMusic() {
		playMusic("music", 0);
	}

	static public boolean musicEnabled = true;
	static boolean muted = false;

	static void setMuted(boolean muted) {
		SoundPlayer.muted = muted;
		if (SoundPlayer.muted) {
			stopMusic();
		} else {
			playDefaultMusic();
		}
	}

	static boolean isMuted() {
		return muted;
	}

	static void playMusic(String name, int loops) {

		// The listener is created even when muted, so it exists before any Sound needs it.
		if (listener == null)
			listener = new SoundPlayer();
		if (muted)
			return;

		if (!name.equals("music"))
			return;
		// Returning here keeps a repeated call, such as each afterShow of the main menu, from
		// restarting the melody.
		if (currentTrack != null && player != null && currentTrack.equals(name)
				&& player.getState() == Sound.SOUND_PLAYING)
			return;

		if (player != null) {
			if (player.getState() == Sound.SOUND_PLAYING) {
				player.stop();
			}
			player.release();
		}
		currentTrack = name;
		player = new Sound(melody, 1);

		// Only "music" gets this far, so the gain here is always 128.
		if (!name.equals("music"))
			player.setGain(255);
		else
			player.setGain(128);

		player.setSoundListener(listener);
		player.play(loops);
	}
	static SoundPlayer listener = null;

	public void soundStateChanged(final Sound sound, final int event) {
	}

	static void stopMusic() {
		if (player != null) {
			// currentTrack is cleared along with the released Sound, so the already-playing check
			// can't match an object that was released.
			player.stop();
			player.release();
			player = null;
			currentTrack = null;
		}
	}

	static void clearState() {
		stopMusic();
		player = null;
	}
}
