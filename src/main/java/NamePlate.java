import com.sun.j3d.utils.geometry.Text2D;

import java.awt.Font;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

/**
 * Performs the visual nameplate creation tasks that fit into the
 * Player viewing pipeline.
 */
public final class NamePlate {

    //  Base position for this geometry
    protected Position position = new Position(5.0, 7.5, 0.01, 0d, 0d, 0d, 1d);

    //  More components of the geometry
    protected Text2D upperText2D = null;
    protected Text2D text2D = null;
    protected BranchGroup branchGroup = null;
    protected Transform3D moveUpper = null;
    protected Transform3D rotationX = null;
    protected Transform3D rotationY = null;
    protected Transform3D rotationZ = null;
    protected TransformGroup moveUpperGroup = null;
    protected TransformGroup rotationGroupX = null;
    protected TransformGroup rotationGroupY = null;
    protected TransformGroup rotationGroupZ = null;

    //  The player for which to make this namePlate
    protected Player player = null;

    /**
     * Builds the nameplate.
     */
    public NamePlate(Player player) {

        this.player = player;
        initialize();

    }

    /**
     * Returns the transformGroup
     */
    public TransformGroup getRotationGroup() {
        return rotationGroupZ;
    }

    /**
     * Returns the branchGroup associated with the object.
     */
    public BranchGroup getBranchGroup() {
        return branchGroup;
    }

    /**
     * Returns a reference to the top level TransformGroup so that the
     * nameplate can be located
     */
    public TransformGroup getGroup() {
        return rotationGroupZ;
    }
    /**
     * Returns a reference to the top level TransformGroup so that the
     * nameplate can be located
     */
    public TransformGroup getTransformGroup() {
        return rotationGroupZ;
    }

    protected TransformGroup inGroup = null;

    /**
     * Causes this nameplate to appear in a specific group
     */
    public void joinGroup(TransformGroup group) {
        if (inGroup != null) {
            inGroup.removeChild(branchGroup);
        }
        inGroup = group;
        group.addChild(getBranchGroup());
    }

    /**
     * Removes this nameplate from the specified group.
     */
    public void leaveGroup() {
        if (inGroup != null) {
            inGroup.removeChild(branchGroup);
        }
        inGroup = null;
    }

    /**
     * Replaces this nameplate with a fresh one in the same group.
     */
    protected void dim() {
        TransformGroup group = inGroup;
        leaveGroup();
        player.namePlate = new NamePlate(player);
        player.namePlate.joinGroup(group);
    }

    /**
     * Replaces this nameplate with a fresh one in the same group.
     */
    protected void nameChanged() {
        TransformGroup group = inGroup;
        leaveGroup();
        player.namePlate = new NamePlate(player);
        player.namePlate.joinGroup(group);
    }

    /**
     * Initializes the player namePlate display.
     */
    private void initialize() {
        //  Local variables
        String playerName = player.name;
        char[] playerChars = null;
        String text1 = null;
        String text2 = null;
        Color3f color = null;
        boolean longName = false;

        //  Determine what color to make the name plate
        if (player.status != Player.BUSTED) {
            color = new Color3f(0.1f, 0.6f, 0.9f);
        } else {
            color = new Color3f(0.02f, 0.1f, 0.15f);
        }

        //  Deal with the player name
        if (playerName.length() > 20) {
            longName = true;
            playerChars = playerName.toCharArray();

            //  Get the integral string for splitting up
            int middle = (playerName.length() / 2);
            int breakPoint = 0;
            //  Number of characters dropped at the break (the space)
            int skip = 1;

            //  Find a space near the determined midpoint, if any.
            for (int offset = middle + 1; offset < playerChars.length; offset++) {
                if (playerChars[middle] == ' ') {
                    breakPoint = middle;
                    break;
                }
                if (playerChars[offset] == ' ') {
                    breakPoint = offset;
                    break;
                }

                middle--;
            }

            //  If no spaces, split down the middle
            if (breakPoint == 0) {
                breakPoint = (playerChars.length / 2);
                skip = 0;
            }

            //  Take the break point and split the string into its
            //  component parts.
            upperText2D = new Text2D(player.name.substring(0, breakPoint),
                    color,
                    "Serif",
                    64,
                    Font.BOLD);
            text2D = new Text2D(player.name.substring(breakPoint + skip),
                    color,
                    "Serif",
                    64,
                    Font.BOLD);
        } else {
            text2D = new Text2D(player.name,
                    color,
                    "Serif",
                    64,
                    Font.BOLD);
        }

        // Set it on the XZ plane
        rotationX = new Transform3D();
        rotationX.rotX(Math.toRadians(-90));
        rotationGroupX = new TransformGroup();
        rotationGroupX.setTransform(rotationX);

        //  Add in the upper text
        if (longName) {
            //  Raise the upper line of text above the lower one
            moveUpper = new Transform3D();
            moveUpperGroup = new TransformGroup();
            moveUpper.set(new Vector3d(0.0, 0.3, 0.0d));
            moveUpperGroup.addChild(upperText2D);
            moveUpperGroup.setTransform(moveUpper);
            rotationGroupX.addChild(moveUpperGroup);
        }
        rotationGroupX.addChild(text2D);

        // Turn it around
        rotationY = new Transform3D();
        rotationY.rotY(Math.toRadians(-180));
        rotationGroupY = new TransformGroup();
        rotationGroupY.setTransform(rotationY);
        rotationGroupY.addChild(rotationGroupX);

        // Set its position
        rotationZ = new Transform3D();
        rotationZ.rotZ(Math.toRadians(0));
        rotationZ.setScale(4);
        rotationZ.setTranslation(new Vector3d(position.locationX,
                position.locationZ,
                position.locationY));
        rotationGroupZ = new TransformGroup();
        // moveTo writes this transform after the nameplate is built.
        rotationGroupZ.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        rotationGroupZ.addChild(rotationGroupY);
        rotationGroupZ.setTransform(rotationZ);

        // Set up the root branch group
        branchGroup = new BranchGroup();
        branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        branchGroup.addChild(rotationGroupZ);
        branchGroup.compile();
    }

    /**
     * Moves object to specified locX, locY, locZ.
     */
    public void moveTo(double locX, double locZ, double locY) {


        this.position.locationX = locX;
        this.position.locationY = locY;
        this.position.locationZ = locZ;

        rotationZ.setTranslation(new Vector3d(this.position.locationX,
                this.position.locationZ,
                this.position.locationY));
        rotationGroupZ.setTransform(rotationZ);
    }
}
