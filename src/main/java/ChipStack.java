/*
 * Keeps five per-color lists of Chip objects for either a player or the pot, with a running dollar
 * total that addChip and both removeChip methods keep up to date. Adding a chip places it in the
 * column for its color, at a height set by how many chips of that color are already there, using
 * the player's or the pot's chip positions. change breaks higher chips into lower ones wherever a
 * lower color holds fewer than five, and consolidate trades runs of more than fifteen lower chips
 * up for one higher chip. The stack also owns a Java 3D branch with a single
 * rotation-and-translation group that joinGroup attaches to a parent.
 */
import java.util.Vector;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public final class ChipStack implements Positionable {

  protected Position position = new Position(0d, 0d, 0.3d, 0d, 0d, 0d, 1d);

  protected BranchGroup branchGroup = null;
  protected Transform3D rotation = null;
  protected TransformGroup rotationGroup = null;

  /**
   * Indexed by chip color 0 to 4; each Vector holds that color's chips bottom to top, the last
   * element being the top chip that removeChip(int) takes.
   */
  protected Vector[] chips = new Vector[5];
  /**
   * Sum of getValue() over all held chips, kept in step by addChip and both removeChip methods.
   */
  protected int value = 0;
  /**
   * Chooses whether addChip uses player.chipPositions or Pot.chipPositions, and whether initialize
   * fills the stack with Chip.getStack().
   */
  protected boolean playerStack = false;
  protected Player player = null;

  public ChipStack(boolean playerStack) {

    super();

    this.playerStack = playerStack;

    initialize();

  }

  /**
   * A null player gives a pot stack; a non-null one gives a player stack that starts with a full
   * set of chips.
   */
  public ChipStack(Player player) {

    super();
    this.player = player;
    playerStack = player != null;

    initialize();

  }

  public ChipStack(Position parentPosition, boolean playerStack) {

    super();

    this.playerStack = playerStack;

    initialize();

  }

  public TransformGroup getRotationGroup() {
    return rotationGroup;
  }

  public double getRotationAngle() {
    return position.rotationY;
  }

  public int getValue() {
    return value;
  }

  /**
   * Places the chip one level above the chips of its color already held: height is .2 plus .14 per
   * chip below, so the fourth chip (stackPosition 3) sits at .62. The column's X and Y come from
   * the player's or the pot's chipPositions for that color, and a chip not yet in any scene group
   * is attached to Table.group.
   */
  public void addChip(Chip chip) {

    int color = chip.color;
    int stackPosition = chips[color].size();
    chips[color].add(chip);
    value += chip.getValue();

    if (playerStack) {

         chip.moveTo(player.chipPositions[color].locationX,
                  .2d + stackPosition * .14d,
                  player.chipPositions[color].locationY);

    }
    else {

      chip.moveTo(Pot.chipPositions[color].locationX,
                  .2d + stackPosition * .14d,
                  Pot.chipPositions[color].locationY);

    }
    if (chip.inGroup == null) chip.joinGroup(Table.group);

  }

  /**
   * True when some color 0 to 3 has fewer than five chips while the next color up has at least
   * one, the same test that drives the loop in change.
   */
  public boolean wouldChange() {

    boolean wouldChange = false;
    int chipCount = 0;
    int higherCount = 0;

    for (int color = 3; color >= 0; color--) {

      chipCount = chips[color].size();
      higherCount = chips[color + 1].size();

      if (chipCount < 5 && higherCount > 0)
        wouldChange = true;

    }

    return wouldChange;

  }

  /**
   * Removes and tosses every chip from the highest color down, each removal lowering value by that
   * chip's worth.
   */
  protected void cashOut() {

    for (int color = 4; color >= 0; color--) {

      while (chips[color].size() > 0)
        Chip.tossChip(removeChip(color));

    }

  }

  /**
   * Works from color 3 down to 0, so chips produced by breaking a higher color can in turn be
   * broken for the colors below. For each color with fewer than five chips and at least one chip
   * in the next color up, it tosses the top higher chip, pays its worth out in this color, then
   * pays any remainder smaller than this color's value in the color below. For example, if the
   * higher chip was worth 25 and chipValues held 5 for this color, five new chips are added and
   * nothing remains.
   */
  public void change() {

    int startingValue = this.value;

    Chip changingChip = null;
    Chip newChip = null;
    int changingColor = 0;

    int chipCount = 0;
    int higherCount = 0;

    int nextValue = 0;
    int changingDollarValue = 0;

    int chipDollarValue = 0;

    for (int color = 3; color >= 0; color--) {

      chipCount = chips[color].size();
      higherCount = chips[color + 1].size();

      changingDollarValue = Chip.chipValues[color];

      // chipCount and higherCount are local counts advanced by hand, so the loop stops once this
      // color reaches five or the higher chips run out.
      while (chipCount < 5 && higherCount > 0) {

        changingColor = color;

        changingChip = removeChip(changingColor + 1);
        Chip.tossChip(changingChip);
        try {
          // Short pauses between tosses and adds space out the chip movements.
          Thread.sleep(10);
        }
        catch (Exception e) {}

        higherCount--;

        chipDollarValue = changingChip.getValue();

        while (chipDollarValue >= changingDollarValue) {

          newChip = Chip.getChip(changingColor, chipCount++);
          addChip(newChip);
          try {
            Thread.sleep(10);
          }
          catch (Exception e) {}
          chipDollarValue -= changingDollarValue;

        }

        // A leftover that is not a whole number of this color's chips is paid in the next lower
        // color.
        while (chipDollarValue > 0 &&
               chipDollarValue < changingDollarValue) {

          newChip = Chip.getChip(changingColor - 1, chips[changingColor - 1].size());
          addChip(newChip);
          chipDollarValue -= Chip.chipValues[changingColor - 1];

        }

      }  // while chipcount < 5 and higherCount > 0

    }  // for

    // A changed total is reported to standard output inside a banner.
    if (startingValue != this.value) {

      System.out.println("");
      System.out.println("");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("");
      System.out.println("Making change turned $" + startingValue + " into $" + this.value);
      System.out.println("");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("");
      System.out.println("");

    }

  }

  /**
   * True when any color 0 to 3 holds more than fifteen chips; color 4 is not checked, as
   * consolidate trades each color for the one above it.
   */
  public boolean wouldConsolidate() {

    boolean wouldConsolidate = false;
    int chipCount = 0;

    for (int color = 0; color < 4; color++) {

      chipCount = chips[color].size();

      if (chipCount > 15)
        wouldConsolidate = true;

    }

    return wouldConsolidate;

  }

  /**
   * Makes change first so lower colors are topped up, then for each color 0 to 3 with more than
   * fifteen chips tosses chips of that color worth up to one chip of the next color, makes up any
   * shortfall from the color below, adds one next-color chip and calls change again. For example,
   * with 5 for this color and 25 above, the first inner loop tosses five chips (tossed total 5,
   * 10, 15, 20, 25) and the second loop does not run.
   */
  public void consolidate() {

    int nextChipUpValue = 0;
    Chip tossedChip = null;
    int tossedValue = 0;
    int chipCount = 0;
    int startingValue = this.value;

    if (wouldChange())
      change();

    for (int color = 0; color < 4; color++) {

      chipCount = chips[color].size();

      while (chipCount > 15) {

        nextChipUpValue = Chip.chipValues[color + 1];
        tossedValue = 0;

        while (tossedValue < nextChipUpValue &&
               (nextChipUpValue - tossedValue) >= Chip.chipValues[color]) {

          tossedChip = removeChip(color);
          tossedValue += tossedChip.value;
          Chip.tossChip(tossedChip);
          chipCount--;
          try {
            Thread.sleep(10);
          }
          catch (Exception e) {}

        }
        while (tossedValue < nextChipUpValue &&
               (nextChipUpValue - tossedValue) >= Chip.chipValues[color - 1]) {

          tossedChip = removeChip(color - 1);
          tossedValue += tossedChip.value;
          Chip.tossChip(tossedChip);
          try {
            Thread.sleep(10);
          }
          catch (Exception e) {}

        }

        addChip(Chip.getChip(color + 1, chips[color + 1].size() - 1));

        try {
          Thread.sleep(10);
        }
        catch (Exception e) {}

        // Re-running change refills any lower color that the tosses left under five chips.
        change();

      }

    }

    if (startingValue != this.value) {

      System.out.println("");
      System.out.println("");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("");
      System.out.println("Consolidating turned $" + startingValue + " into $" + this.value);
      System.out.println("");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
      System.out.println("");
      System.out.println("");

    }

    }

  /**
   * Takes the top (last added) chip of the color and subtracts its worth from value; the color
   * must hold at least one chip, since on an empty list elementAt(-1) throws.
   */
  public Chip removeChip(int color) {

    int stackPosition = chips[color].size() - 1;

    Chip chip = (Chip) chips[color].elementAt(stackPosition);
    chips[color].remove(chip);
    this.value -= chip.getValue();

    return chip;

  }

  /**
   * Removes the given chip from its color's list by equality; value drops by the chip's worth
   * without checking that remove found it, so the chip passed must be one held in this stack.
   */
  public void removeChip(Chip chip) {

    int color = chip.color;

    chips[color].remove(chip);
    this.value -= chip.getValue();

  }

  public BranchGroup getBranchGroup() {
    return branchGroup;
  }
  public TransformGroup getGroup() {
    return rotationGroup;
  }

  public TransformGroup getTransformGroup() {
    return rotationGroup;
  }

  /**
   * Scene group currently holding branchGroup, or null when detached.
   */
  TransformGroup inGroup = null;
  /**
   * Detaches from any previous group first, as a Java 3D node may have only one parent.
   */
  public void joinGroup(TransformGroup group) {

    if (inGroup != null)
      inGroup.removeChild(branchGroup);
    inGroup = group;
    group.addChild(getBranchGroup());

  }

  public void leaveGroup() {

    if (inGroup != null)
      inGroup.removeChild(branchGroup);
    inGroup = null;

  }

  public void addToParent(Positionable newParent) {}

  /**
   * The five lists are created before addPlayerChips runs, because addChip indexes into them. The
   * transform rotates about the vertical axis by rotationY degrees and translates by (locationX,
   * locationZ, locationY), so locationZ is the height; the group is then wrapped in a compiled
   * BranchGroup.
   */
  private void initialize() {

    for (int inc = 0; inc < 5; inc++)
      chips[inc] = new Vector();

    position.locationX += 0.0d;

    rotation = new Transform3D();
    rotation.rotY(Math.toRadians(position.rotationY));

    rotation.setTranslation(new Vector3d(position.locationX,
                                              position.locationZ,
                                              position.locationY));
    rotationGroup = new TransformGroup();
    rotationGroup.setTransform(rotation);

    branchGroup = new BranchGroup();
    branchGroup.addChild(rotationGroup);
    branchGroup.compile();

    if (playerStack)
      addPlayerChips();

  }

  /**
   * Adds a fresh Chip.getStack() set on top of whatever chips are still held.
   */
  protected void restoreInitialChips() {
    addPlayerChips();
  }

  private void addPlayerChips() {

    Chip[] newChips = Chip.getStack();

    for (int inc = 0; inc < newChips.length; inc++)
        addChip(newChips[inc]);

  }

  public void moveTo(double locationX, double locationY, double locationZ,
                         double rotationX, double rotationY, double rotationZ,
                         double scale) {}

}
