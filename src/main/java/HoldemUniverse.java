import com.sun.j3d.utils.universe.ViewingPlatform;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Vector3f;

/**
*  This is the main 3D VirtualUniverse that Jasper operates in.
*  This is where all of the "guts" of the 3D Engine is setup.  By
*  having the entire engine setup wrapped in this class, you only
*  need to add geometry objects to it to physically see them -
*  this is all setup!
**/

public final class HoldemUniverse extends VirtualUniverse
{

	//  Scene graph components
	private Canvas3D canvas = null;
  private Locale locale = null;
  private VirtualUniverse universe = null;
  private TransformGroup transformGroup = null;
	private View view = null;
  private ViewPlatform platform = null;
  private PhysicalBody body = null;
	private PhysicalEnvironment environment = null;
	private BranchGroup viewRoot = null;
  private ViewingPlatform viewingPlatform = null;
  private Transform3D transform = null;

  /**
  ** Prepares this HoldemUniverse for use.
  */
  public HoldemUniverse(Canvas3D canvas)
  {
  	//  Cache the canvas we'll use
  	this.canvas = canvas;

    //  Start building a universe
    locale = new Locale(this);

    //  Create the viewing platform and record it
    viewingPlatform = new ViewingPlatform();

    //  Prepare this platform
    body = new PhysicalBody();
    environment = new PhysicalEnvironment();
    view = new View();
    view.addCanvas3D(canvas);
    view.setPhysicalBody(body);
    view.setPhysicalEnvironment(environment);
    transform = new Transform3D();
    transform.set(new Vector3f(0.0F, 0.0F, 5.0F));
    transformGroup = new TransformGroup(transform);
    platform = new ViewPlatform();
    transformGroup.addChild(platform);
    viewingPlatform.addChild(transformGroup);
    view.attachViewPlatform(platform);
    view.setFieldOfView(0.40142572795869574);
    view.setSceneAntialiasingEnable(true);
    view.setFrontClipDistance(    0.01 );
    view.setBackClipDistance( 50.0 );

    locale.addBranchGraph(viewingPlatform);



  }

  public void cleanup()
  {
  	canvas = null;
    locale = null;
    universe = null;
    transformGroup = null;
		view = null;
    platform = null;
    body = null;
		environment = null;
		viewRoot = null;
    transform = null;

  }

  /**
  ** Returns the viewingPlatform associated with this universe.
  **/
	public ViewingPlatform getViewingPlatform()
	{
		return (viewingPlatform);
	}

    /**
    ** Quick and easy method to get the view
    */
    public View getView()
    {
        return this.view;

    }

    /**
    ** Adds a BranchGroup to the Universe.
    **/
    public void addBranchGraph(BranchGroup bg)
    {
        locale.addBranchGraph(bg);

    }



}
