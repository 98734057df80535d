/** Abstract Interface to define how a Player relates to a Human Player.
*/
public interface HumanPlayer
{
  /**
  ** Asks the player for a betting selection.
  */
  public abstract int getBet(int call, Card3D[] cards, int pot, int minB, int moneyLeft);

  public abstract String getName();
}
