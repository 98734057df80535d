import com.sun.j3d.utils.image.TextureLoader;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3d;

/**
 * A playing card in the graphical display of the game: a flat card with the face image on one side
 * and a plain back on the other, under one movable transform.
 */
public final class Card3D {

  /**
   * Half the width and half the length of a card. Flop cards sit 5 apart, so 3.5 wide leaves a
   * gap between them.
   */
  private static final double HALF_WIDTH = 1.75, HALF_LENGTH = 2.5;

  protected TransformGroup inGroup = null;
  /**
   * locationZ is the height, as with Chip; it goes into the vector's Y component.
   */
  protected Position position = new Position(0, 0, 0, 0, 0, 0, 1);
  protected int value = 0, suit = 0;
  protected String name = null, cardName = null;
  protected boolean isAce = false;
  protected Player player = null;

  protected BranchGroup branchGroup = null;
  protected Transform3D transformMove = null;
  private TransformGroup moveGroup = null;
  protected Appearance faceAppearance = null;
  private boolean faceUp = false;
  private boolean dealt = false;

  /**
   * Creates a face-down card at the given position, rotated rotationY degrees about the vertical.
   */
  public Card3D(double x, double z, double y, double rotationY,
                String imageFileName, int value, int suit) {

    this.value = value;
    this.suit = suit;
    isAce = (value == Deck.ACE);

    initialize(imageFileName);
    moveTo(x, z, y, rotationY);
  }

  /**
   * Builds the face and back shapes. Every capability is set before the card goes live.
   */
  private void initialize(String imageFileName) {

    QuadArray face = new QuadArray(4,
        GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2);
    QuadArray back = new QuadArray(4, GeometryArray.COORDINATES);
    Appearance backAppearance = new Appearance();
    TextureAttributes textureAttributes = new TextureAttributes();

    // Counter-clockwise seen from above, so the face shows upward and the back downward.
    Point3d[] corners = {
        new Point3d(-HALF_WIDTH, 0.01, HALF_LENGTH),
        new Point3d(HALF_WIDTH, 0.01, HALF_LENGTH),
        new Point3d(HALF_WIDTH, 0.01, -HALF_LENGTH),
        new Point3d(-HALF_WIDTH, 0.01, -HALF_LENGTH) };
    TexCoord2f[] imageCorners = {
        new TexCoord2f(1f, 1f), new TexCoord2f(0f, 1f),
        new TexCoord2f(0f, 0f), new TexCoord2f(1f, 0f) };

    face.setCoordinates(0, corners);
    face.setTextureCoordinates(0, 0, imageCorners);

    for (int inc = 0; inc < 4; inc++) {
      back.setCoordinate(inc, new Point3d(corners[3 - inc].x, -0.01, corners[3 - inc].z));
    }

    faceAppearance = new Appearance();
    faceAppearance.setCapability(Appearance.ALLOW_TEXTURE_READ);
    faceAppearance.setCapability(Appearance.ALLOW_TEXTURE_WRITE);
    textureAttributes.setTextureMode(TextureAttributes.REPLACE);
    faceAppearance.setTextureAttributes(textureAttributes);
    changeTexture(imageFileName);

    backAppearance.setColoringAttributes(new ColoringAttributes(
        0.45f, 0.05f, 0.1f, ColoringAttributes.NICEST));

    moveGroup = new TransformGroup();
    moveGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    moveGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
    moveGroup.addChild(new Shape3D(face, faceAppearance));
    moveGroup.addChild(new Shape3D(back, backAppearance));

    branchGroup = new BranchGroup();
    transformMove = new Transform3D();

    branchGroup.addChild(moveGroup);
    branchGroup.compile();
  }

  /**
   * Shows the image in the given file on the face, also while the card is live.
   */
  public void changeTexture(String fileName) {

    faceAppearance.setTexture(new TextureLoader(fileName, null).getTexture());
  }

  public boolean isDealt() { return dealt; }

  public void setDealt(boolean dealt) { this.dealt = dealt; }

  /**
   * Moves the card out of its current group, if any, and adds it to the given group.
   */
  public void joinGroup(TransformGroup group) {

    if (inGroup != null) {

      inGroup.removeChild(branchGroup);
    }

    inGroup = group;
    group.addChild(branchGroup);
  }

  /**
   * The parameter order is (x, z, y), and z becomes the scene's vertical coordinate.
   */
  public void moveTo(double x, double z, double y) {

    moveTo(x, z, y, position.rotationY);
  }

  public void moveTo(double x, double z, double y, double rotationY) {

    position.locationX = x;
    position.locationY = y;
    position.locationZ = z;
    position.rotationY = rotationY;

    update();
  }

  public void flipUp() {

    faceUp = true;
    update();
  }

  public void flipDown() {

    faceUp = false;
    update();
  }

  /**
   * A dealt hole card lies face down.
   */
  public void flipStagger() {

    flipDown();
  }

  /**
   * The owner's hole card is turned face up.
   */
  public void flipStaggerUp() {

    flipUp();
  }

  public void scale(double scale) {

    position.scale = scale;
    update();
  }

  /**
   * Writes position, scale and the face into the transform. A face-down card is turned half a
   * turn about its length.
   */
  private void update() {

    Transform3D flip = new Transform3D();

    transformMove.rotY(Math.toRadians(position.rotationY));
    flip.rotZ(faceUp ? 0.0 : Math.PI);
    transformMove.mul(flip);
    transformMove.setScale(position.scale);
    transformMove.setTranslation(new Vector3d(
        position.locationX,
        position.locationZ,
        position.locationY));
    moveGroup.setTransform(transformMove);
  }
}
