/*
 * Plays each of the game's jobs the way a player would: keys go in through GameDriver, and the
 * tests read the game's fields or the "prefs" record store to see the effect. Static state such as
 * the best fields, startLevel, showHints, musicEnabled and Labels.locale is shared by every test
 * in the JVM. Tests that change musicEnabled or the locale restore them in a finally block. The
 * prefs record read back through readPrefs holds the best score as its first int, the mute flag at
 * byte 20, showHints at byte 21 and the start level at byte 22.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import com.nokia.mid.sound.Sound;

/** The game's jobs, each played from the main menu with keys. */
public class JobsTest {
  /**
   * The MIDlet starts only once per JVM, so this resets the game, clears the screen stack down to
   * the main menu and selects item 0, whatever the last test left behind.
   */
  @Before
  public void toMainMenu() {
    GameDriver.startToMainMenu();
  }

  @Test
  public void mainMenuMovesTheSelectionAndPlaysMusic() {
    MainMenuScreen2 menu = GameDriver.mainMenu();
    // Selection starts at 0, and UP leaves it there, so the menu stops at its top.
    GameDriver.press(GameDriver.UP);
    assertEquals(0, menu.selected);
    GameDriver.press(GameDriver.DOWN);
    // The digit keys move the selection as well: from item 1, '8' goes down to 2 and '2' goes back
    // up to 1.
    GameDriver.press('8');
    assertEquals(2, menu.selected);
    GameDriver.press('2');
    assertEquals(1, menu.selected);
    // Five DOWN presses from item 1 end on item 4, so the selection stops at the last item.
    for (int i = 0; i < 5; i++) {
      GameDriver.press(GameDriver.DOWN);
    }
    assertEquals(4, menu.selected);
    assertEquals("music", SoundPlayer.currentTrack);
    assertEquals(Sound.SOUND_PLAYING, SoundPlayer.player.getState());
    // Moves up from item 4 to item 2, which opens the help screen.
    GameDriver.openMainMenuItem(2);
    assertTrue(bluelava.currentScreen() instanceof HelpScreen);
  }

  @Test
  public void playMovesRotatesDropsAndHolds() {
    final GameThread game = GameDriver.play();
    FallingPiece piece = game.piece;
    int column = piece.column;
    // '4' moves the piece one column left, and RIGHT brings it back to the column it started in.
    GameDriver.press('4');
    assertEquals(column - 1, piece.column);
    GameDriver.press(GameDriver.RIGHT);
    assertEquals(column, piece.column);
    int rotation = piece.rotation;
    GameDriver.press(GameDriver.FIRE);
    // FIRE rotates one step and wraps to 0 past maxRotation; '*' then turns the piece back to the
    // rotation read before.
    assertEquals(rotation >= piece.shape.maxRotation ? 0 : rotation + 1, piece.rotation);
    GameDriver.press('*');
    assertEquals(rotation, piece.rotation);

    // '0' puts the falling piece into the hold slot and brings in a different piece to fall.
    GameDriver.press('0');
    assertSame(piece, game.heldPiece);
    assertNotNull(game.piece);
    assertFalse(piece == game.piece);

    // Hard drop: 2 points for each row fallen, then the piece locks.
    FallingPiece dropped = game.piece;
    int row = dropped.row;
    int landing = dropped.ghostRow;
    GameDriver.press(GameDriver.UP);
    int score = game.score.score;
    // One row less is also accepted, for a fall step that lands between reading row and the key
    // being handled. For example, row 3 and landing 18 allow 30 or 28.
    assertTrue("score " + score, score == 2 * (landing - row) || score == 2 * (landing - row - 1));
    assertTrue(game.board.getRow(PlayField.LAST_ROW).mask != 0);

    // Soft drop while the key is held: 1 point a row.
    GameDriver.waitFor("the next piece", () -> game.piece != null && game.phase == game.fallPhase);
    // A press with no release keeps DOWN held, so the piece soft drops until it leaves the fall
    // phase on reaching the floor.
    GameDriver.display().keyPressed(GameDriver.DOWN);
    GameDriver.waitFor("a soft drop to the floor", () -> game.phase != game.fallPhase);
    GameDriver.display().keyReleased(GameDriver.DOWN);
    assertTrue(game.score.score > score);
  }

  @Test
  public void aFullRowIsClearedAndScored() {
    final GameThread game = GameDriver.play();
    // Stamping the piece onto an empty field at its ghost row gives the cells it will take. The
    // board is still empty here, so its lowest cells fall in the last row.
    FallingPiece piece = game.piece;
    // Fills the bottom row but for the cells the piece will land in.
    PlayField landing = new PlayField();
    piece.shape.stamp(landing, piece.column, piece.ghostRow, piece.rotation);
    for (int column = 0; column < PlayField.COLS; column++) {
      if (!landing.isCellFilled(column, PlayField.LAST_ROW)) {
        game.board.getRow(PlayField.LAST_ROW).set(column, (byte) 1, (byte) 0);
      }
    }
    int goal = game.score.linesToLevel;
    // '2' drops the piece, which completes the last row.
    GameDriver.press('2');
    // Waiting for the spawn phase makes sure the clear has finished before the board is checked.
    GameDriver.waitFor("the row cleared", () -> game.score.totalLines == 1 && game.phase == game.spawnPhase);
    // countFilledRows counts full rows only, so the piece's cells left above the floor do not
    // count.
    assertEquals(0, game.board.countFilledRows());
    // The level goal drops by one for a single line.
    assertEquals(goal - 1, game.score.linesToLevel);
    // A single at level 1 is worth 100 points, on top of the drop.
    assertTrue(game.score.score >= 100);
  }

  @Test
  public void aPieceThatCannotEnterEndsTheGameWithANewRecord() throws Exception {
    // A best score of 0 makes any positive score a new record.
    GameScreen.bestScore = 0;
    final GameThread game = GameDriver.play();
    GameDriver.press(GameDriver.UP);
    final int score = game.score.score;
    assertTrue(score > 0);
    // Fills the field, leaving one column open so that no row is full.
    GameDriver.waitFor("the next piece", () -> game.piece != null && game.phase == game.fallPhase);
    // Column 0 stays open in every row, so no row is full and nothing can be cleared.
    for (int row = 0; row < PlayField.ROWS; row++) {
      for (int column = 1; column < PlayField.COLS; column++) {
        game.board.getRow(row).set(column, (byte) 1, (byte) 0);
      }
    }
    // The drop locks the current piece, and the next piece then finds its cells taken, which ends
    // the game.
    GameDriver.press(GameDriver.UP);
    GameDriver.waitFor("the result screen", () -> bluelava.isCurrent("records"));
    ResultScreen result = (ResultScreen) bluelava.currentScreen();
    assertEquals(Labels.newRecord, result.title);
    assertEquals(score, result.score);
    assertEquals(score, GameScreen.bestScore);
    assertEquals(score, readPrefs().readInt());
    // FIRE leaves the result screen for the main menu.
    GameDriver.press(GameDriver.FIRE);
    GameDriver.waitMainMenu();
  }

  @Test
  public void pauseMenuResumesSwitchesSoundAndEndsTheGame() throws Exception {
    final GameThread game = GameDriver.play();
    // SOFT_LEFT pushes the pause menu and pauses the game thread.
    GameDriver.press(GameDriver.SOFT_LEFT);
    assertTrue(bluelava.isCurrent("paused"));
    assertTrue(game.isPaused());
    // DOWN and FIRE switch the sound item, the second one; UP and FIRE then choose RESUME, the
    // first.
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.FIRE);
    GameDriver.press(GameDriver.UP);
    GameDriver.press(GameDriver.FIRE);
    assertTrue(bluelava.isCurrent("tetris"));
    assertFalse(game.isPaused());
    assertTrue(SoundPlayer.isMuted());
    DataInputStream prefs = readPrefs();
    // Skips the best fields to reach the mute flag at byte 20.
    prefs.skipBytes(20);
    assertTrue(prefs.readBoolean());

    // Without music the menu has no sound item, and RESUME leaves the mute flag as it is.
    SoundPlayer.musicEnabled = false;
    try {
      GameDriver.press(GameDriver.SOFT_LEFT);
      // With the sound item gone, FIRE on the first item resumes the game.
      GameDriver.press(GameDriver.FIRE);
      assertTrue(bluelava.isCurrent("tetris"));
      assertTrue(SoundPlayer.isMuted());
    } finally {
      SoundPlayer.musicEnabled = true;
    }

    // The host hiding the application pushes the pause menu too.
    GameDriver.midlet().pauseApp();
    assertTrue(bluelava.isCurrent("paused"));
    // Two DOWN presses then FIRE choose the third pause item, which ends the game.
    GameDriver.startApp();
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.FIRE);
    GameDriver.waitMainMenu();
    // Ending the game clears the stack to the main menu alone and lets the game thread run out.
    assertEquals(1, bluelava.screenStack.size());
    GameDriver.waitFor("the game thread to end", () -> !game.isAlive());
  }

  @Test
  public void recordsShowTheStoredBest() {
    GameScreen.bestScore = 4321;
    GameScreen.bestLevel = 3;
    GameScreen.bestLines = 17;
    GameScreen.bestEfficiency = 42;
    GameScreen.bestPower = 9;
    // The records screen shows the best fields that were set just before.
    GameDriver.openMainMenuItem(1);
    ResultScreen records = (ResultScreen) bluelava.currentScreen();
    assertEquals(Labels.records, records.title);
    assertEquals(4321, records.score);
    assertEquals(17, records.lines);
    assertEquals(3, records.level);
    assertEquals(42, records.efficiency);
    assertEquals(9, records.power);
    // '5' leaves the records screen for the main menu.
    GameDriver.press('5');
    assertTrue(bluelava.isCurrent("mainmenu"));
  }

  @Test
  public void helpPagesAndLeaves() {
    GameDriver.openMainMenuItem(2);
    HelpScreen help = (HelpScreen) bluelava.currentScreen();
    assertTrue(help.pageTotal > 1);
    String english = (String) help.lines.elementAt(0);
    GameDriver.press(GameDriver.DOWN);
    assertEquals(1, help.pageIndex);
    GameDriver.press(GameDriver.UP);
    assertEquals(0, help.pageIndex);
    // '*' leaves help from any page.
    GameDriver.press('*');
    assertTrue(bluelava.isCurrent("mainmenu"));

    // Paging past the last page leaves too, and the locale picks the language.
    Labels.locale = "de";
    try {
      GameDriver.openMainMenuItem(2);
      help = (HelpScreen) bluelava.currentScreen();
      assertFalse(english.equals(help.lines.elementAt(0)));
      // Pressing '8' once per page pages past the last one, which leaves help.
      for (int page = 0; page < help.pageTotal; page++) {
        GameDriver.press('8');
      }
      assertTrue(bluelava.isCurrent("mainmenu"));
    } finally {
      Labels.locale = "en";
    }
  }

  @Test
  public void optionsChangeStartLevelGhostAndSound() throws Exception {
    GameDriver.openMainMenuItem(3);
    assertTrue(bluelava.isCurrent("options"));
    // The key path is traced through the options items in order. Item 1's start level goes from 1
    // to 2 with RIGHT. FIRE switches item 2, which clears showHints, and item 3, which mutes.
    // Three UP presses reach item 0, whose FIRE returns to the main menu.
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.RIGHT);
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.FIRE);
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.FIRE);
    GameDriver.press(GameDriver.UP);
    GameDriver.press(GameDriver.UP);
    GameDriver.press(GameDriver.UP);
    GameDriver.press(GameDriver.FIRE);
    assertTrue(bluelava.isCurrent("mainmenu"));
    assertEquals(2, GameScreen.startLevel);
    assertFalse(GameScreen.showHints);
    assertTrue(SoundPlayer.isMuted());
    // Muting drops the sound player entirely.
    assertNull(SoundPlayer.player);
    DataInputStream prefs = readPrefs();
    prefs.skipBytes(20);
    assertTrue(prefs.readBoolean());
    assertFalse(prefs.readBoolean());
    assertEquals(2, prefs.readByte());

    // A new game starts at the chosen start level.
    GameThread game = GameDriver.play();
    assertEquals(2, game.score.level);
  }

  @Test
  public void eraseRecordsAsksAndClearsOnYes() throws Exception {
    GameScreen.bestScore = 555;
    GameDriver.openMainMenuItem(3);
    // Item 4 of options opens the erase question, where FIRE on the first answer goes back without
    // erasing.
    for (int i = 0; i < 4; i++) {
      GameDriver.press(GameDriver.DOWN);
    }
    GameDriver.press(GameDriver.FIRE);
    assertTrue(bluelava.isCurrent("clearscores"));
    GameDriver.press(GameDriver.FIRE);
    assertTrue(bluelava.isCurrent("options"));
    assertEquals(555, GameScreen.bestScore);

    // The options selection stays on item 4, so FIRE asks again, and DOWN then FIRE answers yes,
    // which clears the best score in memory and in the record.
    GameDriver.press(GameDriver.FIRE);
    GameDriver.press(GameDriver.DOWN);
    GameDriver.press(GameDriver.FIRE);
    assertTrue(bluelava.isCurrent("options"));
    assertEquals(0, GameScreen.bestScore);
    assertEquals(0, readPrefs().readInt());
  }

  @Test
  public void preferencesAreWrittenAndReadBack() throws Exception {
    GameScreen.bestScore = 900;
    GameScreen.startLevel = 7;
    GameScreen.showHints = false;
    bluelava.savePrefs();
    GameScreen.bestScore = 1;
    GameScreen.startLevel = 2;
    GameScreen.showHints = true;
    // loadPrefs overwrites the changed values with the saved ones.
    bluelava.loadPrefs();
    assertEquals(900, GameScreen.bestScore);
    assertEquals(7, GameScreen.startLevel);
    assertFalse(GameScreen.showHints);

    // A missing record, then an unreadable one, resets to the defaults.
    RecordStore.deleteRecordStore("prefs");
    bluelava.loadPrefs();
    assertEquals(0, GameScreen.bestScore);
    assertEquals(1, GameScreen.startLevel);
    assertTrue(GameScreen.showHints);
    GameScreen.bestScore = 900;
    RecordStore store = RecordStore.openRecordStore("prefs", true);
    // A one-byte record is too short to hold the best score, so loading it resets to the defaults
    // as well.
    store.addRecord(new byte[] {1}, 0, 1);
    store.closeRecordStore();
    bluelava.loadPrefs();
    assertEquals(0, GameScreen.bestScore);
  }

  /**
   * Opens the existing store without creating it, reads record 1 and closes the store before
   * returning. The stream starts at the best score.
   */
  static DataInputStream readPrefs() throws Exception {
    RecordStore store = RecordStore.openRecordStore("prefs", false);
    byte[] data = store.getRecord(1);
    store.closeRecordStore();
    return new DataInputStream(new ByteArrayInputStream(data));
  }
}
