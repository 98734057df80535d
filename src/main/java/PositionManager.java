/*
	This is a simple implementation of the Positionable interface


*/


public final class PositionManager implements Positionable {

	/**
	 * Shared by all managers: the first one built with a null parent becomes the top, and later
	 * ones never replace it.
	 */
	private static Positionable topPositionable = null;

	/**
	 * These instance fields hide the interface's constant fields of the same names.
	 */
	protected Positionable positionalParent = null;
	protected Position position = null;






	public PositionManager (Positionable positionableParent) {

		this.positionalParent = positionableParent;

		if (topPositionable == null && positionableParent == null) {

			topPositionable = this;

		}

		// Starts at the origin with zero rotation and a scale of zero.
		this.position = new Position (0, 0, 0, 0, 0, 0, 0);

	} //constructor







	// Methods ___________________________________________________________







	public void addToParent (Positionable newParent) {

	} //addToParent







	public void removeFromParent () {

	} //removeFromParent






	public void moveTo (double locationX, double locationY, double locationZ, double rotationX, double rotationY, double rotationZ, double scale) {

	}






} //PositionManager
