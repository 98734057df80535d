/*
 * Loads a 3D model file into a Java 3D scene graph under a movable transform group. The
 * constructor stores the location and runs initialize, which picks a loader by file name, places
 * the group at the location, loads the scene, stripifies each named Shape3D and attaches the
 * compiled scene group. The static create does the same, records the instance in a shared list and
 * returns the group to add to a scene.
 */
import com.sun.j3d.loaders.Loader;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.lw3d.Lw3dLoader;
import com.sun.j3d.loaders.objectfile.ObjectFile;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Stripifier;
import com.sun.j3d.utils.geometry.StripifierStats;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public final class Object3D {

	/**
	 * Each instance built through create is appended here; the constructor alone does not add to
	 * it.
	 */
	public static Vector objects = new Vector ();

	public double locationX = 0;
	public double locationY = 0;
	public double locationZ = 0;
	public String objectFileName = null;
	public String name = null;

	protected Transform3D transformMove = null;
	protected TransformGroup moveGroup = null;
	protected Scene scene = null;
	protected BranchGroup branchGroup = null;



	/**
	 * Arguments pass on in the same order, so create(1, 2, 3, f) gives locationX 1, locationZ 2,
	 * locationY 3 and a translation of (1, 2, 3).
	 */
	public static TransformGroup create (double locationX, double locationZ, double locationY, String objectFileName) {

		Object3D object3D = new Object3D (locationX, locationZ, locationY, objectFileName);

		objects.add (object3D);

		return object3D.getMoveGroup ();

	}





	public Object3D (double locationX, double locationZ, double locationY, String objectFileName) {

		this.locationX = locationX;
		this.locationY = locationY;
		this.locationZ = locationZ;
		this.objectFileName = objectFileName;

		initialize ();


	}





	private void initialize () {

		int flags = 0;
		double creaseAngle = 60d;
		Loader loader = null;



		// A name containing .lws anywhere uses the LightWave loader; any other name goes to the
		// OBJ loader, with the 60 degree crease angle converted to about 1.047 radians.
		if (objectFileName.indexOf (".lws") > -1) {

			loader = new Lw3dLoader (flags);

		} else {

			loader = new ObjectFile (flags, (float) (creaseAngle * Math.PI / 180));

		}



		transformMove = new Transform3D ();
		moveGroup = new TransformGroup (transformMove);
		// Read and write capabilities let the transform be changed after the group becomes live.
		moveGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		moveGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		// Components are X, then locationZ, then locationY, so the second constructor argument
		// becomes the translation's y.
		transformMove.set (new Vector3d (locationX, locationZ, locationY));
		moveGroup.setTransform (transformMove);


		try {

			scene = loader.load(objectFileName);

			Hashtable children = scene.getNamedObjects();
			Enumeration elements = children.elements();

			while(elements.hasMoreElements() == true) {

				Object object = elements.nextElement();

				// A named object that is not a Shape3D fails the cast, is printed and skipped, and
				// the loop goes on.
				try {

					Shape3D shape = (Shape3D)object;
					stripify(shape);

				}

				catch(Exception eg) {

					eg.printStackTrace();

				} // End try/catch

			} // End while

			branchGroup = scene.getSceneGroup();
			branchGroup.compile();

		} catch (Exception ex) {

			ex.printStackTrace();
		}

		moveGroup.addChild (branchGroup);

	}



	private void stripify (Shape3D shape) {

		Object object = null;
		Enumeration en = null;

		GeometryArray geometry = null;
		GeometryInfo geometryInfo = null;
		NormalGenerator normalGenerator = null;
		Stripifier stripifier = null;
		StripifierStats stats = null;



	// Stripify all geometry children
		en = shape.getAllGeometries();

		while(en.hasMoreElements() == true) {



			object = en.nextElement();

			// Each geometry array is unindexified and compacted, given normals, then stripified,
			// and the result replaces the shape's geometry.
			if (object instanceof GeometryArray) {

				geometry = (GeometryArray)(object);
				geometryInfo = new GeometryInfo(geometry);
				normalGenerator = new NormalGenerator();

				geometryInfo.unindexify();
				geometryInfo.compact();

				normalGenerator.generateNormals(geometryInfo);

				stripifier = new Stripifier(1);
				stripifier.stripify(geometryInfo);

				stats = stripifier.getStripifierStats();

				System.out.println("Turned " + stats.getNumOrigTris() + " triangles into " +
								stats.getTotalTris() + " in " + objectFileName);

				geometry = geometryInfo.getGeometryArray();

				shape.setGeometry(geometry);

			}
		}

	}




	public TransformGroup getMoveGroup () {

		return moveGroup;

	}





	public BranchGroup getBranchGroup () {

		return branchGroup;

	}




	public TransformGroup getGroup () {

		return moveGroup;

	}




}
