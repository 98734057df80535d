import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.ImageObserver;

import javax.swing.JLabel;

/**
 * Provides a card <code>JLabel</code> for display in a player's GUI.
 * <code>CardLabel</code> does not handle a <code>MouseListener</code>.
 */
public final class CardLabel
   extends JLabel
   implements ImageObserver {

  /**
   * Drawing is rotated by -90 degrees, so CARD_SIZE.height (117) runs down the screen and
   * CARD_SIZE.width (87) across it. DISPLAY_SIZE leaves 5 pixels spare in width.
   */
  private static final Dimension
      IMAGE_SIZE = new Dimension(160, 176),
      CARD_SIZE = new Dimension(87, 117),
      DISPLAY_SIZE = new Dimension(92, 117);

  private double
      OFFSET_X = 0.0 - CARD_SIZE.height,
      OFFSET_Y = 0.0;

  private int DRAW_X_OFFSET = 0;

  private Image image = null;
  private boolean showFront = true;
  private Shape shape = null;
  private AffineTransform flip = null;


  /**
   * Creates a <code>CardLabel</code> with a JLabel of the left rotated card and the given image.
   *
   * @param image     The image displayed by this JLabel.
   * @param showFront Whether the card is drawn face up; otherwise the image is drawn flipped.
   */
  public CardLabel(Image image, boolean showFront) {

    super();

    this.image = image;
    this.showFront = showFront;

    initialize();
  }

  /**
   * Initializes the internal data structures.
   */
  private void initialize() {

    // image must not be null. It is scaled once here, and paint draws only the scaled instance.
    Image finalImage = image.getScaledInstance(
        IMAGE_SIZE.width,
        IMAGE_SIZE.height,
        Image.SCALE_FAST);
    this.image = finalImage;

    if (showFront) {

      // The image is 176 tall in drawing coordinates. Starting it at -88 leaves image rows 88 to
      // 175 inside the clip.
      DRAW_X_OFFSET = 0 - IMAGE_SIZE.height / 2;
    }
    else {

      DRAW_X_OFFSET = 0;

      flip = new AffineTransform();

      flip.setToScale(1, -1);
      // Because setToScale comes first, this maps y to 87 - y. Image rows 0 to 87 then fall inside
      // the clip, mirrored.
      flip.translate(0, 0 - CARD_SIZE.width);
    }

    setMinimumSize(DISPLAY_SIZE);
    setMaximumSize(DISPLAY_SIZE);
    setPreferredSize(DISPLAY_SIZE);
    setSize(DISPLAY_SIZE);

    shape = new RoundRectangle2D.Double(
        0.0, 0.0, CARD_SIZE.height, CARD_SIZE.width, 9.0, 9.0);

    setBackground(Color.white);
  }

  /**
   * Paints the card with its image.
   *
   * @param graphics The Graphics object to incorporate into the GUI. Will be used as a Graphics2D.
   */
  public void paint(Graphics graphics) {

    Graphics2D g2D = (Graphics2D)graphics;

    // After this rotation and the OFFSET_X shift of -117, a point (u, v) lands at screen (v, 117 -
    // u). The clip then covers screen x 0 to 87 and y 0 to 117.
    g2D.rotate(Math.toRadians(-90.0));
    g2D.translate(OFFSET_X, OFFSET_Y);

    // The clip is set before the flip, so it stays in unflipped card coordinates.
    g2D.clip(shape);

    if (showFront)
      g2D.drawImage(image, 0, DRAW_X_OFFSET, this);
    else {

      g2D.transform(flip);
      g2D.drawImage(image, 0, DRAW_X_OFFSET, this);
    }
  }

  /**
   * Updates the rendering of this component.
   *
   * @param image     The <code>Image</code> being repainted.
   * @param infoflags Bit flags indicating information available.
   * @param x         x coordinate of upper left of graphics.
   * @param y         y coordinate of upper left of graphics.
   * @param width     Image's width.
   * @param height    Image's height.
   * @return Whether to continue rendering.
   */
  public boolean imageUpdate(
      Image image,
      int infoflags,
      int x, int y,
      int width, int height) {

    // Returning true keeps updates arriving, so the scaled image repaints as it loads.
    repaint();

    return true;
  }
}
