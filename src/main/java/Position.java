import java.util.Enumeration;
import java.util.Vector;

/**
 * Location, rotation and scale, with two-way links to parent and subordinate positions.
 */
public final class Position {
/*
	All points are points in world.
	Center Bottom = locationX,locationY,locationZ
*/

protected Position parentPosition = null;
protected double locationX = 0;
protected double locationY = 0;
protected double locationZ = 0;
protected double rotationX = 0;
protected double rotationY = 0;
protected double rotationZ = 0;
protected double scale = 0;

protected Vector inPositions = new Vector ();
protected Vector subordinatePositions = new Vector ();

/**
 * assignes location to a point in world
 * Center Bottom = locationX,locationY,locationZ
*/
public Position (double locationX, double locationY, double locationZ, double rotationX, double rotationY, double rotationZ, double scale) {

	this.locationX = locationX;
	this.locationY = locationY;
	this.locationZ = locationZ;
	this.rotationX = rotationX;
	this.rotationY = rotationY;
	this.rotationZ = rotationZ;
	this.scale = scale;

}





/**
 * Sets this position's scale and forwards the value to its subordinates.
 */
public void setScale (double scale) {

	this.scale = scale;

	Enumeration children   = subordinatePositions .elements ();
	Position child  = null;

	while (children.hasMoreElements ()) {

		child = (Position) children.nextElement ();

		child.setScale (scale);

	}

}





/**
 * specifies if this position is subordinate to indicated position
*/
protected void joinPosition (Position position, boolean relocate) {

	// Joining the same position twice is ignored, so its offsets are never added twice.
	if (!this.inPositions.contains (position)) {

		if (relocate) {

			// Adds the parent's location and rotation and multiplies its scale. For example, (0,
			// 1.7, 0) at scale 0.1 joined to (-10, -2, 0) at scale 1 becomes (-10, -0.3, 0) at
			// scale 0.1.
			this.locationX += position.locationX;
			this.locationY += position.locationY;
			this.locationZ += position.locationZ;
			this.rotationX += position.rotationX;
			this.rotationY += position.rotationY;
			this.rotationZ += position.rotationZ;
			this.scale *= position.scale;

		}

		this.inPositions.add (position);
		position.subordinatePositions.add (this);

	}

}






/**
 * specifies if this region is no longer subordinate to indicated region
*/
protected void leavePosition (Position position, boolean relocate) {

	if (this.inPositions.contains (position)) {

		if (relocate) {

			// This reverses the join exactly only if the parent has not changed since joining.
			this.locationX -= position.locationX;
			this.locationY -= position.locationY;
			this.locationZ -= position.locationZ;
			this.rotationX -= position.rotationX;
			this.rotationY -= position.rotationY;
			this.rotationZ -= position.rotationZ;
			this.scale /= position.scale;

		}

		this.inPositions.remove (position);
		position.subordinatePositions.remove (this);

	}

}





public Position getCopy () {

	// The copy carries no parent or subordinate links.
	return new Position (locationX, locationY, locationZ, rotationX, rotationY, rotationZ, scale);

}





} //class Position
