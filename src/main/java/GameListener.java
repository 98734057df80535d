//
// Receives notifications of game events.
//
public interface GameListener {
	/**
	 * Game sends each notification only when a listener was given. In playerWon the depth is 1 for
	 * the main pot.
	 */
	void humanPlayer(Player player);

	//
	// a new hand is starting
	//
	void newHand();

	//
	// the pot has grown to the given value
	//
	void potRaised(int newPotValue);

	//
	// a player is out of the game
	//
	void playerBusted(Player bust);

	//
	// a player bet, with the amount needed to call; a bet of -1 is a fold
	//
	void playerBet(Player player, int bet, int matching);

	//
	// a player won an amount from the pot at the given depth
	//
	void playerWon(Player player, int amount, int potDepth);

	//
	// a player has won the game
	//
	void playerWonGame(Player player);
}
