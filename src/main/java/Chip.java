/*
 * Chip keeps a pool of reusable 3D chips for each color. Each chip is three nested Java 3D
 * cylinders that share appearance objects held in static arrays. The first chip constructed calls
 * staticInit, which fills those arrays one color at a time through setMaterials. createChips puts
 * 80 chips of each color into CHIP_BLOCK. getChip takes a chip from that pool, or builds a new
 * one, and lifts it to a stack height. tossChip parks a chip at HIDDEN_POSITION and returns it to
 * the pool. getStack draws 44 chips at once, and joinGroup and leaveGroup attach a chip's
 * BranchGroup to a scene TransformGroup or detach it.
 */
import com.sun.j3d.utils.geometry.Cylinder;

import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Material;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * Provides a class for the use of colored, three-dimensional poker chips in the graphical display of the game.
 * <p>
 * The functions of Chip manage creation, rendering and destruction of poker chips as well as the bulk handling of other
 * actions affecting all chips in unison.
 */
public final class Chip {

  /**
   * Every appearance array is indexed by the color constants WHITE through BLACK. COLORS can be
   * used here, above its declaration, because it is a compile-time constant and its value of 5 is
   * inlined.
   */
  private static Appearance[]
      outerAppearance = new Appearance[Chip.COLORS],
      middleAppearance = new Appearance[Chip.COLORS],
      innerAppearance = new Appearance[Chip.COLORS];
  /**
   * Coloring attributes for each layer. staticInit creates them with a shade model, and
   * setMaterials replaces them with ones that also carry a flat color.
   */
  private static ColoringAttributes[]
      outerColoring = new ColoringAttributes[Chip.COLORS],
      middleColoring = new ColoringAttributes[Chip.COLORS],
      innerColoring = new ColoringAttributes[Chip.COLORS];
  /**
   * Line attributes with antialiasing turned on, one for each layer and color.
   */
  private static LineAttributes[]
      outerLining = new LineAttributes[Chip.COLORS],
      middleLining = new LineAttributes[Chip.COLORS],
      innerLining = new LineAttributes[Chip.COLORS];
  /**
   * Lighting materials for each layer and color, given their colors in setMaterials.
   */
  private static Material[]
      outerMaterial = new Material[Chip.COLORS],
      middleMaterial = new Material[Chip.COLORS],
      innerMaterial = new Material[Chip.COLORS];

  private static Cylinder[]
      outerCylinder = new Cylinder[Chip.COLORS],
      middleCylinder = new Cylinder[Chip.COLORS],
      innerCylinder = new Cylinder[Chip.COLORS];
  /**
   * Only the middle layer is given transparency.
   */
  private static TransparencyAttributes[]
      middleTransparency = new TransparencyAttributes[Chip.COLORS];

  /**
   * Set only after staticInit has built the data for all five colors. initialize checks it, so the
   * shared data is built once, by whichever chip is constructed first.
   */
  private static boolean staticInitialized = false;

  /**
   * The color constants double as indexes into every per-color array in this class, so they must
   * stay 0 to COLORS - 1 in this order.
   */
  public static final int
      COLORS = 5,
      WHITE = 0,
      RED = 1,
      BLUE = 2,
      GREEN = 3,
      BLACK = 4,
      BUY_IN = 1000;

  /**
   * Coordinates that tossChip moves a chip to while the chip waits in the pool.
   */
  protected static final Position HIDDEN_POSITION =
      new Position(0, 0, -0.5, 0, 0, 0, 1);

  /**
   * The group this chip's branchGroup is currently attached to, or null. joinGroup and leaveGroup
   * read it to detach from the old parent.
   */
  protected TransformGroup inGroup = null;
  /**
   * Mirrors the translation last written to moveGroup. Its Z value is the stack height.
   */
  protected Position position = new Position(0, 0, 0, 0, 0, 0, 1);
  /**
   * One pool of idle chips per color, indexed by color. getChip takes chips out and tossChip puts
   * them back.
   */
  private static final Vector[] CHIP_BLOCK
      = {
         new Vector(),
         new Vector(),
         new Vector(),
         new Vector(),
         new Vector() };
  /**
   * Display names, in the same index order as the color constants.
   */
  protected static String[] chipNames = {
      "White", "Red", "Blue", "Green", "Black" };
  /**
   * Chip values by color, so a chip's value is chipValues[color]; for example, BLUE (2) is worth
   * 10.
   */
  protected static int[] chipValues = {
      1, 5, 10, 25, 100 };

  /**
   * Equals the sum of CHIP_STACK_COUNTS: 10 + 8 + 10 + 10 + 6 = 44. getStack fills an array of
   * exactly this length, so both must change together.
   */
  private static final int TOTAL_CHIPS = 44;
  /**
   * How many chips of each color getStack draws, by color index.
   */
  private static final int[] CHIP_STACK_COUNTS =
      { 10, 8, 10, 10, 6 };

  /**
   * One file path for each color, in color index order.
   */
  private static final String[] CHIP_FILE_NAMES = {
      "bin/WhiteChip.obj",
      "bin/RedChip.obj",
      "bin/BlueChip.obj",
      "bin/GreenChip.obj",
      "bin/BlackChip.obj" };

  /**
   * The root node that is attached to a scene group. It is compiled in initialize with the detach
   * capability.
   */
  protected BranchGroup branchGroup = null;
  /**
   * Reused for every move. Only its translation is set before it is copied into moveGroup.
   */
  protected Transform3D transformMove = null;
  /**
   * Holds the three cylinders. Its transform places the whole chip.
   */
  private TransformGroup moveGroup = null;
  /**
   * Defaults only; the constructor overwrites value and color, and getChip sets stackPosition.
   */
  protected int
      value = chipValues[WHITE],
      color = WHITE,
      stackPosition = 0;


  /**
   * Creates all of the poker chips needed for all available game play.
   */
  public static void createChips() {

    // Fills each color's pool with 80 chips up front, so later getChip calls can reuse them
    // instead of building geometry. Calling this again adds 80 more per color.
    for (int color = 0; color < COLORS; ++color) {
      for (int inc = 0; inc < 80; ++inc) {

        // The first chip built here triggers staticInit through initialize.
        CHIP_BLOCK[color].add(new Chip(color));
      }
    }
  }

  /**
   * Gets a chip of the given color and stack height.
   *
   * @param color       The color of the chip to return.
   * @param stackHeight The stack height on which to put this chip.
   * @return The <code>Chip</code> object placed at the given stack height.
   */
  public static Chip getChip(int color, int stackHeight) {

    // Whether the chip is new or reused, it ends up with its stack position and transform set
    // below.
    Chip chip = null;

    // When the pool for this color is empty, a new chip is built, so callers always get a chip. A
    // color outside 0 to 4 fails on the array index.
    if (CHIP_BLOCK[color].size() < 1)
      chip = new Chip(color);
    else {

      // Takes the oldest pooled chip. remove(Object) then drops that same entry, because Chip does
      // not override equals.
      chip = (Chip)CHIP_BLOCK[color].elementAt(0);
      CHIP_BLOCK[color].remove(chip);
    }

    // The chip's X and Y are left as they were, so a reused chip keeps the X and Y it was last
    // moved to, such as the hidden position, until the caller moves it.
    chip.stackPosition = stackHeight;
    // Each level raises the chip by 0.14; for example, a stack height of 3 gives 0.42. A chip is
    // at most 0.12 tall (the inner cylinder), so neighboring levels do not overlap.
    chip.position.locationZ = chip.stackPosition * 0.14;

    // The stored Z is passed as the vector's second component, so stack height drives the scene's
    // Y axis, the axis the cylinders are built along. moveTo uses the same swap.
    chip.transformMove.set(new Vector3d(
        chip.position.locationX,
        chip.position.locationZ,
        chip.position.locationY));
    // Writing a transform to a live node works because initialize grants ALLOW_TRANSFORM_WRITE.
    chip.moveGroup.setTransform(chip.transformMove);

    return chip;
  }

  /**
   * Stores a chip in a list of those that can be reused, moving it out of the way until it is needed.
   *
   * @param chip The Chip to store for reuse.
   */
  public static void tossChip(Chip chip) {

    // The color is read before the move so the chip goes back to its own color's pool.
    int color = chip.color;

    // The chip is only moved, not detached, so it stays in whatever group it joined.
    chip.moveTo(
        HIDDEN_POSITION.locationX,
        HIDDEN_POSITION.locationZ,
        HIDDEN_POSITION.locationY);

    // Returns the chip to the end of its pool, so getChip hands out chips in the order they were
    // tossed.
    CHIP_BLOCK[color].add(chip);
  }

  /**
   * Creates a Chip of the given color.
   *
   * @param color The color of the Chip.
   */
  private Chip(int color) {

    this.color = color;
    // The value follows the color; for example, color RED (1) gives value 5.
    value = chipValues[color];

    // Builds the cylinders and scene nodes, creating the shared static data first if needed.
    initialize();
  }

  /**
   * Called once to initialize static data.
   */
  private void staticInit() {

    // Creates every shared attribute for each color, then lets setMaterials fill in the
    // color-specific settings.
    for (int color = 0; color < COLORS; ++color) {

      outerAppearance[color] = new Appearance();
      middleAppearance[color] = new Appearance();
      innerAppearance[color] = new Appearance();

      outerColoring[color] = new ColoringAttributes();
      middleColoring[color] = new ColoringAttributes();
      innerColoring[color] = new ColoringAttributes();

      // Settings.isLaptop picks the FASTEST shade model, and otherwise the NICEST one. The same
      // choice is made for transparency and in setMaterials.
      if (Settings.isLaptop) {

        outerColoring[color].setShadeModel(
            ColoringAttributes.FASTEST);
        middleColoring[color].setShadeModel(
            ColoringAttributes.FASTEST);
        innerColoring[color].setShadeModel(
            ColoringAttributes.FASTEST);
      }
      else {

        outerColoring[color].setShadeModel(
            ColoringAttributes.NICEST);
        middleColoring[color].setShadeModel(
            ColoringAttributes.NICEST);
        innerColoring[color].setShadeModel(
            ColoringAttributes.NICEST);
      }

      outerLining[color] = new LineAttributes();
      middleLining[color] = new LineAttributes();
      innerLining[color] = new LineAttributes();

      // Antialiasing is switched on for every layer, whatever isLaptop says.
      outerLining[color].setLineAntialiasingEnable(true);
      middleLining[color].setLineAntialiasingEnable(true);
      innerLining[color].setLineAntialiasingEnable(true);

      outerMaterial[color] = new Material();
      middleMaterial[color] = new Material();
      innerMaterial[color] = new Material();

      middleTransparency[color] = new
         TransparencyAttributes();
      // Java 3D treats 0 as opaque and 1 as fully clear, so 0.4 lets 60% of the middle layer show.
      middleTransparency[color].setTransparency(0.4f);

      if (Settings.isLaptop)
        middleTransparency[color].setTransparencyMode(
            TransparencyAttributes.FASTEST);
      else
        middleTransparency[color].setTransparencyMode(
            TransparencyAttributes.NICEST);

      // Must run after all the attributes for this color exist, because setMaterials fills them in
      // and attaches them to the appearances.
      setMaterials(color);
    }

    // Set only once all five colors have been done.
    staticInitialized = true;
  }

  /**
   * Sets the lighting and color characteristics of the given color of poker chips.
   *
   * @param color The color as a set of attributes.
   */
  private static void setMaterials(int color) {

    // Each case sets the three materials for one color, then replaces that color's coloring
    // attributes with new ones that carry a flat color and the shade model isLaptop selects.
    // Emissive is zero in every case, so nothing glows without light.
    switch (color) {
      // Gray outer ring, near-black middle, dark inner face. Ambient, diffuse and specular are
      // equal within each layer.
      case WHITE:
        outerMaterial[color].setAmbientColor(
            0.5f, 0.5f, 0.5f);
        outerMaterial[color].setEmissiveColor(
            0.0f, 0.0f, 0.0f);
        outerMaterial[color].setDiffuseColor(
            0.5f, 0.5f, 0.5f);
        outerMaterial[color].setSpecularColor(
            0.5f, 0.5f, 0.5f);
        outerMaterial[color].setShininess(18);

        middleMaterial[color].setAmbientColor(
            0.003f, 0.003f, 0.003f);
        middleMaterial[color].setEmissiveColor(
            0.0f, 0.0f, 0.0f);
        middleMaterial[color].setDiffuseColor(
            0.003f, 0.003f, 0.003f);
        middleMaterial[color].setSpecularColor(
            0.003f, 0.003f, 0.003f);
        middleMaterial[color].setShininess(2);

        innerMaterial[color].setAmbientColor(
            0.08f, 0.09f, 0.09f);
        innerMaterial[color].setEmissiveColor(
            0.0f, 0.0f, 0.0f);
        innerMaterial[color].setDiffuseColor(
            0.08f, 0.09f, 0.09f);
        innerMaterial[color].setSpecularColor(
            0.08f, 0.09f, 0.09f);
        innerMaterial[color].setShininess(2);

        if (Settings.isLaptop) {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.3f, 0.3f, 0.3f),
              ColoringAttributes.FASTEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.001f, 0.001f, 0.001f),
              ColoringAttributes.FASTEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.07f, 0.08f, 0.08f),
              ColoringAttributes.FASTEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        else {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.3f, 0.3f, 0.3f),
              ColoringAttributes.NICEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.001f, 0.001f, 0.001f),
              ColoringAttributes.NICEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.07f, 0.08f, 0.08f),
              ColoringAttributes.NICEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        break;
      // Red outer ring, lit mostly by ambient light (0.75 red). The middle layer is near black and
      // the inner face is dark red.
      case RED:
        outerMaterial[color].setAmbientColor(
            0.75f, 0.01f, 0.01f);
        outerMaterial[color].setEmissiveColor(
            0.000f, 0.0f, 0.0f);
        outerMaterial[color].setDiffuseColor(
            0.45f, 0.01f, 0.01f);
        outerMaterial[color].setSpecularColor(
            0.35f, 0.01f, 0.01f);
        outerMaterial[color].setShininess(18);

        middleMaterial[color].setAmbientColor(
            0.005f, 0.004f, 0.003f);
        middleMaterial[color].setEmissiveColor(
            0.000f, 0.0f, 0.0f);
        middleMaterial[color].setDiffuseColor(
            0.003f, 0.004f, 0.003f);
        middleMaterial[color].setSpecularColor(
            0.001f, 0.004f, 0.003f);
        middleMaterial[color].setShininess(2);

        innerMaterial[color].setAmbientColor(
            0.006f, 0.0f, 0.0f);
        innerMaterial[color].setEmissiveColor(
            0.000f, 0.0f, 0.0f);
        innerMaterial[color].setDiffuseColor(
            0.030f, 0.0f, 0.0f);
        innerMaterial[color].setSpecularColor(
            0.060f, 0.0f, 0.0f);
        innerMaterial[color].setShininess(5);

        if (Settings.isLaptop) {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.4f, 0.10f, 0.1f),
              ColoringAttributes.FASTEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.001f, 0.001f, 0.001f),
              ColoringAttributes.FASTEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.035f, 0.01f, 0.01f),
              ColoringAttributes.FASTEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        else {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.4f, 0.10f, 0.1f),
              ColoringAttributes.NICEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.001f, 0.001f, 0.001f),
              ColoringAttributes.NICEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.035f, 0.01f, 0.01f),
              ColoringAttributes.NICEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        break;
      // Blue outer ring with stronger ambient blue (0.85) than the red ring has red. The middle
      // layer is the same as red's and the inner face is dark blue.
      case BLUE:
        outerMaterial[color].setAmbientColor(
            0.01f, 0.01f, 0.85f);
        outerMaterial[color].setEmissiveColor(
            0.000f, 0.0f, 0.0f);
        outerMaterial[color].setDiffuseColor(
            0.01f, 0.01f, 0.55f);
        outerMaterial[color].setSpecularColor(
            0.01f, 0.01f, 0.45f);
        outerMaterial[color].setShininess(18);

        middleMaterial[color].setAmbientColor(
            0.005f, 0.004f, 0.003f);
        middleMaterial[color].setEmissiveColor(
            0.000f, 0.0f, 0.0f);
        middleMaterial[color].setDiffuseColor(
            0.003f, 0.004f, 0.003f);
        middleMaterial[color].setSpecularColor(
            0.001f, 0.004f, 0.003f);
        middleMaterial[color].setShininess(2);

        innerMaterial[color].setAmbientColor(
            0.000f, 0.000f, 0.01f);
        innerMaterial[color].setEmissiveColor(
            0.000f, 0.000f, 0.0f);
        innerMaterial[color].setDiffuseColor(
            0.000f, 0.000f, 0.06f);
        innerMaterial[color].setSpecularColor(
            0.000f, 0.000f, 0.09f);
        innerMaterial[color].setShininess(5);

        if (Settings.isLaptop) {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.1f, 0.1f, 0.5f),
              ColoringAttributes.FASTEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.001f, 0.001f, 0.001f),
              ColoringAttributes.FASTEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.01f, 0.01f, 0.07f),
              ColoringAttributes.FASTEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        else {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.1f, 0.1f, 0.5f),
              ColoringAttributes.NICEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.001f, 0.001f, 0.001f),
              ColoringAttributes.NICEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.01f, 0.01f, 0.07f),
              ColoringAttributes.NICEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        break;
      // Green outer ring whose green ambient (0.75) is far above its diffuse (0.04), so its color
      // comes mostly from ambient light. Its shininess of 4 is lower than the other rings' 18.
      case GREEN:
        outerMaterial[color].setAmbientColor(
            0.010f, 0.75f, 0.03f);
        outerMaterial[color].setEmissiveColor(
            0.00f, 0.0f, 0.0f);
        outerMaterial[color].setDiffuseColor(
            0.010f, 0.04f, 0.03f);
        outerMaterial[color].setSpecularColor(
            0.010f, 0.04f, 0.02f);
        outerMaterial[color].setShininess(4);

        middleMaterial[color].setAmbientColor(
            0.005f, 0.004f, 0.003f);
        middleMaterial[color].setEmissiveColor(
            0.00f, 0.0f, 0.0f);
        middleMaterial[color].setDiffuseColor(
            0.003f, 0.004f, 0.003f);
        middleMaterial[color].setSpecularColor(
            0.001f, 0.004f, 0.003f);
        middleMaterial[color].setShininess(2);

        innerMaterial[color].setAmbientColor(
            0.000f, 0.006f, 0.00f);
        innerMaterial[color].setEmissiveColor(
            0.000f, 0.000f, 0.0f);
        innerMaterial[color].setDiffuseColor(
            0.000f, 0.030f, 0.00f);
        innerMaterial[color].setSpecularColor(
            0.000f, 0.060f, 0.00f);
        innerMaterial[color].setShininess(5);

        if (Settings.isLaptop) {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.1f, 0.3f, 0.20f),
              ColoringAttributes.FASTEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.001f, 0.001f, 0.001f),
              ColoringAttributes.FASTEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.01f, 0.035f, 0.015f),
              ColoringAttributes.FASTEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        else {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.1f, 0.3f, 0.20f),
              ColoringAttributes.NICEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.001f, 0.001f, 0.001f),
              ColoringAttributes.NICEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.01f, 0.035f, 0.015f),
              ColoringAttributes.NICEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        break;
      // Dark outer ring (0.03) with a lighter gray middle layer (0.17), and a flat inner color
      // (0.35) brighter than the outer one.
      case BLACK:
        outerMaterial[color].setAmbientColor(
            0.030f, 0.03f, 0.03f);
        outerMaterial[color].setEmissiveColor(
            0.000f, 0.0f, 0.0f);
        outerMaterial[color].setDiffuseColor(
            0.030f, 0.03f, 0.03f);
        outerMaterial[color].setSpecularColor(
            0.030f, 0.03f, 0.03f);
        outerMaterial[color].setShininess(18);

        middleMaterial[color].setAmbientColor(
            0.170f, 0.17f, 0.17f);
        middleMaterial[color].setEmissiveColor(
            0.000f, 0.0f, 0.0f);
        middleMaterial[color].setDiffuseColor(
            0.170f, 0.17f, 0.17f);
        middleMaterial[color].setSpecularColor(
            0.170f, 0.17f, 0.17f);
        middleMaterial[color].setShininess(2);

        innerMaterial[color].setAmbientColor(
            0.012f, 0.012f, 0.012f);
        innerMaterial[color].setEmissiveColor(
            0.000f, 0.0f, 0.0f);
        innerMaterial[color].setDiffuseColor(
            0.012f, 0.012f, 0.012f);
        innerMaterial[color].setSpecularColor(
            0.012f, 0.012f, 0.012f);
        innerMaterial[color].setShininess(5);

        if (Settings.isLaptop) {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.04f, 0.04f, 0.04f),
              ColoringAttributes.FASTEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.09f, 0.09f, 0.09f),
              ColoringAttributes.FASTEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.35f, 0.35f, 0.35f),
              ColoringAttributes.FASTEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        else {

          outerColoring[color] = new ColoringAttributes(
              new Color3f(0.04f, 0.04f, 0.04f),
              ColoringAttributes.NICEST);
          outerAppearance[color].setColoringAttributes(
              outerColoring[color]);

          middleColoring[color] = new ColoringAttributes(
              new Color3f(0.09f, 0.09f, 0.09f),
              ColoringAttributes.NICEST);
          middleAppearance[color].setColoringAttributes(
              middleColoring[color]);

          innerColoring[color] = new ColoringAttributes(
              new Color3f(0.35f, 0.35f, 0.35f),
              ColoringAttributes.NICEST);
          innerAppearance[color].setColoringAttributes(
              innerColoring[color]);
        }
        break;
    }

    // Attaches the current coloring attributes again. For a color with no case, this keeps the
    // ones staticInit made.
    outerAppearance[color].setColoringAttributes(
        outerColoring[color]);
    middleAppearance[color].setColoringAttributes(
        middleColoring[color]);
    innerAppearance[color].setColoringAttributes(
        innerColoring[color]);

    outerAppearance[color].setLineAttributes(
        outerLining[color]);
    middleAppearance[color].setLineAttributes(
        middleLining[color]);
    innerAppearance[color].setLineAttributes(
        innerLining[color]);

    // Only the middle appearance gets transparency, which lets the inner face show through it.
    middleAppearance[color].setTransparencyAttributes(
        middleTransparency[color]);

    // With lighting on, Java 3D shades these surfaces from the Material colors rather than the
    // ColoringAttributes color, while the shade model still applies.
    outerMaterial[color].setLightingEnable(true);
    middleMaterial[color].setLightingEnable(true);
    innerMaterial[color].setLightingEnable(true);
    outerAppearance[color].setMaterial(
        outerMaterial[color]);
    middleAppearance[color].setMaterial(
        middleMaterial[color]);
    innerAppearance[color].setMaterial(
        innerMaterial[color]);
  }

  /**
   * Initializes the Chip.
   */
  private void initialize() {

    // The shared appearances must exist before the cylinders below use them.
    if (!staticInitialized)
      staticInit();

    // The cylinders are Y-axis cylinders centered on the origin, with arguments radius, height,
    // flags, 24 sides, 1 segment and appearance. Each narrower layer is taller, so the middle
    // (0.10) and inner (0.12) layers stick out above and below the outer ring (0.075).
    Cylinder
        outerCyl =
           new Cylinder(
               0.75f, 0.075f,
               Cylinder.GENERATE_NORMALS,
               24, 1, outerAppearance[color]),
        middleCyl =
           new Cylinder(
               0.68f, 0.10f,
               Cylinder.GENERATE_NORMALS,
               24, 1, middleAppearance[color]),
        innerCyl =
           new Cylinder(
               0.55f, 0.12f,
               Cylinder.GENERATE_NORMALS,
               24, 1, innerAppearance[color]);

    moveGroup = new TransformGroup();
    // Write access lets getChip and moveTo move the chip after it is compiled or live. Read access
    // lets the transform be queried.
    moveGroup.setCapability(
        TransformGroup.ALLOW_TRANSFORM_WRITE);
    moveGroup.setCapability(
        TransformGroup.ALLOW_TRANSFORM_READ);
    moveGroup.addChild(outerCyl);
    moveGroup.addChild(middleCyl);
    moveGroup.addChild(innerCyl);

    branchGroup = new BranchGroup();
    // Without ALLOW_DETACH, removeChild in joinGroup and leaveGroup could not take this
    // BranchGroup out of a live scene.
    branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
    transformMove = new Transform3D();

    branchGroup.addChild(moveGroup);
    // Compiled after all children and capabilities are set, because a compiled branch only keeps
    // the capabilities it was given.
    branchGroup.compile();
  }


  /**
   * Obtains the <code>BranchGroup</code> object for use to locate the <code>Chip</code> in a scene.
   *
   * @return The <code>BranchGroup</code> of this <code>Chip</code>.
   */
  public BranchGroup getBranchGroup() { return branchGroup; }

  /**
   * Gets the <code>TransformGroup</code> of this <code>Chip.</code>
   *
   * @return The <code>TransformGroup</code> of this <code>Chip</code>.
   */
  public TransformGroup getGroup() { return moveGroup; }

  /**
   * Gets the <code>TransformGroup</code> of this <code>Chip.</code>
   *
   * @return The <code>TransformGroup</code> of this <code>Chip</code>.
   */
  public TransformGroup getTransformGroup() { return moveGroup; }

  /**
   * Moves the chip out of its current group, if any, and adds it to the given group.
   *
   * @param group The <code>TransformGroup</code> to which to assign this chip.
   */
  public void joinGroup(TransformGroup group) {

    // Detaching from the previous parent first means the branchGroup has at most one parent.
    if (inGroup != null) {

      inGroup.removeChild(branchGroup);
    }

    // Pauses 25 ms between detaching and attaching; an interrupt only ends the pause early.
    try { Thread.sleep(25); } catch (Exception ex) { }

    // If group is null, the chip has already been detached and the addChild call below throws.
    inGroup = group;
    group.addChild(branchGroup);
  }

  /**
   * Unassigns the chip from its current group. The chip can be joined together with any other TransformGroup later.
   */
  public void leaveGroup() {

    // Calling this when the chip is not in a group does nothing.
    if (inGroup != null) {

      inGroup.removeChild(branchGroup);
    }

    inGroup = null;
  }

  /**
   * Gets the value of this Chip.
   *
   * @return The value of this Chip.
   */
  public int getValue() { return value; }

  /**
   * Moves the <code>Chip</code> to a given position.
   *
   * @param x The new X-coordinate of the <code>Chip</code> in the <code>TransformGroup</code>.
   * @param z The new Z-coordinate of the <code>Chip</code> in the <code>TransformGroup</code>.
   * @param y The new Y-coordinate of the <code>Chip</code> in the <code>TransformGroup</code>.
   */
  public void moveTo(double x, double z, double y) {

    // Stores all three coordinates before building the transform, so position always matches what
    // was last sent to moveGroup.
    position.locationX = x;
    position.locationY = y;
    position.locationZ = z;

    // As in getChip, Z becomes the vector's second component and Y its third.
    transformMove.set(new Vector3d(
        position.locationX,
        position.locationZ,
        position.locationY));
    moveGroup.setTransform(transformMove);
  }

  /**
   * Gets a stack of chips of every color, each stacked by its position within its color.
   *
   * @return The <code>Chip []</code> containing all of the stacked <code>Chip</code> objects.
   */
  public static Chip[] getStack() {

    // The array is sized by TOTAL_CHIPS and filled by CHIP_STACK_COUNTS, so the two must agree or
    // the loop overruns the array or leaves nulls.
    Chip[] chips = new Chip[TOTAL_CHIPS];
    int chipCount = 0;

    // Colors go in index order, so all white chips come first, then red, and so on; for example,
    // chips[10] is the red chip at height 0.
    for (int color = 0; color < Chip.COLORS; ++color) {
      // Stack positions restart at 0 for each color, so each color forms its own stack starting at
      // height 0.
      for (int stackPosition = 0; stackPosition
          < CHIP_STACK_COUNTS[color]; ++stackPosition) {

        // Each chip comes from the pool when one is there. Only its height is set, and its X and Y
        // stay where they were last moved.
        chips[chipCount ++] = Chip.getChip(
            color, stackPosition);
      }
    }

    return chips;
  }
}
