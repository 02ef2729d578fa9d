/*
 * Checks the rules underneath the jobs directly on the game's classes: clearing rows, piece
 * collision, rotation, the piece bag, scoring, fall speed, records, menus, help wrapping, key
 * mapping and the screen stack. The MIDlet is started once for the class, because some of these
 * need the canvas, fonts and screens of the running game. Piece collision is checked against a
 * reference that works from a piece's own stamp. A few tests also play keys through GameDriver,
 * and they reset to the main menu before and after so the shared stack stays as other tests
 * expect.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the game's jobs rest on. */
public class RulesTest {
  @BeforeClass
  public static void startGame() {
    GameDriver.startToMainMenu();
  }

  /**
   * Marks each given column of one row as filled.
   */
  static void fill(PlayField field, int row, int... columns) {
    for (int column : columns) {
      field.getRow(row).set(column, (byte) 1, (byte) 0);
    }
  }

  @Test
  public void playFieldCountsClearsAndShiftsFullRows() {
    PlayField field = new PlayField();
    fill(field, 16, 5);
    // Rows 17 and 19 are full, and rows 16 and 18 each hold one cell.
    fill(field, 17, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
    fill(field, 18, 3);
    fill(field, 19, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
    assertEquals(2, field.countFilledRows());
    assertEquals(2, field.clearFullRows());
    assertEquals(0, field.countFilledRows());
    // After both full rows go, row 18's cell in column 3 drops to row 19 and row 16's cell in
    // column 5 drops to row 18. The row masks keep one bit per column.
    assertEquals(1 << 3, field.getRow(19).mask);
    assertEquals(1 << 5, field.getRow(18).mask);
    for (int row = 0; row < 18; row++) {
      assertEquals(0, field.getRow(row).mask);
    }
  }

  /** The cells a piece covers at (x, y) in a rotation, taken from its own stamp. */
  static int[][] cells(Tetromino2 piece, int x, int y, int rotation) {
    // The piece is stamped at a fixed origin (4, 5) on an empty probe. Each filled cell is then
    // shifted by (x - 4, y - 5), so the result can lie outside the field, for example at negative
    // columns.
    PlayField probe = new PlayField();
    piece.stamp(probe, 4, 5, rotation);
    int[][] cells = new int[4][];
    int n = 0;
    for (int row = 0; row < PlayField.ROWS; row++) {
      for (int column = 0; column < PlayField.COLS; column++) {
        if (probe.isCellFilled(column, row)) {
          cells[n++] = new int[] {x + column - 4, y + row - 5};
        }
      }
    }
    // Every rotation must cover exactly four cells.
    assertEquals(4, n);
    return cells;
  }

  static boolean fits(Tetromino2 piece, PlayField field, int x, int y, int rotation) {
    for (int[] cell : cells(piece, x, y, rotation)) {
      // Only the left, right and bottom edges are rejected here; a cell above the top goes on to
      // isCellFilled.
      if (cell[0] < 0 || cell[0] >= PlayField.COLS || cell[1] >= PlayField.ROWS
          || field.isCellFilled(cell[0], cell[1])) {
        return false;
      }
    }
    return true;
  }

  @Test
  public void eachPieceFitsAndFallsOnlyIntoFreeCellsInsideTheField() {
    Tetromino2[] pieces = {new TPiece(), new PieceT(), new PieceL(), new PieceJ(), new SPiece(),
        new Tetromino(), new PieceO()};
    // The fixed seed makes the random boards and positions the same on each run.
    Random random = new Random(7);
    for (Tetromino2 piece : pieces) {
      for (int rotation = 0; rotation <= piece.maxRotation; rotation++) {
        for (int trial = 0; trial < 2000; trial++) {
          PlayField field = new PlayField();
          for (int row = 0; row < PlayField.ROWS; row++) {
            for (int column = 0; column < PlayField.COLS; column++) {
              // Each cell is filled with a one-in-six chance.
              if (random.nextInt(6) == 0) {
                fill(field, row, column);
              }
            }
          }
          // x runs from -2 to 11 and y from -3 to 20, so the positions reach past every edge of
          // the field.
          int x = random.nextInt(14) - 2;
          int y = random.nextInt(24) - 3;
          String where = piece.getClass().getName() + " rotation " + rotation + " at " + x + "," + y;
          boolean fits = fits(piece, field, x, y, rotation);
          assertEquals(where, fits, piece.fits(field, x, y, rotation));
          if (fits) {
            // canMoveDown must agree with the reference for one row lower, and this is checked
            // only where the piece fits now.
            assertEquals(where, fits(piece, field, x, y + 1, rotation), piece.canMoveDown(field, x, y, rotation));
          }
        }
      }
    }
  }

  static void assertPlaced(FallingPiece piece, int rotation, int column, int row) {
    assertEquals(rotation, piece.rotation);
    assertEquals(column, piece.column);
    assertEquals(row, piece.row);
  }

  @Test
  public void rotationKicksOffTheWallWrapsAndFailsWhenBlocked() {
    PlayField field = new PlayField();
    FallingPiece straight = new FallingPiece(new Tetromino(), field);
    straight.rotation = 1;
    straight.column = 0;
    straight.row = 5;
    // A clockwise turn at column 0 is kicked: the piece ends in rotation 2 at column 2, row 6.
    assertTrue(straight.rotateClockwise());
    assertPlaced(straight, 2, 2, 6);

    FallingPiece square = new FallingPiece(new PieceO(), field);
    // A counterclockwise turn leaves the square at rotation 0.
    assertTrue(square.rotateCounterclockwise());
    assertEquals(0, square.rotation);

    FallingPiece tee = new FallingPiece(new TPiece(), field);
    // From rotation 0, a counterclockwise turn wraps to 3.
    assertTrue(tee.rotateCounterclockwise());
    assertEquals(3, tee.rotation);
    for (int row = 0; row < PlayField.ROWS; row++) {
      // Only column 4 stays open in every row, so the tee cannot turn there.
      fill(field, row, 0, 1, 2, 3, 5, 6, 7, 8, 9);
    }
    tee.column = 4;
    tee.row = 10;
    tee.rotation = 1;
    assertFalse(tee.rotateClockwise());
    // A failed rotation leaves the rotation, column and row as they were.
    assertPlaced(tee, 1, 4, 10);
  }

  @Test
  public void theBagHandsOutEachKindOncePerSeven() {
    PieceQueue queue = new PieceQueue();
    queue.fill();
    for (int bag = 0; bag < 3; bag++) {
      Set<Tetromino2> kinds = new HashSet<>();
      for (int i = 0; i < 7; i++) {
        // Each run of seven draws yields seven distinct shape objects, across three bags in a row.
        kinds.add(queue.spawnPiece(new PlayField()).shape);
      }
      assertEquals(7, kinds.size());
    }
    // Drawing pieces keeps the queue refilled to its preview length.
    assertEquals(PieceQueue.PREVIEW_COUNT, queue.queue.size());
  }

  @Test
  public void scoreKeeperPaysLineBonusesBackToBackAndCarriesTheGoalOver() {
    GameScreen.startLevel = 1;
    GameThread game = new GameThread();
    ScoreKeeper score = game.score;
    // With start level 1, advanceLevel sets level 1 and a goal of 5.
    score.advanceLevel(game);
    assertEquals(1, score.level);
    assertEquals(5, score.linesToLevel);
    // Lines cleared and the score after: 1/3/5/8 lines' worth, 12 for a second four in a row, and
    // 8 again once another clear broke the run.
    int[][] clears = {{1, 100}, {2, 400}, {3, 900}, {4, 1700}, {4, 2900}, {1, 3000}, {4, 3800}};
    for (int[] clear : clears) {
      score.onLinesCleared(clear[0], game);
      assertEquals(clear[1], score.score);
    }
    // The goal falls by the same units as the gains, 1+3+5+8+12+1+8 = 38, so it ends at 5 - 38 =
    // -33. The lines themselves add up to 19.
    assertEquals(5 - 1 - 3 - 5 - 8 - 12 - 1 - 8, score.linesToLevel);
    assertEquals(19, score.totalLines);

    // -33 lines to go: level 2 adds 10, level 3 adds 15 and level 4 adds 20, leaving 12.
    score.processLevelUp(game);
    assertEquals(4, score.level);
    assertEquals(12, score.linesToLevel);
    // Traced: 300 / 14 is 21, so the bonus is 121.
    assertEquals(3 * 100 / 14 + 100, score.bonus);

    score.score = 1;
    // addScore stops at zero rather than going negative.
    score.addScore(-3);
    assertEquals(0, score.score);
  }

  @Test
  public void fallDelayShortensWithTheLevel() throws Exception {
    GameThread game = new GameThread();
    // The delay is private to the fall phase's class, so it is read through reflection after
    // onEnter works it out for the current level.
    Field delay = game.fallPhase.getClass().getDeclaredField("delay");
    delay.setAccessible(true);
    // Level and expected delay in milliseconds; levels 15 and 20 both give 25.
    int[][] levelDelays = {{1, 1000}, {9, 200}, {10, 100}, {14, 40}, {15, 25}, {20, 25}};
    for (int[] levelDelay : levelDelays) {
      game.score.level = levelDelay[0];
      game.fallPhase.onEnter(game);
      assertEquals("level " + levelDelay[0], levelDelay[1], delay.getLong(game.fallPhase));
    }
  }

  @Test
  public void scoreRecordRatesTheGameAndKeepsTheBestWithTies() {
    GameScreen.bestScore = 1000;
    ScoreRecord record = new ScoreRecord(8800, 10, 5, 12345);
    // With 8800 points, level 10, 5 lines and 12345, the efficiency is 200. The power is (8800 /
    // 820 + 200) / 2 = (10 + 200) / 2 = 105. The tenths value is 12345 / 100 = 123.
    assertEquals(200, record.efficiency);
    assertEquals((8800 / 820 + 200) / 2, record.power);
    assertEquals(123, record.tenths);
    assertTrue(record.isRecord);
    // Beating the best score of 1000 copies this game's figures into the best fields.
    assertEquals(8800, GameScreen.bestScore);
    assertEquals(10, GameScreen.bestLevel);
    assertEquals(5, GameScreen.bestLines);
    assertEquals(200, GameScreen.bestEfficiency);
    assertEquals(105, GameScreen.bestPower);

    ScoreRecord tie = new ScoreRecord(8800, 2, 0, 0);
    assertEquals(0, tie.efficiency);
    // Equalling the best score counts as a record and overwrites the best level.
    assertTrue(tie.isRecord);
    assertEquals(2, GameScreen.bestLevel);

    ScoreRecord lower = new ScoreRecord(100, 1, 1, 0);
    assertFalse(lower.isRecord);
    assertEquals(8800, GameScreen.bestScore);
  }

  @Test
  public void menuPanelMovesWrapsTogglesAndChooses() {
    MenuPanel menu = new MenuPanel("basic", "TEST");
    menu.addItem(new MenuItem(0, "TEXT"));
    MenuItem number = new MenuItem(1, "NUMBER");
    number.setType(MenuPanel.TYPE_NUMBER);
    number.setValue(3);
    number.setRange(1, 3);
    menu.addItem(number);
    MenuItem toggle = new MenuItem(2, "TOGGLE");
    toggle.setType(MenuPanel.TYPE_TOGGLE);
    menu.addItem(toggle);
    MenuItem choice = new MenuItem(3, "CHOICE");
    choice.setType(MenuPanel.TYPE_CHOICE);
    menu.addItem(choice);

    // UP and LEFT on the first, text item change nothing, and neither does 5.
    assertFalse(menu.handleKey(bluelava.ACTION_UP));
    assertFalse(menu.handleKey(bluelava.ACTION_LEFT));
    assertFalse(menu.handleKey(5));
    // 18, the action for '8', moves down to the number item.
    assertTrue(menu.handleKey(18));
    assertEquals(1, menu.getSelectedId());
    // From 3, 16 wraps past the top of the range 1 to 3 back to 1, and 14 wraps from 1 down to 3.
    // FIRE's 5 does nothing on a number item.
    assertTrue(menu.handleKey(16));
    assertEquals(1, menu.getValue(1));
    assertTrue(menu.handleKey(14));
    assertEquals(3, menu.getValue(1));
    assertFalse(menu.handleKey(5));
    assertTrue(menu.handleKey(bluelava.ACTION_DOWN));
    // On the toggle item 5 sets the value to 1, and 24, the right soft key, sets it back to 0.
    assertTrue(menu.handleKey(5));
    assertEquals(1, menu.getValue(2));
    assertTrue(menu.handleKey(24));
    assertEquals(0, menu.getValue(2));
    assertTrue(menu.handleKey(bluelava.ACTION_DOWN));
    assertTrue(menu.handleKey(bluelava.ACTION_LEFT));
    assertEquals(1, menu.getValue(3));
    // DOWN on the last item returns false, and an unknown id reads as -1.
    assertFalse(menu.handleKey(bluelava.ACTION_DOWN));
    assertEquals(-1, menu.getValue(9));
  }

  @Test
  public void helpWrapsWordsIntoLinesAndCountsPages() {
    HelpScreen help = new HelpScreen();
    String word = "ABCD ";
    // The first paragraph is seven "ABCD " words, 35 characters in all, followed by an empty
    // paragraph and "X".
    help.helpText = new String[][] {{word + word + word + word + word + word + word, "", "X"}};
    help.init(null);
    int width = bluelava.getCanvasWidth() / Backdrop.largeFont.getAdvance();
    // With 25 to 29 characters a line, five words (25 characters) fit on the first line and the
    // last two wrap.
    assertTrue(width >= 25 && width < 30);
    assertEquals(word + word + word + word + word, help.lines.elementAt(0));
    assertEquals(word + word, help.lines.elementAt(1));
    // An empty paragraph becomes a blank line.
    assertEquals("", help.lines.elementAt(2));
    assertEquals("X", help.lines.elementAt(3));
    assertEquals(help.lines.size(), help.lineCount);
    // pageTotal is the smallest page count that holds every line.
    assertTrue(help.pageTotal * help.linesPerPage >= help.lineCount);
    assertTrue((help.pageTotal - 1) * help.linesPerPage < help.lineCount);
  }

  @Test
  public void mapKeyTurnsKeyCodesIntoActions() {
    for (int digit = 0; digit <= 9; digit++) {
      // Digit keys map to 10 plus the digit, so '8' gives 18.
      assertEquals(10 + digit, bluelava.mapKey('0' + digit));
    }
    assertEquals(20, bluelava.mapKey('*'));
    assertEquals(21, bluelava.mapKey('#'));
    assertEquals(23, bluelava.mapKey(GameDriver.SOFT_LEFT));
    assertEquals(24, bluelava.mapKey(GameDriver.SOFT_RIGHT));
    assertEquals(bluelava.ACTION_UP, bluelava.mapKey(GameDriver.UP));
    assertEquals(bluelava.ACTION_DOWN, bluelava.mapKey(GameDriver.DOWN));
    assertEquals(bluelava.ACTION_LEFT, bluelava.mapKey(GameDriver.LEFT));
    assertEquals(bluelava.ACTION_RIGHT, bluelava.mapKey(GameDriver.RIGHT));
    // FIRE maps to 5, while the '5' key maps to 15.
    assertEquals(5, bluelava.mapKey(GameDriver.FIRE));
  }

  @Test
  public void screenStackPushesPopsReplacesAndClears() {
    GameDriver.resetToMainMenu();
    Screen main = bluelava.currentScreen();
    bluelava.pushScreen("help", null);
    assertTrue(bluelava.isCurrent("help"));
    // A push puts the new screen at index 0, so the one before moves to index 1.
    assertSame(main, bluelava.screenStack.elementAt(1));
    bluelava.popScreen();
    assertSame(main, bluelava.currentScreen());
    bluelava.pushScreen("options", null);
    bluelava.replaceScreen("records", null);
    assertTrue(bluelava.isCurrent("records"));
    // Replace swaps the top screen and keeps the stack size.
    assertEquals(2, bluelava.screenStack.size());
    // An unknown screen name leaves the stack as it is.
    bluelava.pushScreen("no such screen", null);
    assertEquals(2, bluelava.screenStack.size());
    // clearAndShow leaves only the shown screen, so the test resets to the main menu afterwards.
    bluelava.clearAndShow("help", null);
    assertTrue(bluelava.isCurrent("help"));
    assertEquals(1, bluelava.screenStack.size());
    GameDriver.resetToMainMenu();
  }

  @Test
  public void aPieceIsHeldOnceAndMovingItAfterTouchdownCostsAPoint() {
    GameDriver.resetToMainMenu();
    final GameThread game = GameDriver.play();
    GameDriver.press('0');
    FallingPiece piece = game.piece;
    // A second hold right after the first is refused, and the same piece keeps falling.
    GameDriver.press('0');
    assertSame(piece, game.piece);

    // Holding '8' soft drops the piece until it touches down and enters the settle phase.
    GameDriver.display().keyPressed('8');
    GameDriver.waitFor("the piece to touch down", () -> game.phase == game.settlePhase);
    int score = game.score.score;
    GameDriver.display().keyReleased('8');
    GameDriver.press('4');
    // Moving the piece after touchdown takes one point from the score.
    assertEquals(score - 1, game.score.score);
    GameDriver.resetToMainMenu();
  }
}
