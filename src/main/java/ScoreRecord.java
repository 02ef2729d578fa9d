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
  public int score;
  
  public int level;
  
  public int lines;

  /**
   * {@code score * level / (lines * 88)}, or 0 without a
   * positive {@code lines}.
   */
  public int efficiency;
  
  /**
   * {@code (score / 820 + efficiency) / 2}.
   */
  public int power;
  
  /**
   * Elapsed time in tenths of a second.
   */
  public int tenths;
  
  /**
   * Whether the run set a new record.
   */
  public boolean isRecord;

  /**
   * Constructs a {@code ScoreRecord} from the given metrics, updates
   * the bests if the score qualifies, and saves the preferences.
   *
   * @param score score
   * @param level level reached
   * @param lines lines cleared
   * @param time elapsed time
   */
  public ScoreRecord (int score, int level, int lines, long time) {
    this.score = score;
    this.level = level;
    this.lines = lines;
    // For example 8800 points, level 10, lines 5 give 8800*10/440 = 200; zero lines
    // avoid division by zero.
    this.efficiency = (this.lines > 0) ? (this.score * this.level / (this.lines * 88)) : 0;
    this.power = (this.score / 820 + efficiency)/2;
    this.tenths = (int)(time/100L);
    this.isRecord = false;
    
    // Equal scores also replace the bests, so a tie counts as a record.
    if (score >= GameScreen.bestScore) {
      GameScreen.bestScore = score;
      GameScreen.bestLevel = level;
      GameScreen.bestLines = lines;
      GameScreen.bestEfficiency = efficiency;
      GameScreen.bestPower = power;
      this.isRecord = true;
    }

    // Saved even when no record was set.
    bluelava.savePrefs();
  }
}
