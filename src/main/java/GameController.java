//
// The interface that a GUI package uses to provide the Game class
// with control over aspects of a Texas Hold Em poker game.
//
public interface GameController {
	//
	// Returns the players at the table.
	//
	Player[] getPlayers();

	//
	// Called when the dealer button moves from one player to another.
	//
	void passButton(Player dealer, Player newButtonedPlayer);

	//
	// Called at the start of a hand, before the blinds are bet
	// and the cards are dealt.
	//
	void shuffle();

	//
	// Called when it is the player's turn to act.
	//
	void highlightPlayer(Player player);

	//
	// Called when a player bets a blind.
	//
	void betBlind(Player player, int bet);

	//
	// Called to deal the hole cards to the players.
	//
	void deal(Player players[]);

	//
	// Called when the flop is laid by the Game class, then returns
	// an array of three Card3D objects
	//
	Card3D[] flop();

	//
	// After the flop betting round, the turn is played and represented
	// by a single Card3D object
	//
	Card3D turn();

	//
	// After the turn betting round, the river is played and represented
	// by a single Card3D object
	//
	Card3D river();

	//
	// Called when a player bets; a bet of -1 is a fold.
	//
	void playerBet(Player player, int bet);

	//
	// Called when a player wins an amount from the pot at the given depth.
	//
	void playerWon(Player player, int dollars, int potDepth);

	//
	// Called when a player is out of the game.
	//
	void playerBusted(Player player);

	//
	// Called when a player has won the game.
	//
	void playerWonGame(Player player);
}
