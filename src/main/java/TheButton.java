/*
 * Builds a marker from three nested, partly see-through cylinders and moves it around a scene
 * graph. A single instance is made lazily by getTheButton, which places it at its start point;
 * joinGroup and leaveGroup attach its branch to a given transform group, and the moveTo overloads
 * rewrite the shared position and the translation of moveGroup. The player overload animates the
 * marker in steps toward one of eight fixed seat spots, sleeping between steps, so it blocks its
 * caller for several wait times. Settings.isLaptop picks the quality hints and the step delay.
 */
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;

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

public final class TheButton
{
    /**
     * Made by createButton; getTheButton is the path that also applies the start position.
     */
    private static TheButton theButton      = null;

    /**
     * Shared by every moveTo; locationY is the depth and locationZ the height, and the two are
     * swapped into the 3D y and z axes when a translation is built.
     */
    protected Position       position       = new Position(0.0, 0.0, 0.0, 
                                                            0.0, 0.0, 0.0, 0.0);
    protected BranchGroup    branchGroup    = null;
    protected Transform3D    transformMove  = null;
    
    private   TransformGroup moveGroup      = null;
    
    /**
     * Replaces any existing instance without placing it; getTheButton sets the start position only
     * when it creates the instance itself.
     */
    public static void createButton()
    {
        theButton = new TheButton();
    }
    
    public static TheButton getTheButton()
    {
        if(theButton == null)
        {
            createButton();
            
            // Start point x 0, height 1.3, depth −3, written into the translation as (0, 1.3, −3)
            // because y and z are swapped.
            theButton.position.locationZ = 1.3;
            theButton.position.locationY = -3;
            
            theButton.transformMove.set(new Vector3d(theButton.position.locationX,
                                                     theButton.position.locationZ,
                                                     theButton.position.locationY));
            theButton.moveGroup.setTransform(theButton.transformMove);
        }
        
        return(theButton);
    }
    
    private TheButton()
    {
        initialize();
    }
    
    private void initialize()
    {
        Appearance outerAppearance = new Appearance();
        Appearance middleAppearance = new Appearance();
        Appearance innerAppearance = new Appearance();

        ColoringAttributes outerColoring = null;
        ColoringAttributes middleColoring = null;
        ColoringAttributes innerColoring = null;

        LineAttributes outerLining = null;
        LineAttributes middleLining = null;
        LineAttributes innerLining = null;

        Material outerMaterial = null;
        Material middleMaterial = null;
        Material innerMaterial = null;

        TransparencyAttributes outerTransparency = null;
        TransparencyAttributes middleTransparency = null;
        TransparencyAttributes innerTransparency = null;

        // Radii shrink from 1.3 to 1.1 while heights grow from 0.1 to 0.4, so each inner cylinder
        // pokes out above and below the one around it; 24 sides and 1 segment keep the mesh small.
        Cylinder outerCylinder = new Cylinder(1.3f, 0.1f, Primitive.GENERATE_NORMALS, 24, 1,
                                         outerAppearance);
        Cylinder middleCylinder = new Cylinder(1.2f, 0.2f, Primitive.GENERATE_NORMALS, 24, 1,
                                         middleAppearance);
        Cylinder innerCylinder = new Cylinder(1.1f, 0.4f, Primitive.GENERATE_NORMALS, 24, 1,
                                         innerAppearance);

        outerMaterial = new Material();
        middleMaterial = new Material();
        innerMaterial = new Material();

        // The settings below go on the appearance objects the cylinders hold.
        outerAppearance = outerCylinder.getAppearance();
        middleAppearance = middleCylinder.getAppearance();
        innerAppearance = innerCylinder.getAppearance();

        // Configure colors and set coloring attributes.
        outerColoring = new ColoringAttributes();
        middleColoring = new ColoringAttributes();
        innerColoring = new ColoringAttributes();

        // FASTEST hints favour speed on laptops; NICEST asks the renderer for the best quality.
        if(Settings.isLaptop)
        {
            outerColoring.setShadeModel(ColoringAttributes.FASTEST);
            middleColoring.setShadeModel(ColoringAttributes.FASTEST);
            innerColoring.setShadeModel(ColoringAttributes.FASTEST);
        }
        else
        {
            outerColoring.setShadeModel(ColoringAttributes.NICEST);
            middleColoring.setShadeModel(ColoringAttributes.NICEST);
            innerColoring.setShadeModel(ColoringAttributes.NICEST);
        }

        // Configure line attributes for outline edges.
        outerLining = new LineAttributes();
        middleLining = new LineAttributes();
        innerLining = new LineAttributes();

        outerLining.setLineAntialiasingEnable(true);
        middleLining.setLineAntialiasingEnable(true);
        innerLining.setLineAntialiasingEnable(true);

        //
        // Define outer cylinder attributes:
        //

        //
        // Define transparency attributes to the transparency node.
        //
        outerTransparency = new TransparencyAttributes();
        // In Java 3D 0 is opaque and 1 fully clear, so the outer and inner shells at 0.7 let most
        // of what is behind show through, while the middle one at 0.4 is denser.
        outerTransparency.setTransparency(0.7f);

        if(Settings.isLaptop)
        {
            outerTransparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        }
        else
        {
            outerTransparency.setTransparencyMode(TransparencyAttributes.NICEST);
        }
        
        outerMaterial.setAmbientColor(0.57f, 0.04f, 0.04f); // @ affected by light
        outerMaterial.setEmissiveColor(0.7f, 0.08f, 0.08f); // @ lighter than ambient
        outerMaterial.setDiffuseColor(0.57f, 0.04f, 0.04f); // @ affected by light
        outerMaterial.setSpecularColor(0.57f, 0.04f, 0.04f); // @ reflect light source
        outerMaterial.setShininess(15.0f);                  // @ shiny or not

        //
        // Define middle cylinder attributes:
        //

        //
        // Define transparency attributes to the transparency node.
        //
        middleTransparency = new TransparencyAttributes();
        middleTransparency.setTransparency(0.4f);

        if(Settings.isLaptop)
        {
            middleTransparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        }
        else
        {
            middleTransparency.setTransparencyMode(TransparencyAttributes.NICEST);
        }
        
        middleMaterial.setAmbientColor(0.003f, 0.003f, 0.9f); // @ affected by light
        middleMaterial.setEmissiveColor(0.01f, 0.01f, 0.3f); // @ lighter than ambient
        middleMaterial.setDiffuseColor(0.03f, 0.03f, 0.2f); // @ affected by light
        middleMaterial.setSpecularColor(0.03f, 0.03f, 0.2f); // @ reflect light source
        middleMaterial.setShininess(5.0f);                  // @ shiny or not

        //
        // Define inner cylinder attributes:
        //

        //
        // Define transparency attributes to the transparency node.
        //
        innerTransparency = new TransparencyAttributes();
        innerTransparency.setTransparency(0.7f);
        if(Settings.isLaptop)
        {
            innerTransparency.setTransparencyMode(TransparencyAttributes.FASTEST);
        }
        else
        {
            innerTransparency.setTransparencyMode(TransparencyAttributes.NICEST);
        }
        
        innerMaterial.setAmbientColor(0.008f, 0.02f, 0.008f); // @ affected by light
        innerMaterial.setEmissiveColor(0.8f, 0.95f, 0.7f); // @ lighter than ambient
        innerMaterial.setDiffuseColor(0.07f, 0.09f, 0.07f); // @ affected by light
        innerMaterial.setSpecularColor(0.4f, 0.7f, 0.4f); // @ reflect light source
        innerMaterial.setShininess(5.0f);                  // @ shiny or not

        // The coloring is built again with a fixed base colour per cylinder, using the same
        // quality hint as above.
        if(Settings.isLaptop)
        {
            outerColoring = new ColoringAttributes(new Color3f(0.3f, 0.3f, 0.3f),
                                                   ColoringAttributes.FASTEST);
            
            outerAppearance.setColoringAttributes(outerColoring);

            middleColoring = new ColoringAttributes(new Color3f(0.1f, 0.1f, 0.5f),
                                                    ColoringAttributes.FASTEST);
            
            middleAppearance.setColoringAttributes(middleColoring);

            innerColoring = new ColoringAttributes(new Color3f(0.72f, 1.1f, 0.52f),
                                                   ColoringAttributes.FASTEST);
            
            innerAppearance.setColoringAttributes(innerColoring);
        }
        else
        {
            outerColoring = new ColoringAttributes(new Color3f(0.3f, 0.3f, 0.3f),
                                                   ColoringAttributes.NICEST);
            
            outerAppearance.setColoringAttributes(outerColoring);

            middleColoring = new ColoringAttributes(new Color3f(0.1f, 0.1f, 0.5f),
                                                    ColoringAttributes.NICEST);
            
            middleAppearance.setColoringAttributes(middleColoring);

            innerColoring = new ColoringAttributes(new Color3f(0.72f, 1.1f, 0.52f),
                                                   ColoringAttributes.NICEST);
            
            innerAppearance.setColoringAttributes(innerColoring);
        }
        
        outerAppearance.setColoringAttributes(outerColoring);
        middleAppearance.setColoringAttributes(middleColoring);
        innerAppearance.setColoringAttributes(innerColoring);
        outerAppearance.setLineAttributes(outerLining);
        middleAppearance.setLineAttributes(middleLining);
        innerAppearance.setLineAttributes(innerLining);

        outerMaterial.setLightingEnable(true);
        middleMaterial.setLightingEnable(true);
        innerMaterial.setLightingEnable(true);

        outerAppearance.setMaterial(outerMaterial); // @ reflect light source
        middleAppearance.setMaterial(middleMaterial); // @ reflect light source
        innerAppearance.setMaterial(innerMaterial); // @ reflect light source

        outerAppearance.setTransparencyAttributes(outerTransparency);
        middleAppearance.setTransparencyAttributes(middleTransparency);
        innerAppearance.setTransparencyAttributes(innerTransparency);
        
        transformMove = new Transform3D();
        moveGroup = new TransformGroup();
        // Both capabilities must be set before the branch is compiled and made live, or
        // setTransform in moveTo would be refused once the button is in a scene.
        moveGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        moveGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        // All three cylinders share one transform group, so a single setTransform moves them
        // together.
        moveGroup.addChild(innerCylinder);
        moveGroup.addChild(middleCylinder);
        moveGroup.addChild(outerCylinder);
        

        branchGroup = new BranchGroup();
        branchGroup.setCapability(BranchGroup.ALLOW_BOUNDS_READ);
        branchGroup.setCapability(BranchGroup.ALLOW_BOUNDS_WRITE);
        // ALLOW_DETACH lets joinGroup and leaveGroup remove the compiled branch from a live
        // parent.
        branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        branchGroup.addChild(moveGroup);
        // Compiling after all capabilities are set lets Java 3D optimise the branch while still
        // allowing the writes listed.
        branchGroup.compile();
    }

    public BranchGroup getBranchGroup()
    {
        return(branchGroup);
    }
    
    /**
     * getGroup and getTransformGroup both return the moving group that holds the three cylinders.
     */
    public TransformGroup getGroup()
    {
        return(moveGroup);
    }
    
    /**
     * @return Returns the group.
     */
    public TransformGroup getTransformGroup()
    {
        return moveGroup;
    }

    /**
     * Milliseconds between animation steps and before rejoining a group: 150 on laptops, 75
     * otherwise.
     */
    private final int WAIT_TIME = Settings.isLaptop ? 150 : 75;
    
    /**
     * The group the branch is in now, or null; kept so the branch can be removed from it before
     * joining another, since a node can have only one parent.
     */
    TransformGroup inGroup = null;
    
    /**
     * Moves the branch under a new group, removing it from the old one first. The pause falls
     * between removing and adding, so the button is briefly absent from the scene.
     */
    public void joinGroup(TransformGroup group)
    {
        if(inGroup != null)
        {
            inGroup.removeChild(branchGroup);
        }

        try
        {
            Thread.sleep(WAIT_TIME);
        }
        catch(Exception exception)
        {
            // no plans at this time to do anything with this other than eat it
        }
        inGroup = group;
        
        group.addChild(branchGroup);
    }

    /**
     * Detaches the branch from its current group, if any, and forgets that group, so a later
     * joinGroup removes nothing.
     */
    public void leaveGroup()
    {
        if(inGroup != null)
        {
            inGroup.removeChild(branchGroup);
        }
        
        inGroup = null;
    }
    
    public void moveTo(Player player)
    {
        double startX    = position.locationX;
        double startY    = position.locationY;
        double endX        = 0.0;
        double endY        = 0.0;
        double incrementX  = 0.0;
        double incrementY  = 0.0;
        double moveX       = startX;
        double moveY       = startY;
        
        // Seats 0 to 7 map to fixed spots, four at x ±9 with depth ±7.5 and four at x ±20.5 with
        // depth ±4.5; any other value leaves the end at (0, 0).
        int    tablePosition = player.tablePosition;
        
        switch(tablePosition)
        {
            case 0 :
                endX = -9.0;
                endY = -7.5;
                break;
                
            case 1 :
                endX = 9.0;
                endY = -7.5;
                break;

            case 2 :
                endX = 20.5;
                endY = -4.5;
                break;
                
            case 3 :
                endX = 20.5;
                endY = 4.5;
                break;
                
            case 4 :
                endX = 9.0;
                endY = 7.5;
                break;
                
            case 5 :
                endX = -9.0;
                endY = 7.5;
                break;
                
            case 6 :
                endX = -20.5;
                endY = 4.5;
                break;
                
            case 7 :
                endX = -20.5;
                endY = -4.5;
                break;
        }
        
        // Either branch works out to (start − end) / 9, the step that is subtracted each time; the
        // +100 and −100 offsets cancel.
        if((startX + 100.0) > (endX + 100.0))
        {
            incrementX = ((startX + 100.0) - (endX + 100.0)) / 9.0;
        }
        else
        {
            incrementX = ((startX - 100.0) - (endX - 100.0)) / 9.0;
        }

        if((startY + 100.0) > (endY + 100.0))
        {
            incrementY = ((startY + 100.0) - (endY + 100.0)) / 9.0;
        }
        else
        {
            incrementY = ((startY - 100.0) - (endY - 100.0)) / 9.0;
        }
        
        // Worked case from the start point (0, −3) to seat 0 at (−9, −7.5): steps of 1 and 0.5, so
        // the marker passes x 0, −1 … −7 and depth −3, −3.5 … −6.5 at height 2, then drops to (−9,
        // −7.5) at height 0.35. Only 7 of the 9 steps are taken, so the last move is a jump of two
        // steps.
        moveTo(moveX, 2.0, moveY);
        
        for(int inc = 0; inc < 7; inc++)
        {
            moveX = moveX - incrementX;
            moveY = moveY - incrementY;

            moveTo(moveX, 2.0, moveY);
            try
            {
                // Sleeps on the calling thread between frames, so the whole move blocks the caller
                // for about 7 × WAIT_TIME.
                Thread.sleep(WAIT_TIME);
            }
            catch(Exception exception)
            {
                // no plans at this time to do anything with this other than eat it
            }
        }

        moveTo(endX, 0.35, endY);
    }
    
    /**
     * Parameters come in (x, height, depth) order, matching the swapped axes of the translation
     * vector.
     */
    public void moveTo(double x, double z, double y)
    {
        position.locationX = x;
        position.locationY = y;
        position.locationZ = z;
        
        // Setting from a vector resets the whole transform to that translation, so any scale left
        // by the zoom overload is dropped here.
        transformMove.set(new Vector3d(position.locationX,
                                       position.locationZ,
                                       position.locationY));

        moveGroup.setTransform(transformMove);
    }

    public void moveTo(double x, double z, double y, double zoom)
    {
        position.locationX = x;
        position.locationY = y;
        position.locationZ = z;
        
        transformMove.set(new Vector3d(position.locationX,
                                       position.locationZ,
                                       position.locationY));
        // Applied after the translation, which would otherwise reset the scale to 1.
        transformMove.setScale(zoom);

        moveGroup.setTransform(transformMove);
    }
}
