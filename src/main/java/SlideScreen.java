import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen which displays a sequence of slides
 *
 * this class keeps a list of image resources and a background
 * color for each; every slide is drawn centred on its color.
 *
 * a key press or the slide timer steps to the next slide; after
 * the last slide the preferences are loaded and the main menu
 * replaces this screen.
 */
public class SlideScreen extends Screen {
  /**
   * timer ticks left before the next slide is shown
   */
  int frameTicks;

  /**
   * index of the current slide
   */
  int index = -1;

  /**
   * list of slides to be shown
   */
  private String[] paths;

  /**
   * background colors for each slide
   */
  private int[] palette;

  /**
   * the currently visible image on screen
   */
  private Image image;
  
  private SlideScreen() { }

  /**
   * creates a slideshow of images with the set of colors assigned to
   * them.
   *
   * @param files set of image files to show
   * @param colors list of colors to use as background colors.
   */
  public SlideScreen (String[] files, int[] colors) {
    paths = files;
    palette = colors;
  }

  /**
   * initialization is just a matter of setting the screen
   * live.
   */
  public void init (Object param) {
    running = true;
  }

  /**
   * shows the first slide and starts the animation timer.
   */
  public void afterShow() {
    // 13 timer ticks, about 2.6 seconds per slide
    frameTicks = 13;
    // advance moves index from -1 to the first slide and resets the tick count.
    advance();
    bluelava.startTimer();
  }

  /**
   * releases the current image and the animation timer.
   */
  public void beforeHide() {
    // release the image
    image = null;
    
    bluelava.stopTimer();
  }

  /**
   * key press events will cause the next slide to be shown
   */
  public boolean keyPressed (int keyCode) {
    // a key was pressed while this screen is on --
    // advance the slideshow
    advance();
    return true;
  }
  
  /**
   * runs the main subroutine of the slideshow
   *
   * the next slide in the list will be shown.
   *
   * if there is no next slide, the slideshow will terminate.
   */
  private void advance() {
    // if there are no more slides in the slideshow,
    // then exit the reel
    if (index + 1 == paths.length) {
      // Prefs are loaded here, after the slides, before the main menu appears.
      bluelava.loadPrefs();
      bluelava.replaceScreen ("mainmenu", null);
    } else {
      // advance one
      ++index;

      // reset slide timer
      frameTicks = 13;

      // swap in the image associated with the new index
      try {
        image = Image.createImage (paths[index]);
      } catch (IOException ignored) {
        // if we were unable to load the image, then just
        // skip over it
        advance();
      } catch (NullPointerException ignored) {
        // if we were unable to load the image, then just
        // skip over it
        advance();
      }

      // authorize a new frame be drawn
      bluelava.requestRepaint();
    }
  }

  /**
   * every timer tick counts down the slide delay and then advances
   * the slideshow.
   */
  public boolean tick() {
    --frameTicks;

    // if the slide's timer has run down to zero,
    // then advance to the next slide
    if (frameTicks == 0) {
      advance();
    }

    return true;
  }

  /**
   * does nothing
   */
  public void paintArea (Graphics g, int w, int h) {
  }

  /**
   * this is where the artwork will be painted to the screen
   */
  public void paint (Graphics g, boolean force) {
    // paint the background color to the screen
    g.setColor (palette[index]);
    // The clip is widened to the whole canvas so the background covers it fully.
    g.setClip (0, 0, bluelava.canvasWidth, bluelava.canvasHeight);
    g.fillRect (0, 0, bluelava.canvasWidth, bluelava.canvasHeight);
    
    // paint the artwork centred on the screen
    g.drawImage (image,
                 (bluelava.canvasWidth - image.getWidth())/2,
                 (bluelava.canvasHeight - image.getHeight())/2,
                 Graphics.TOP|Graphics.LEFT);
  }
}
