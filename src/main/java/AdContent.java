/*
 * Holds the settings for one banner: its text, display scale, total turn length in milliseconds,
 * color, and whether and how often it flashes; the chained constructors keep defaults of 5000 ms,
 * no flashing and the default color.
 */
import javax.vecmath.Color3f;

public final class AdContent {
  protected String text = "";
  /**
   * Whole turn of the banner in the animator loop, including its fixed one-second pause at the
   * end.
   */
  protected int duration = 5000;
  protected boolean flash = false;
  protected int flashTimes = 0;
  protected double scale = 1;
  protected Color3f color = new Color3f(.6f, .3f, .8f);

  protected AdContent(String text, double scale) {
    this.text = text;
    this.scale = scale;
  }

  protected AdContent(String text, double scale, int duration, Color3f color) {
    this(text, scale);
    this.duration = duration;
    this.color = color;
  }

  protected AdContent(String text, double scale, int duration, Color3f color, boolean flash,
                      int flashTimes) {
    this(text, scale, duration, color);
    this.flash = flash;
    this.flashTimes = flashTimes;
  }
}
