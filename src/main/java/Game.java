//
// An event dispatcher for dealing and betting games
// This class serves as the dealing logic for games
// as well, but doesn't create or use GUI components
//
final public class Game extends Thread {
	//
	// game states
	//
	public final static int PRE_SHUFFLE = 1;
	public final static int DEALING = 2;
	public final static int DEALT = 3;
	public final static int FLOP = 4;
	public final static int TURN = 5;
	public final static int RIVER = 6;
	//
	// blind levels, raised as players bust
	//
	public static int smallBlinds[] = {
		5,
		10,
		25,
		50,
		100,
		250,
		500
	};
	public static int bigBlinds[] = {
		10,
		20,
		50,
		100,
		200,
		500,
		1000
	};
	public static int SMALL_BLIND = smallBlinds[0];
	public static int BIG_BLIND = bigBlinds[0];
	public static int LOW_LIMIT = BIG_BLIND;
	public static int HIGH_LIMIT = BIG_BLIND * 2;
	public static boolean GAME_STARTED = false;
	//
	// players still in the game
	//
	public static int remainingPlayers = 0;
	//
	// players still in the current hand
	//
	public static int activePlayers = 0;
	public static volatile boolean readyForDeal = false;
	private volatile int state = PRE_SHUFFLE;
	private GameController controller = null;
	private GameListener listener = null;
	//
	// player status: 0 = busted, 1 = playing, 2 = folded
	//
	private Player[] players = null;
	private int potValue = 0;
	private Player dealer = null;
	private Player blind1 = null;
	private Player blind2 = null;
	private Pot mainPot = null;
	private int betRound = 0;
	//
	// chips of busted players, added to the next pot
	//
	private int leftOverChips = 0;
	private Card3D[] flopCards = null;
	private Card3D turnCard = null;
	private Card3D riverCard = null;
	private Card3D[] houseCards = new Card3D[5];
	private volatile boolean awaitingShuffle = true;

	public Game(GameController controller, GameListener listener) {
		super("Game");
		//
		// reset blinds and limits to their starting values
		//
		SMALL_BLIND = smallBlinds[0];
		BIG_BLIND = bigBlinds[0];
		LOW_LIMIT = BIG_BLIND;
		HIGH_LIMIT = BIG_BLIND * 2;
		GAME_STARTED = false;
		if (controller != null) {
			this.controller = controller;
			players = controller.getPlayers();
		} else {
			System.out.println("Unable to play a game without a GameController.");
		}
		this.listener = listener;
		if (Settings.useLimits) {
			Console.write("Limit game: Low/High: " +
			LOW_LIMIT +
			"/" +
			HIGH_LIMIT +
			", $" +
			SMALL_BLIND +
			"/$" +
			BIG_BLIND +
			" blinds. " +
			Settings.raiseLimit +
			" raise limit. " +
			"Limits can be changed before the first deal.");
		} else {
			Console.write("No limit game, $" +
			SMALL_BLIND +
			"/$" +
			BIG_BLIND +
			" blinds. " +
			Settings.raiseLimit +
			" raise limit. " +
			"Limits can be changed before the first deal.");
		}
	}

	//
	// Thread body: plays the game
	//
	public void run() {
		playGame();
	}

	//
	// Returns the current game state, one of the state constants.
	//
	public int getGameState() { return (state); }

	//
	// The main body of the game thread
	//
	private void playGame() {
		//
		// count the players with enough money to play
		//
		activePlayers = 0;
		remainingPlayers = 0;
		for (int inc = 0; inc < players.length; inc++) {
			//
			// players who can't cover the big blind are out
			//
			if (players[inc].money < BIG_BLIND) {
				players[inc].status = Player.BUSTED;
				if (listener != null) {
					listener.playerBusted(players[inc]);
				}
			} else {
				players[inc].status = Player.PLAYING;
				activePlayers++;
				remainingPlayers++;
			}
		}
		//
		// go even if only two can play, cease if less
		//
		while (activePlayers > 1) {
			//
			// wait for shuffle() to be called
			//
			// A shuffle that came during the rest between hands has already started the next one.
			synchronized (this) {
				awaitingShuffle = state != DEALING;
				readyForDeal = awaitingShuffle;
			}
			// Polled every 300 ms until shuffle() is called from another thread. A shuffle
			// requested outside PRE_SHUFFLE is only logged, so the wait goes on.
			while (awaitingShuffle) {
				try {
					Thread.sleep(300);
				} catch (Exception corund) {}
			}

			//
			// play a hand
			//
			if (state == DEALING) {
				playHand();
			}

			//
			// rest between hands
			//
			try {
				Thread.sleep(500);
			} catch (Exception handy) {}
		}
	}

	//
	// Called from the interface to start a hand with the given pot
	//
	public synchronized void shuffle(Pot pot) {
		if (state == PRE_SHUFFLE) {
			mainPot = pot;
			state = DEALING;
			readyForDeal = false;
			awaitingShuffle = false;
			//
			// chips left over from busted players seed the new pot
			//
			if (leftOverChips > 0) {
				pot.seed(leftOverChips);
				leftOverChips = 0;
			}
		} else {
			System.out.println("Shuffle requested in " + state + " state");
		}
	}

	//
	// Called from playHand(), move the blinds
	//
	private void moveButton() {
		// Saved before rotating, so passButton gets the old first seat along with the new dealer
		// in seat 0.
		Player previousDealer = players[0];
		Player rotationPlayer = null;
		int playerCount = players.length;
		boolean validDealer = false;
		int secondPlayer = 0;
		int thirdPlayer = 0;
		//
		// rotate the seats until a playing player is first
		//
		while (!validDealer) {
			//
			// begin with clean state every turn
			//
			dealer = null;
			blind1 = null;
			blind2 = null;
			//
			// move top player to the last after shift
			//
			rotationPlayer = players[0];
			// Shifts every seat left by one, so the former second seat becomes seat 0 and the old
			// first seat is put back at the end. The loop never ends unless at least one seat has
			// status 1.
			for (int inc = 0; inc < playerCount - 1; inc++) {
				players[inc] = players[inc + 1];
			}
			if (players[0].status == Player.PLAYING && dealer == null) {
				dealer = players[0];
				validDealer = true;
				//
				// the next playing players after the dealer post the blinds
				//
				secondPlayer = 1;
				thirdPlayer = 2;
				while (players[secondPlayer].status != Player.PLAYING) {
					secondPlayer++;
					thirdPlayer++;
					if (secondPlayer == players.length) {
						secondPlayer = 0;
					}
					if (thirdPlayer == players.length) {
						thirdPlayer = 0;
					}
					if (players[secondPlayer] == dealer) {
						break;
					}
				}
				if (players[secondPlayer] != dealer) {
					blind1 = players[secondPlayer];
				}
				while (players[thirdPlayer].status != Player.PLAYING) {
					thirdPlayer++;
					if (thirdPlayer == players.length) {
						thirdPlayer = 0;
					}
					if (players[thirdPlayer] == dealer) {
						break;
					}
				}
				if (players[thirdPlayer] != dealer && players[thirdPlayer] != blind1) {
					blind2 = players[thirdPlayer];
				}
			}
			players[playerCount - 1] = rotationPlayer;
		}
		//
		// with three players the two after the dealer post the blinds
		//
		if (remainingPlayers == 3) {
			boolean assignedFirst = false;
			for (int inc = 1; inc < playerCount; inc++) {
				if (players[inc].status == Player.PLAYING) {
					if (!assignedFirst) {
						blind1 = players[inc];
						assignedFirst = true;
					} else {
						blind2 = players[inc];
					}
				}
			}
		//
		// heads up the dealer posts the small blind
		//
		} else if (remainingPlayers == 2) {
			for (int inc = 1; inc < playerCount; inc++) {
				if (players[inc].status == Player.PLAYING) {
					blind2 = players[inc];
				}
			}
			// Heads up, the dealer in seat 0 posts the small blind and the other playing player
			// posts the big blind.
			blind1 = players[0];
		}
		controller.passButton(previousDealer, players[0]);
	}

	//
	// Return the number of players not busted who still have money
	//
	private int playersWithMoney() {
		int playersWithMoney = 0;
		for (int inc = 0; inc < players.length; inc++) {
			if (players[inc].status != Player.BUSTED && players[inc].money > 0) {
				playersWithMoney++;
			}
		}
		return (playersWithMoney);
	}

	//
	// Like the last method, but only those still in
	//
	private int playingPlayersWithMoney() {
		int playersWithMoney = 0;
		for (int inc = 0; inc < players.length; inc++) {
			if (players[inc].status == Player.PLAYING && players[inc].money > 0) {
				playersWithMoney++;
			}
		}
		return (playersWithMoney);
	}

	//
	// Called from playGame(), perform dealing and betting
	//
	private void playHand() {
		int blindPlayed = 0;
		int potDepth = 1;
		int[] splits = null;
		Pot payPot = mainPot;

		//
		// 1) Start a new hand.
		//
		activePlayers = 0;
		for (int inc = 0; inc < players.length; inc++) {
			if (players[inc].status != Player.BUSTED) {
				activePlayers++;
			}
		}
		//
		// Set players for the main pot
		//
		mainPot.setPlayers(players);
		HandProfile.newHand(players, SMALL_BLIND, BIG_BLIND);
		if (listener != null) {
			listener.newHand();
		}
		// Cleared so that pre-flop decisions never see the board from the previous hand.
		for (int inc = 0; inc < houseCards.length; inc++) {
			houseCards[inc] = null;
		}
		//
		// 2) Move blinds.
		//
		moveButton();
		//
		// 3) Initialize interface.
		//
		controller.shuffle();
		potValue = 0;
		//
		// 4a) Bet blinds if there are enough players.
		//
		if (blind1 != null) {
			blind1.blindBet(SMALL_BLIND);
			HandProfile.playerBet(blind1, SMALL_BLIND, SMALL_BLIND);
			if (listener != null) {
				listener.playerBet(blind1, SMALL_BLIND, 0	/* call */
				);
				listener.potRaised(SMALL_BLIND);
			}
			controller.betBlind(blind1, SMALL_BLIND);
			potValue += SMALL_BLIND;
		}
		if (blind2 != null) {
			blind2.blindBet(BIG_BLIND);
			HandProfile.playerBet(blind2, BIG_BLIND, BIG_BLIND);
			if (listener != null) {
				listener.playerBet(blind2, BIG_BLIND, 0	/* call */
				);
				listener.potRaised(SMALL_BLIND + BIG_BLIND);
			}
			controller.betBlind(blind2, BIG_BLIND);
			potValue += BIG_BLIND;
		}
		//
		// 4b) Deal both 'hole' cards to each player.
		//
		GAME_STARTED = true;
		controller.deal(players);
		state = DEALT;
		//
		// 5) Pre-Flop Betting.
		//
		betRound(0);
		//
		// 6) Lay the flop.
		//
		if (activePlayers > 1) {
			flopCards = controller.flop();
			Console.write("The flop is:");
			// The controller must return at least three flop cards.
			for (int inc = 0; inc < 3; inc++) {
				houseCards[inc] = flopCards[inc];
				Console.write("  " + flopCards[inc].name);
			}
			state = FLOP;
			HandProfile.flop();
			//
			// 7) Flop Betting.
			//
			betRound(1);
		}
		//
		// 8) Lay the turn card.
		//
		if (activePlayers > 1) {
			turnCard = controller.turn();
			houseCards[3] = turnCard;
			Console.write("The turn is the " +
			turnCard.name +
			".");
			state = TURN;
			HandProfile.turn();
			//
			// 9) Turn Betting.
			//
			betRound(2);
		}
		//
		// 10) Lay the river card.
		//
		if (activePlayers > 1) {
			riverCard = controller.river();
			houseCards[4] = riverCard;
			Console.write("The river is the " +
			riverCard.name +
			".");
			state = RIVER;
			HandProfile.river();
			//
			// 11) River Betting.
			//
			betRound(3);
		}
		//
		// 12) Show hands if there are multiple players remaining.
		//
		if (activePlayers > 1) {
			for (int inc = 0; inc < players.length; inc++) {
				if (players[inc].status == Player.PLAYING) {
					players[inc].showCards();
				}
			}
			HandProfile.show();
		}
		//
		// 13) Award the pot to the best hand
		// a) find deepest sidepot
		//
		while (payPot.getSidePot() != null) {
			potDepth++;
			payPot = payPot.getSidePot();
		}
		//
		// b) pay each level
		//
		while (payPot != null) {
			boolean potHasWinner = false;
			if (payPot.getPotValue() > 0) {
				splits = payPot.getSplit(players);
				for (int inc = 0; inc < players.length; inc++) {
					if (splits[inc] > 0) {
						if (listener != null) {
							listener.playerWon(players[inc], splits[inc], potDepth);
						}
						HandProfile.playerWon(players[inc], splits[inc]);
						controller.playerWon(players[inc], splits[inc], potDepth);
						potHasWinner = true;
					}
				}
				if (!potHasWinner) {
					//
					// no one won a pot?!
					// share it among every playing player who is in it
					//
					int sharers = 0;
					for (int inc = 0; inc < players.length; inc++) {
						if (players[inc].status == Player.PLAYING && payPot.playerInPot(players[inc]) > 0) {
							sharers++;
						}
					}
					for (int inc = 0; inc < players.length; inc++) {
						if (players[inc].status == Player.PLAYING && payPot.playerInPot(players[inc]) > 0) {
							int share = payPot.getPotValue() / sharers;
							if (listener != null) {
								listener.playerWon(players[inc], share, potDepth);
							}
							HandProfile.playerWon(players[inc], share);
							controller.playerWon(players[inc], share, potDepth);
							potHasWinner = true;
						}
					}
				}
				if (!potHasWinner) {
					new Exception("Pot " +
					potDepth +
					" has no winner!"
					).printStackTrace();
				}
			}
			potDepth--;
			payPot = payPot.getParentPot();
		}
		//
		// 14) Exclude anyone who is out of money
		// from the next hand.
		//
		activePlayers = 0;
		for (int inc = 0; inc < players.length; inc++) {
			// Anyone who can still cover the big blind plays the next hand, including players who
			// folded this one. Everyone else is busted, and their chips are kept for the next pot.
			if (players[inc].money >= BIG_BLIND) {
				players[inc].status = Player.PLAYING;
				activePlayers++;
				state = PRE_SHUFFLE;
			} else if (players[inc].status != Player.BUSTED) {
				players[inc].status = Player.BUSTED;
				// These chips are added to the next pot when shuffle() is next called.
				leftOverChips += players[inc].money;
				players[inc].money = 0;
				try {
					Thread.sleep(1000);
				} catch (Exception hotdog) {}
				controller.playerBusted(players[inc]);
				if (listener != null) {
					listener.playerBusted(players[inc]);
				}
				try {
					Thread.sleep(1000);
				} catch (Exception mustard) {}
				//
				// raise the blinds as players bust
				//
				remainingPlayers--;
				if (remainingPlayers > 1) {
					// Each bust moves the blinds one level up, and the index stays inside the
					// seven-entry tables only while 2 to 8 players remain. For example, 7
					// remaining gives index 1, or $10/$20, and 2 remaining gives index 6, or
					// $500/$1000.
					SMALL_BLIND = smallBlinds[8 - remainingPlayers];
					BIG_BLIND = bigBlinds[8 - remainingPlayers];
					LOW_LIMIT = BIG_BLIND;
					HIGH_LIMIT = BIG_BLIND * 2;
					Console.write("The blinds now increase to $" +
					SMALL_BLIND +
					" and $" +
					BIG_BLIND +
					"."
					);
					if (Settings.useLimits) {
						Console.write("Betting limits increase to $" +
						LOW_LIMIT +
						" and $" +
						HIGH_LIMIT +
						"."
						);
					}
				}
				//
				// start condition over again
				//
				inc = -1;
				activePlayers = 0;
			} else {
				state = PRE_SHUFFLE;
			}
		}
		//
		// 15) Finish the hand.
		//
		HandProfile.handFinished();
		for (int inc = 0; inc < players.length; inc++) {
			players[inc].handFinished();
		}
		//
		// 16) Review game if there is a winner.
		//
		if (activePlayers == 1) {
			Player winningPlayer = null;
			for (int inc = 0; inc < players.length; inc++) {
				if (players[inc].status == Player.PLAYING) {
					winningPlayer = players[inc];
					break;
				}
			}
			//
			// 17) Announce the winner.
			//
			SoundPlayer.play("Applause.snd");
			Console.write(winningPlayer.name +
			" has won the game!"
			);
			if (listener != null) {
				listener.playerWonGame(winningPlayer);
			}
			controller.playerWonGame(winningPlayer);
		}
		return;
	}

	//
	// Called from playHand(), perform a round of betting:
	// 0 = 1st betting round
	// 1 = flop betting round
	// 2 = turn betting round
	// 3 = river betting round
	//
	private void betRound(int round) {
		boolean raised = false;
		int bet = 0;
		int call = 0;
		int playerCall = 0;
		int[] playerInPot = new int[players.length];
		int afterBlind = 0;
		int betsCollected = 0;
		int player = 0;
		int minBet = 1;
		int maxBet = 0;
		int raises = 0;
		for (int inc = 0; inc < players.length; inc++) {
			playerInPot[inc] = 0;	// nothing in the pot yet
		}
		//
		// 1. Prepare to loop through the players.
		//
		if (round == 0) {
			//
			// the blinds are already in; start after the big blind
			//
			betsCollected = 0;
			// The blinds are already in the pot, so their amounts are pre-credited. The small
			// blind then owes only the difference up to the big blind. With no big blind, play
			// starts at seat 0.
			for (int inc = 0; inc < players.length; inc++) {
				if (players[inc] == blind1) {
					playerInPot[inc] = SMALL_BLIND;
				} else if (players[inc] == blind2) {
					playerInPot[inc] = BIG_BLIND;
					call = BIG_BLIND;
					afterBlind = inc + 1;
					if (afterBlind == players.length) {
						afterBlind = 0;
					}
					break;
				}
			}
			player = afterBlind;
		} else {
			// After moveButton the dealer sits in seat 0, so later rounds open with the seat after
			// the dealer.
			player = 1;
		}
		//
		// 2. Betting loop
		//
		raised = true;
		while (activePlayers > 1 && raised) {
			raised = false;
			// Ends once every active player has acted since the last raise. Forced checks by
			// all-in players also count here.
			while (betsCollected < activePlayers) {
				if (players[player].status == Player.PLAYING) {
					controller.highlightPlayer(players[player]);
					//
					// nothing to call and no one left to bet against:
					// the player is forced to check
					//
					if (call - playerInPot[player] < 1 && playingPlayersWithMoney() < 2) {
						playerCall = 0;
						bet = 0;
						players[player].forceCheck(houseCards);
						HandProfile.playerBet(players[player], 0, 0);
						try {
							Thread.sleep(250);
						} catch (Exception doggy) {}
					} else if (players[player].money == 0) {
						//
						// a player with no money left checks
						//
						playerCall = 0;
						bet = 0;
						players[player].forceCheck(houseCards);
						HandProfile.playerBet(players[player], 0, 0);
						try {
							Thread.sleep(250);
						} catch (Exception guy) {}
					} else {
						playerCall = call - playerInPot[player];
						if (playerCall > players[player].money) {
							playerCall = players[player].money;
						}
						//
						// no raising when no one can call, or when
						// the raise limit is reached
						//
						if (playingPlayersWithMoney() < 2) {
							maxBet = playerCall;
							if (Settings.useLimits) {
								minBet = LOW_LIMIT;
								if (minBet > players[player].money) {
									minBet = players[player].money;
								}
							} else {
								minBet = 1;
							}
						} else if (raises >= Settings.raiseLimit) {
							maxBet = playerCall;
							if (Settings.useLimits) {
								minBet = LOW_LIMIT;
								if (minBet > players[player].money) {
									minBet = players[player].money;
								}
							} else {
								minBet = 1;
							}
						} else {
							maxBet = players[player].money;
							if (Settings.useLimits) {
								// In a limit game the raise is capped at HIGH_LIMIT above the
								// call. With a $10 big blind, limits are 10/20, so a player owing
								// $10 may put in at most $30.
								if (maxBet > playerCall + HIGH_LIMIT) {
									maxBet = playerCall + HIGH_LIMIT;
								}
								minBet = LOW_LIMIT;
								if (minBet > players[player].money) {
									minBet = players[player].money;
								}
							} else {
								minBet = 1;
							}
						}
						bet = players[player].getBet(potValue, houseCards, playerCall,
								minBet,
								maxBet
								);
					}
					//
					// a bet of -1 is a fold
					//
					if (bet == -1) {
						players[player].status = Player.FOLDED;
						activePlayers--;
						if (listener != null) {
							listener.playerBet(players[player],
							bet, playerCall);
						}
						HandProfile.playerBet(players[player], bet, playerCall);
						controller.playerBet(players[player], bet);
						if (activePlayers < 2) {
							break;
						}
					} else {
						potValue += bet;
						playerInPot[player] += bet;
						if (bet == 0) {
							betsCollected++;
						} else if (bet > playerCall) {
							//
							// a raise: everyone else has to act again
							//
							raised = true;
							// Opening the betting with nothing to call does not count toward the
							// raise limit, only raising over a call does. With blinds $5/$10,
							// betting $30 against a call of $10 makes raises 1 and call 30.
							if (playerCall > 0) {
								raises++;
							}
							call = playerInPot[player];
							// A raise restarts the count at 1, the raiser, so every other active
							// player must act again before the round can end.
							betsCollected = 1;
						} else {
							betsCollected++;
						}
						if (listener != null) {
							listener.playerBet(players[player], bet,
							playerCall);
							int potTotal = mainPot.getTotalPots();
							listener.potRaised(potTotal + bet);
						}
						HandProfile.playerBet(players[player], bet,
						playerCall);
						controller.playerBet(players[player], bet);
					}
				}
				//
				// 3. Go to the next player
				//
				player++;
				if (player == players.length) {
					player = 0;
				}
			}
			//
			// show the cards of the remaining players once no more betting is possible
			//
			if (activePlayers > 1 && playingPlayersWithMoney() < 2) {
				boolean showing = false;
				for (int inc = 0; inc < players.length; inc++) {
					if (players[inc].status == Player.PLAYING && !players[inc].showingCards) {
						players[inc].showCards();
						showing = true;
					}
				}
				if (showing) {
					Console.write("Heads Up!");
				}
			}
		}
		return;
	}
}
