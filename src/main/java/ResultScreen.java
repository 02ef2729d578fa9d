/*
 * Shows either one finished game's results or the stored best results, with a title, the score,
 * lines and level, and efficiency and power. init picks the source: a ScoreRecord argument gives a
 * game result, and null gives the best values held in GameScreen. paintArea lays the values out in
 * a centred column and two side columns, and paint copies the shared buffer to the screen. Any key
 * leaves, either to the main menu after a game or back to the previous screen after viewing
 * records.
 */
import javax.microedition.lcdui.Graphics;

public class ResultScreen extends Screen {
 boolean hasRecord;
 int score;
 int level;
 int lines;
 int efficiency;
 int power;
 int tenths;

 String title;

 /**
  * Every value is reset first, so fields not set below never keep numbers from an earlier showing.
  */
 public void init(Object arg) {
  running = true;
  score = 0;
  level = 0;
  lines = 0;
  efficiency = 0;
  power = 0;
  tenths = 0;
  if (arg != null) {

   // A non-null argument must be a ScoreRecord, or the cast throws.
   ScoreRecord r = (ScoreRecord) arg;
   hasRecord = true;
   if (r.isRecord)
    title = Labels.newRecord;
   else
    title = Labels.gameOver;
   score = r.score;
   level = r.level;
   lines = r.lines;
   efficiency = r.efficiency;
   power = r.power;
   tenths = r.tenths;

  } else {

   hasRecord = false;

   // tenths stays 0 here; only a saved record supplies it.
   title = Labels.records;
   score = GameScreen.bestScore;
   level = GameScreen.bestLevel;
   lines = GameScreen.bestLines;
   efficiency = GameScreen.bestEfficiency;
   power = GameScreen.bestPower;
  }
 }

 public void paintArea(Graphics graphics, int width, int height) {
  Backdrop.drawBackdropAt(graphics, width, height, 1);

  // Centres a block 62 pixels tall, e.g. a height of 160 gives top 49.
  int top = (height - 62) / 2;

  int midX = width / 2;
  // The side columns sit at a quarter and three quarters of the width, e.g. 44 and 132 for a width
  // of 176.
  int leftX = midX / 2;
  int lineHeight = Backdrop.largeFont.getCellHeight() + 1;

  int gap = 10;

  Backdrop.mediumFont.drawText(graphics, title, midX, 4,
   Graphics.HCENTER);

  Backdrop.mediumFont.drawText(graphics, Labels.score, midX, top,
   Graphics.HCENTER);
  top += lineHeight;
  Backdrop.largeFont.drawText(graphics,
   Integer.toString(score), midX, top, Graphics.HCENTER);
  top += gap;

  Backdrop.mediumFont.drawText(graphics, Labels.lines, leftX, top,
   Graphics.HCENTER);
  Backdrop.mediumFont.drawText(graphics, Labels.level, midX + leftX, top,
   Graphics.HCENTER);
  top += lineHeight;
  Backdrop.largeFont.drawText(graphics,
   Integer.toString(lines), leftX, top, Graphics.HCENTER);
  Backdrop.largeFont.drawText(graphics,
   Integer.toString(level), midX + leftX, top, Graphics.HCENTER);
  top += gap;

  Backdrop.mediumFont.drawText(graphics, Labels.efficiency, leftX, top,
   Graphics.HCENTER);
  Backdrop.mediumFont.drawText(graphics, Labels.power, midX + leftX, top,
   Graphics.HCENTER);
  top += lineHeight;
  Backdrop.largeFont.drawText(graphics,
   Integer.toString(efficiency) + "%", leftX, top, Graphics.HCENTER);
  Backdrop.largeFont.drawText(graphics,
   Integer.toString(power), midX + leftX, top, Graphics.HCENTER);

  // The key prompt is drawn only on screens taller than 120 pixels, where it fits below the
  // values.
  if (height > 120) {
   Backdrop.largeFont.drawText(graphics,
    Labels.pressAnyKey, midX, height - lineHeight, Graphics.HCENTER);
  }
 }

 public void paint(Graphics graphics, boolean fullRedraw) {
  graphics.drawImage(bluelava.buffer, 0, 0, Graphics.TOP
   | Graphics.LEFT);
 }

 public boolean keyPressed(int keyCode) {
  // Any key counts as handled and leaves this screen; only the records view clears the small font
  // before popping.
  if (hasRecord) {
   bluelava.replaceScreen("mainmenu", null);
  } else {
   Backdrop.smallFont = null;
   bluelava.popScreen();
  }

  return true;
 }
}
