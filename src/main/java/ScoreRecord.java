/**
 * Holds the results of a finished game.
 *
 * <p>The constructor stores the given values, derives two more from
 * them and the elapsed time divided by 100. If the score is at least
 * the stored best, the values become the new bests. The preferences
 * are saved in either case.</p>
 */
public class ScoreRecord {
  /**
   * Score of the finished game.
   */
  public int width;
  
  public int height;
  
  public int colorDepth;

  /**
   * {@code width * height / (colorDepth * 88)}, or 0 without a
   * positive {@code colorDepth}.
   */
  public int cellCount;
  
  /**
   * {@code (width / 820 + cellCount) / 2}.
   */
  public int scale;
  
  /**
   * Elapsed time divided by 100.
   */
  public int seconds;
  
  /**
   * Whether the run set a new record.
   */
  public boolean isRecord;

  /**
   * Constructs a {@code ScoreRecord} from the given metrics, updates
   * the bests if the score qualifies, and saves the preferences.
   *
   * @param width score
   * @param height second metric
   * @param colorDepth third metric
   * @param time elapsed time
   */
  public ScoreRecord (int width, int height, int colorDepth, long time) {
    this.width = width;
    this.height = height;
    this.colorDepth = colorDepth;
    // For example 8800 points, height 10, colorDepth 5 give 8800*10/440 = 200; a zero colorDepth
    // avoids division by zero.
    this.cellCount = (this.colorDepth > 0) ? (this.width * this.height / (this.colorDepth * 88)) : 0;
    this.scale = (this.width / 820 + cellCount)/2;
    this.seconds = (int)(time/100L);
    this.isRecord = false;
    
    // Equal scores also replace the bests, so a tie counts as a record.
    if (width >= GameScreen.score) {
      GameScreen.score = width;
      GameScreen.level = height;
      GameScreen.highScore = colorDepth;
      GameScreen.lines = cellCount;
      GameScreen.pieces = scale;
      this.isRecord = true;
    }

    // Saved even when no record was set.
    bluelava.savePrefs();
  }
}
