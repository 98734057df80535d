/**
 * Contract for objects that attach to a parent and move; its two fields are implicitly static
 * final null.
 */
public interface Positionable {

	public Positionable positionalParent = null;
	public Position position = null;


	public void addToParent (Positionable newParent);






	public void moveTo (double locationX, double locationY, double locationZ, double rotationX, double rotationY, double rotationZ, double scale);






} //Interface Positionable
