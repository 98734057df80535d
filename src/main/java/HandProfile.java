import java.util.Vector;

/**
* HandProfile - a class which monitors details about poker hands
*/
public final class HandProfile
{
  public int potValue = 0;
  public int smallBlind = 0;
  public int bigBlind = 0;
  public boolean finishedBeforeFlop = true;
  public boolean finishedBeforeTurn = true;
  public boolean finishedBeforeRiver = true;
  public boolean finishedBeforeShow = true;
  public boolean handWasStolen = false;
  public Player highestBetter = null;
  public Player biggestWinner = null;
  public Player[] players = null;
  public int[] handValue = null;
  public String[] handDescription = null;
  public boolean[] playedHand = null;
  public boolean[] folded = null;
  public int[] betTotals = null;
  public int[] highBets = null;
  public int[] raiseCount = null;
  public int[] raiseTotal = null;
  private Vector[] bets = null;
  public int[] winningsTotals = null;
  private Vector[] winnings = null;
  /**
  * A static singleton instance to the HandProfile which allows
  * easy access to the current instance of the class.
  */
  private static HandProfile instance = null;


  /**
  ** Sets up a new hand profile.
  */
  public static void newHand(Player[] players, int smallBlind, int bigBlind)
  {
    instance = new HandProfile(players, smallBlind, bigBlind);
  }


  /**
  ** Constructs a new HandProfile instance.
  */
  private HandProfile(Player[] players, int smallBlind, int bigBlind)
  {
    this.players = players;
    this.smallBlind = smallBlind;
    this.bigBlind = bigBlind;
    playedHand = new boolean[players.length];
    handValue = new int[players.length];
    handDescription = new String[players.length];
    folded = new boolean[players.length];
    betTotals = new int[players.length];
    highBets = new int[players.length];
    raiseCount = new int[players.length];
    raiseTotal = new int[players.length];
    bets = new Vector[players.length];
    winningsTotals = new int[players.length];
    winnings = new Vector[players.length];
    for (int inc = 0; inc < players.length; inc++)
    {
      playedHand[inc] = false;
      handValue[inc] = -1;
      handDescription[inc] = "";
      folded[inc] = false;
      betTotals[inc] = 0;
      highBets[inc] = 0;
      raiseCount[inc] = 0;
      raiseTotal[inc] = 0;
      bets[inc] = new Vector();
      winningsTotals[inc] = 0;
      winnings[inc] = new Vector();
    }
  }


  /**
  ** Records the flop.
  */
  public static void flop()
  {
    instance.iFlop();
  }


  /**
  ** Records the flop.
  */
  private void iFlop()
  {
    finishedBeforeFlop = false;
  }


  /**
  ** Records the turn.
  */
  public static void turn()
  {
    instance.iTurn();
  }


  /**
  ** Records the turn.
  */
  private void iTurn()
  {
    finishedBeforeTurn = false;
  }


  /**
  ** Records the river.
  */
  public static void river()
  {
    instance.iRiver();
  }


  /**
  ** Records the river.
  */
  private void iRiver()
  {
    finishedBeforeRiver = false;
  }


  /**
  ** Records the show down and the hands of the players still in it.
  */
  public static void show()
  {
    instance.iShow();
  }


  /**
  ** Records the show down and the hands of the players still in it.
  */
  private void iShow()
  {
    finishedBeforeShow = false;
    for (int inc = 0; inc < players.length; inc++)
    {
      // If this player is even active
      if (players[inc].status == Player.PLAYING)
      {
        handValue[inc] = players[inc].handValue;
        handDescription[inc] = players[inc].handDescription;
      }
    }
  }


  /**
  ** Records the end of the hand.
  */
  public static void handFinished()
  {
    instance.iHandFinished();
  }


  /**
  ** Records the end of the hand.
  */
  private void iHandFinished()
  {
    int betValue = 0;
    Integer betPlaced = null;
    Integer winningsPay = null;
    int numberOfBets = 0;
    int numberOfWinnings = 0;
    int biggestBet = 0;
    int biggestWin = 0;

    for (int inc = 0; inc < players.length; inc++)
    {
      numberOfBets = bets[inc].size();
      for (int bet = 0; bet < numberOfBets; bet++)
      {
        betPlaced = (Integer)bets[inc].elementAt(bet);
        betValue = betPlaced.intValue();
        betTotals[inc] = betTotals[inc] + betValue;
        if (betValue > highBets[inc])
        {
          highBets[inc] = betValue;
        }
      }
      bets[inc] = null;
      numberOfWinnings = winnings[inc].size();
      for (int win = 0; win < numberOfWinnings; win++)
      {
        winningsPay = (Integer)winnings[inc].elementAt(win);
        winningsTotals[inc] = winningsTotals[inc] + winningsPay.intValue();
      }
      winnings[inc] = null;
    }
    winnings = null;

    for (int inc = 0; inc < players.length; inc++)
    {
      if (highBets[inc] > biggestBet)
      {
        biggestBet = highBets[inc];
        highestBetter = players[inc];
      }
      if (winningsTotals[inc] > biggestWin)
      {
        biggestWin = winningsTotals[inc];
        biggestWinner = players[inc];
      }
    }

    // If one of the "finished before" things is true, this hand was stolen
    if (finishedBeforeFlop || finishedBeforeTurn || finishedBeforeRiver)
    {
      handWasStolen = true;
    }
  }


  /**
  ** Dumps all statistics gathered about the hand.
  */
  public static void dump()
  {
    instance.dumpStatistics();
  }


  /**
  ** Dumps all statistics gathered about the hand.
  */
  private void dumpStatistics()
  {
    System.out.println("Hand profile:");
    System.out.println("  Pot value =            "+potValue);
    System.out.println("  Small Blind =          "+smallBlind);
    System.out.println("  Big Blind =            "+bigBlind);
    System.out.println("  Finished before flop?  "+finishedBeforeFlop);
    System.out.println("  Finished before turn?  "+finishedBeforeTurn);
    System.out.println("  Finished before river? "+finishedBeforeRiver);
    System.out.println("  Finished before show?  "+finishedBeforeShow);
    System.out.println("  Hand was stolen?       "+handWasStolen);
    System.out.println("  Highest better:        "+highestBetter.name);
    System.out.println("  Biggest winner:        "+biggestWinner.name);
    for (int inc = 0; inc < players.length; inc++)
    {
      if (playedHand[inc])
      {
        System.out.println("  "+players[inc].name);
        System.out.println("  Hand ("+handValue[inc]+") "+
                           handDescription[inc]);
        System.out.println("    Folded?      "+folded[inc]);
        System.out.println("    Total bets:  "+betTotals[inc]);
        System.out.println("    Highest bet: "+highBets[inc]);
        System.out.println("    Raise count: "+raiseCount[inc]);
        System.out.println("    Raise total: "+raiseTotal[inc]);
        System.out.println("    Won:         "+winningsTotals[inc]);
      }
    }
  }


  /**
  * Records when a player takes a betting action.  Pass in a value
  * of -1 for dollars for a fold.
  */
  public static void playerBet(Player player, int dollars, int call)
  {
    instance.iPlayerBet(player, dollars, call);
  }


  /**
  * Records when a player takes a betting action.  Pass in a value
  * of -1 for dollars for a fold.
  */
  private void iPlayerBet(Player player, int dollars, int call)
  {
    int playerNumber = -1;

    for (int inc = 0; inc < players.length; inc++)
    {
      if (players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    playedHand[playerNumber] = true;

    // If folding, just mark it down if we haven't yet gotten the flop
    if (dollars == -1)
    {
      if (finishedBeforeFlop)
      {
        folded[playerNumber] = true;
      }
    }
    else
    {
      // If this is a raise, adjust the raise count and raise total
      if (dollars > call)
      {
        raiseCount[playerNumber] = raiseCount[playerNumber] + 1;
        raiseTotal[playerNumber] = raiseTotal[playerNumber] + dollars;
      }
      // Adjust the bet total and pot
      bets[playerNumber].add(new Integer(dollars));
      potValue += dollars;
    }
  }


  /**
  ** Records when the player wins money.
  */
  public static void playerWon(Player player, int dollars)
  {
    instance.iPlayerWon(player, dollars);
  }


  /**
  ** Records when the player wins money.
  */
  private void iPlayerWon(Player player, int dollars)
  {
    int playerNumber = -1;

    for (int inc = 0; inc < players.length; inc++)
    {
      if (players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }
    winnings[playerNumber].add(new Integer(dollars));
  }


  /**
  ** Returns the pot value.
  */
  public static int getPotValue()
  {
    return instance.potValue;
  }


  /**
  ** Returns the small blind value
  */
  public static int getSmallBlind()
  {
    return instance.smallBlind;
  }


  /**
  ** Returns the big blind value
  */
  public static int getBigBlind()
  {
    return instance.bigBlind;
  }


  /**
  ** Returns whether or not the hand finished before the flop was dealt.
  */
  public static boolean finishedBeforeFlop()
  {
    return instance.finishedBeforeFlop;
  }


  /**
  ** Returns whether or not the hand finished before the turn was dealt.
  */
  public static boolean finishedBeforeTurn()
  {
    return instance.finishedBeforeTurn;
  }


  /**
  ** Returns whether or not the hand finished before the river was dealt.
  */
  public static boolean finishedBeforeRiver()
  {
    return instance.finishedBeforeRiver;
  }


  /**
  ** Returns whether or not the hand finished before the show down.
  */
  public static boolean finishedBeforeShow()
  {
    return instance.finishedBeforeShow;
  }


  /**
  ** Returns true if the hand was stolen -- that is whether
  ** the hand finished before the river was dealt.
  */
  public static boolean handWasStolen()
  {
    return instance.handWasStolen;
  }


  /**
  ** Returns the player who placed the highest bet.
  */
  public static Player getHighestBetter()
  {
    return instance.highestBetter;
  }


  /**
  ** Returns the player who won the biggest tally.
  */
  public static Player getBiggestWinner()
  {
    return instance.biggestWinner;
  }


  /**
  ** Returns the number of times a player raised during the hand.
  */
  public static int getRaiseCount(Player player)
  {
    int playerNumber = 0;

    for (int inc = 0; inc < instance.players.length; inc++)
    {
      if (instance.players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    return instance.raiseCount[playerNumber];
  }


  /**
  ** Returns the total amount a player raised during the hand.
  */
  public static int getRaiseTotal(Player player)
  {
    int playerNumber = 0;

    for (int inc = 0; inc < instance.players.length; inc++)
    {
      if (instance.players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    return instance.raiseTotal[playerNumber];
  }


  /**
  ** Returns the player's hand type
  */
  public static int getHandValue(Player player)
  {
    int playerNumber = 0;

    for (int inc = 0; inc < instance.players.length; inc++)
    {
      if (instance.players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    return instance.handValue[playerNumber];
  }


  /**
  ** Returns true if the player folded.
  */
  public static boolean playerFolded(Player player)
  {
    int playerNumber = 0;

    for (int inc = 0; inc < instance.players.length; inc++)
    {
      if (instance.players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    return instance.folded[playerNumber];
  }


  /**
  ** Returns the player's hand description
  */
  public static String getHandDescription(Player player)
  {
    int playerNumber = 0;

    for (int inc = 0; inc < instance.players.length; inc++)
    {
      if (instance.players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    return instance.handDescription[playerNumber];
  }


  /**
  ** Returns a player's total bet.
  */
  public static int getTotalBet(Player player)
  {
    int playerNumber = 0;

    for (int inc = 0; inc < instance.players.length; inc++)
    {
      if (instance.players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    return instance.betTotals[playerNumber];
  }


  /**
  ** Returns a player's highest bet.
  */
  public static int getHighBet(Player player)
  {
    int playerNumber = 0;

    for (int inc = 0; inc < instance.players.length; inc++)
    {
      if (instance.players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    return instance.highBets[playerNumber];
  }


  /**
  ** Returns a player's total winnings.
  */
  public static int getTotalWon(Player player)
  {
    int playerNumber = 0;

    for (int inc = 0; inc < instance.players.length; inc++)
    {
      if (instance.players[inc] == player)
      {
        playerNumber = inc;
        break;
      }
    }

    return instance.winningsTotals[playerNumber];
  }
}
