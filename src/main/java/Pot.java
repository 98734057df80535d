public final class Pot {
/*
	Pot class handles all side/main pot creation based on players raising
	and folding. Also handles distribution of pots after a won hand.

*/


	/* references to scene3d */
	protected static Pot mainPot = null; // set by the first pot created
	/**
	 * All chip slots are placed relative to this table position and spaced 1.7 apart on y.
	 */
	protected static Position position = new Position (-10, -2, 0, 0, 0, 0, 1);
	protected static Position [] chipPositions = new Position [5];

	static {

		chipPositions [4] = new Position (0, -3.4, 0, 0, 0, 0, 0.1);
		chipPositions [3] = new Position (0, -1.7, 0, 0, 0, 0, 0.1);
		chipPositions [2] = new Position (0,    0, 0, 0, 0, 0, 0.1);
		chipPositions [1] = new Position (0,  1.7, 0, 0, 0, 0, 0.1);
		chipPositions [0] = new Position (0,  3.4, 0, 0, 0, 0, 0.1);

		// Relocating turns the offsets into world positions, so slot 0 at (0, 3.4, 0) becomes
		// (-10, 1.4, 0) with scale 0.1.
		chipPositions [4].joinPosition (position, true);
		chipPositions [3].joinPosition (position, true);
		chipPositions [2].joinPosition (position, true);
		chipPositions [1].joinPosition (position, true);
		chipPositions [0].joinPosition (position, true);

	}



	/* public boolean scope */
	public boolean isMainPot = false;
	public boolean isSidePot = false;
	public boolean isCapped = false;

	/* private scope */
	private Pot sidePot = null;
	private Pot parentPot = null;
	private int value = 0; // total in pot
	private Player [] players = null;
	/**
	 * Indexed in parallel with players.
	 */
	private int [] playerInPot = null; // amount bet by player, 1 to one between players[] and playerInPot[]
	/**
	 * In getSplit, a cap of 0 means the pot is uncapped.
	 */
	private int cap = 0;






public Pot (Pot parentPot, Player [] players) {


	this.parentPot = parentPot;
	this.players = players;

	// Static: only the first Pot ever created becomes mainPot, and it is never reset.
	if (mainPot == null) {

		mainPot = this;

	}

	initialize ();


} //constructor




protected void setPlayers (Player [] players) {

	this.players = players;

}




protected void seed (int value) {

	this.value += value;

}



private void initialize () {

	Pot directParent = null;


// a side pot attaches to the end of the parent's side-pot chain

	if (this.parentPot != null) {

		this.isSidePot = true;

		// Walks to the tail of the chain, so parentPot ends up as the last pot rather than the one
		// passed in.
		while (this.parentPot.sidePot != null) {

			this.parentPot = this.parentPot.sidePot;

		}

		this.parentPot.sidePot = this;


	} else {

		this.isMainPot = true;

	}


// pot needs players to function

	if (this.players == null || this.players.length < 1) {

		(new Exception ("Pot without Players")).printStackTrace ();

	} else {

		this.playerInPot = new int [this.players.length];

		for (int inc = 0; inc < this.players.length; inc++) {

			this.playerInPot [inc] = 0;

		}

	}
	

// locate main pot

	if (!this.isMainPot) {

		directParent = this.parentPot;

		while (directParent != null) {

			directParent = directParent.parentPot;

		}

	}




} //initialize




public void dumpData () {

	System.out.println ("");

	if (this.isMainPot) {

		System.out.println ("Main Pot: ");

	} else {

		System.out.println ("Side-Pot: ");

	}

	System.out.println ("  Value:        " + this.value);
	System.out.println ("  Capped?       " + this.isCapped);

	System.out.println ("  Player splits:");

	for (int inc = 0; inc < this.players.length; inc++) {

		System.out.println ("    " + this.players [inc].name + " bet " + this.playerInPot [inc] );

	}

	if (this.sidePot != null) {

		this.sidePot.dumpData ();

	}

	System.out.println ("");




}




/*
	Possible circumstances:

	1. Player bets and ends up capped
	2. Player is capped and makes side pot
	3. Player matches a capped bet
	4. Reguler bet
*/


public boolean playerBet (Player player, int bet) {

	boolean createdSidePot = false;
	int playerNumber = 0;


	// A player who is not found keeps playerNumber 0, so the bet is credited to the first player.
	for (int inc = 0; inc < this.players.length; inc++) {

		if (player == this.players [inc]) {

			playerNumber = inc;

			break;

		}

	}

	// Previously capped side-pot; an all-in short of the cap goes below, to cap this pot lower
	if (this.isCapped && !(player.money <= bet && this.playerInPot [playerNumber] + bet < this.cap)) {

		// piggy backing on a previous bet
		if (this.playerInPot [playerNumber] < this.cap) {

			// For example, with cap 100, 60 already in and a bet of 70, this pot takes 40 and the
			// remaining 30 goes to the side pot.
			if (bet > this.cap - this.playerInPot [playerNumber]) {


				// partial
				this.value += this.cap - this.playerInPot [playerNumber];
				bet -= this.cap - this.playerInPot [playerNumber];
				this.playerInPot [playerNumber] = this.cap;
				createdSidePot = this.sidePot.playerBet (player, bet);

			} else {

				// full
				this.value += bet;
				this.playerInPot [playerNumber] += bet;

			}

		// all-in, must try bet on sidepot
		} else {

			createdSidePot = this.sidePot.playerBet (player, bet);

		}

	// else Uncapped / normal bet
	} else {


		this.value += bet;
		this.playerInPot [playerNumber] += bet;

		// The player is treated as all-in when the bet is at least player.money.
		if (player.money <= bet) {

			if (this.playerInPot [playerNumber] < this.cap) {

				// Splices the new pot between this pot and its current side pot. The constructor
				// put it at the end of the chain, so the last pot lets go of it first.
				Pot newSidePot = new Pot (this.sidePot, this.players);
				newSidePot.parentPot.sidePot = null;
				newSidePot.parentPot = this;
				this.sidePot.parentPot = newSidePot;
				newSidePot.sidePot = this.sidePot;

				this.sidePot = newSidePot;
				createdSidePot = true;

				// The new pot takes the old cap and this pot is capped at the all-in total;
				// adjustOverbets below moves what others put in above it into the new pot.
				newSidePot.cap  = this.cap;
				newSidePot.isCapped = true;
				this.cap = this.playerInPot [playerNumber];

				for (int inc = 0; inc < this.players.length; inc++) {

					if (this.sidePot.playerInPot [inc] >= newSidePot.cap) {

						newSidePot.playerInPot [inc] += newSidePot.cap;
						this.sidePot.playerInPot [inc] -= newSidePot.cap;

					} else {

						newSidePot.playerInPot [inc] += newSidePot.playerInPot [inc];
						this.sidePot.playerInPot [inc] = 0;

					}

				}


			} else {

				// This pot is capped at the all-in total, for example 50. adjustOverbets then
				// moves anything above 50 that others have put in, such as 30 of an 80, into the
				// new side pot.
				this.cap = this.playerInPot [playerNumber];
				this.isCapped = true;
				this.sidePot = new Pot (this, this.players);
				createdSidePot = true;

			}

			this.adjustOverbets ();

		}

	}


	return createdSidePot;

} //playerBet




public Pot getSidePot () {

	return this.sidePot;

}




public Pot getParentPot () {

	return this.parentPot;

}




public int getPotValue () {

	return this.value;

}





/**
 * Winners are the splitPlayers who have chips in this pot. Shares are equal, and leftover chips go
 * one each to the first winners; 101 split between two gives 51 and 50.
 */
public int [] getOldSplit (Player [] splitPlayers) {

	int winnerCount = 0;
	int [] pay = new int [splitPlayers.length];
	int potShare = 0;
	int remainder = 0;


	for (int player = 0; player < this.players.length; player++) {

		for (int split = 0; split < splitPlayers.length; split++) {

			if (this.players [player] == splitPlayers [split]) {

				if (this.playerInPot [player] > 0) {

					winnerCount++;
					pay [split] = 1;

				} else {

					pay [split] = 0;

				}

			}

		}

	}

	if (winnerCount >= 1) {


		if (winnerCount == 1) {

			for (int inc = 0; inc < splitPlayers.length; inc++) {

				if (pay [inc] == 1) {

					pay [inc] = this.value;

				}

			}

		} else {

			potShare = this.value / winnerCount;
			remainder = this.value - (potShare * winnerCount);

			for (int inc = 0; inc < splitPlayers.length; inc++) {

				if (pay [inc] == 1) {

					pay [inc] = potShare;

				}

			}

			for (int inc = 0; remainder > 0 && inc < splitPlayers.length; inc++) {

				if (pay [inc] > 0) {

					pay [inc]++;
					remainder--;

				}

			}

		}

	}

	return pay;

} //getOldSplit




/**
 * players must be in the same order as this pot's players. Amounts above the cap are refunded
 * first: with cap 30, a player who put in 40 gets 10 back. The rest is shared among players with
 * status 1, chips in the pot and the highest handValue. At least one such player is required, or
 * the division throws ArithmeticException.
 */
public int [] getSplit (Player [] players) {

	int handValueBest = 0;
	int winnerCount = 0;
	int [] pay = new int [players.length];
	int potValueLeft = this.value;
	int potShare = 0;
	int remainder = 0;


	for (int player = 0; player < players.length; player++) {

		if (this.cap > 0 && this.playerInPot [player] > this.cap) {

			pay [player] = this.playerInPot [player] - this.cap;
			potValueLeft -= pay [player];

		}

		if (	this.playerInPot [player] > 0 &&
			players [player].status == Player.PLAYING &&
			players [player].handValue > handValueBest) {

			handValueBest = players [player].handValue;

		}

	}



	for (int player = 0; player < players.length; player++) {

		if (	this.playerInPot [player] > 0  &&
			players [player].status == Player.PLAYING &&
			players [player].handValue == handValueBest) {

			winnerCount++;

		}

	}



	potShare = potValueLeft / winnerCount;

	for (int player = 0; player < players.length; player++) {

		if (	this.playerInPot [player] > 0  &&
			players [player].status == Player.PLAYING &&
			players [player].handValue == handValueBest) {

			pay [player] = pay [player] + potShare;
			potValueLeft -= potShare;

		}

	}




	// Leftover chips go one at a time to tied winners starting at index 1; 100 split among three
	// gives 33 each plus 1 extra.
	for (int player = 1; potValueLeft > 0 && player < players.length; player++) {

		if (	this.playerInPot [player] > 0 &&
			players [player].status == Player.PLAYING &&
			players [player].handValue == handValueBest) {

			pay [player]++;
			potValueLeft--;

		}

	}




	return pay;

} //getSplit




/**
 * Sums the whole chain, starting from the topmost pot whatever pot it is called on.
 */
public int getTotalPots () {


	int total = 0;
	Pot pot = this; // find the absolute top


	while (pot.parentPot != null) {

		pot = pot.parentPot;

	}


	total = pot.value;

	while (pot.sidePot != null) {

		pot = pot.sidePot;
		total += pot.value;

	}


	return total;

}




/**
 * Returns 0 for a player who is not in this pot.
 */
public int playerInPot (Player player) {

	int inPot = 0;

	for (int inc = 0; inc < this.players.length; inc++) {

		if (player == this.players [inc]) {

			inPot = this.playerInPot [inc];
			break;

		}

	}

	return inPot;

} //playerInPot



/**
 * Moves each player's amount above the cap into the side pot, then repeats down the chain until it
 * reaches an uncapped pot.
 */
protected void adjustOverbets () {

	int overage = 0;

	if (this.isCapped) {

		for (int inc = 0; inc < this.players.length; inc++) {

			if (this.playerInPot [inc] > this.cap) {

				overage = this.playerInPot [inc] - this.cap;
				this.sidePot.playerInPot [inc] += overage;
				this.sidePot.value += overage;
				this.value -= overage;
				this.playerInPot [inc] = this.cap;

			}

		}

		this.sidePot.adjustOverbets ();

	}

} //adjustOverbets





} // Class Pot
