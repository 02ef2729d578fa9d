import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Renders the gradient app backdrop and holds the BitmapFont
 * instances used across the screen implementations.
 *
 * <p>The backdrop is a vertical gradient whose colors are chosen by a
 * palette index (one of five color pairs). A grid of randomly placed
 * squares, with its own color ramp per row, is drawn over it.</p>
 */
public class Backdrop {
  static Random random;
  public static BitmapFont largeFont;
  public static BitmapFont mediumFont;
  public static BitmapFont smallFont;

  /**
   * Draws the gradient backdrop for the current clip region.
   *
   * <p>Delegates to drawBackdropAt with the graphics context's current
   * clip dimensions.</p>
   *
   * @param g graphics context; the clip rectangle determines output size
   * @param param palette number; decremented and taken modulo 5
   */
  public static void drawBackdrop(Graphics g, int param) {
    drawBackdropAt(g, g.getClipWidth(), g.getClipHeight(), param);
  }

  /**
   * Draws the gradient backdrop into a rectangle of the given size.
   *
   * <p>Every pixel row is drawn as a line, interpolating red and blue
   * in 16.16 fixed point. Then 13 rows of squares are drawn, each
   * square shown at random, with the color stepping per row.</p>
   *
   * @param g graphics context
   * @param width target rectangle width
   * @param height target rectangle height
   * @param param palette number; decremented and taken modulo 5
   */
  public static void drawBackdropAt(Graphics g, int width, int height, int param) {
    int steps=12, colorRange = 5;

    if (random == null) {
      random = new Random();
    }

    // Palette numbers are 1-based; 0 and negatives fall back to palette 0.
    if(--param < 0) {
      param = 0;
    }

    int paletteIndex = param%colorRange;
    int redIndex = 8*paletteIndex;
    int blueIndex = 40 - 8*paletteIndex;
    // Endpoints step by 51 per palette: palette 2 fades red from 16 to 102 and blue from 24 to
    // 153.
    int redDest = 51*paletteIndex;
    int blueDest = 255 - 51*paletteIndex;

    int height1 = (redDest - redIndex)<<16;
    // Per-row step in 16.16 fixed point, so the gradient reaches its end color at the bottom row.
    height1 /= height;
    int height2 = (blueDest - blueIndex)<<16;
    height2 /= height;
    
    int c1 = redIndex<<16;
    int c2 = blueIndex<<16;
    
    for (int y = 0; y < height; ++y) {
      g.setColor(c1>>16, 0, c2>>16);
      g.drawLine(0, y, width, y);
      c1 += height1;
      c2 += height2;
    }
    
    redIndex = redDest - redDest/5;
    blueIndex = blueDest - blueDest/5;
    height1 = (redDest - redIndex) << 16;
    height1 /= steps;
    height2 = 5<<16;
    int height3 = (blueDest - blueIndex) << 16;
    height3 /= steps;
    c1 = redIndex<<16;
    c2 = 0;
    int c3 = blueIndex<<16;
    
    // Eleven pitches fit the height while the loop draws 13 rows, so the last rows extend below
    // it.
    int cellPitch = height/(steps - 1), cellSize = cellPitch - 2;
    int top = 1;

    for (int i = 0; i <= steps; ++i) {
      g.setColor (c1>>16,c2>>16,c3>>16);
      c1 += height1;

      if(c1 > 255<<16) {
	c1 = 255<<16;
      } else if(c1 < 0) {
	c1 = 0;
      }

      c2 += height2;

      if(c2 > 255<<16) {
	c2 = 255<<16;
      } else if(c2 < 0) {
	c2 = 0;
      }

      c3 += height3;

      if(c3 > 255<<16) {
	c3 = 255<<16;
      } else if(c3 < 0) {
	c3 = 0;
      }

      int left = 1;

      for(int m = 0; m <= width / cellPitch; ++m) {
	// Roughly half the cells are drawn, since nextInt is positive about half the time.
	if (random.nextInt() > 0) {
	  g.fillRect(left, top, cellSize, cellSize);
	}

	left += cellPitch;
      }

      top += cellPitch;
    }

    // The generator is dropped, so each call gets a freshly seeded one.
    random = null;
  }
}
