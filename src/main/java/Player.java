/*
 * Models one seat at an eight-seat poker table, both as 3D scene objects and as a betting agent.
 * Construction takes the next seat index from Table, places the seat and its card, chip and bet
 * anchors by that index, builds the scene group, and adds the player to a shared static list. Each
 * getBet call first turns the pocket cards plus the dealt house cards into a strength score,
 * handPercentage, then either asks the HumanPlayer or runs the computer logic, which mixes that
 * score with randomness and an aggression figure. handFinished, run after each hand, updates
 * per-opponent statistics from HandProfile, and those statistics feed that aggression figure. The
 * deal, show, hide and discard animations pause with Thread.sleep, so they block the calling
 * thread.
 */
import java.util.Vector;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

/**
 *  A player seated at the table, controlled either by a HumanPlayer or by the built-in betting logic.
 */
public final class Player
{
  /**
   * One of BUSTED, PLAYING or FOLDED. It is public because other players' betting logic reads it
   * to count only opponents still in the hand.
   */
  public int status = PLAYING;
  
  /**
   * Status codes stored in status. PLAYING is also the value handReset restores.
   */
  public final static int BUSTED = 0;
  public final static int PLAYING = 1;
  public final static int FOLDED = 2;
  
  // player name
  private static String[] names = { Settings.playerName, 	//local player is always first
                                     Settings.player1Name,
                                     Settings.player2Name,
                                     Settings.player3Name,
                                     Settings.player4Name,
                                     Settings.player5Name,
                                     Settings.player6Name,
                                     Settings.player7Name,
                                };
  
  /**
   * Every constructed Player is appended here in construction order. populateOtherPlayers and
   * settingsChanged read it by index and cast each raw element back to Player.
   */
  private static Vector allPlayers = new Vector();
  
  //Player data
  protected Position position = new Position(0, 0, 0, 0, 0, 0, 1);
  /**
   * Field initializers run before the constructor body, so the seat index is fixed before
   * initialize uses it. It indexes the eight-entry names array, and the switches in initialize and
   * the set*Positions methods only handle 0 to 7.
   */
  protected int tablePosition = Table.getNextSeat();
  /**
   * This is the default label. initialize replaces it with the HumanPlayer's name, and
   * settingsChanged replaces it when the configured name differs.
   */
  protected String name = names[tablePosition];
  
  /**
   * This placeholder is overwritten with chipStack.getValue() as soon as initialize builds the
   * chip stack.
   */
  protected int money = 1000;
  
  //Human control, null for computer players
  protected HumanPlayer humanPlayer = null;
  
  //Displays
  protected Transform3D rotation = null;
  /**
   * Carries the seat's rotation and translation. The name plate hangs under it, so it moves and
   * turns with the seat.
   */
  protected TransformGroup rotationGroup = null;
  /**
   * The root group returned by getBranchGroup. It is compiled at the end of initialize.
   */
  protected BranchGroup branchGroup = null;
  
  //Hand data
  protected Deck deck = Deck.getInstance();
  
  /**
   * Copied from the Hand built in getHandPercentage on every evaluation. It is refreshed by getBet
   * and forceCheck.
   */
  protected int handValue = 0;
  protected String handDescription = "";
  /**
   * True once showCards has flipped both cards. It lets showCards skip its sound on a repeat call,
   * and hide, discard and deal clear it.
   */
  protected boolean showingCards = false;
  protected NamePlate namePlate = null;
  
  /**
   * Recomputed on each computer bet as the mean aggressiveness of opponents still PLAYING. It
   * stays 0 until handFinished has created the statistics arrays.
   */
  protected int aggression = 0;
  
  /**
   * Slot 0 and slot 1 are placed per seat by setCardPositions and bound to the seat's position.
   */
  protected Position[] cardPositions = new Position[2];
  /**
   * Holds the two pocket cards. A slot is null until dealOne fills it, and discardCards nulls both
   * slots again.
   */
  protected Card3D[] cards = new Card3D[2];
  /**
   * The last community-card array passed to getBet or forceCheck. getHandPercentage replaces it
   * with a copy trimmed to the dealt cards.
   */
  protected Card3D[] houseCards = null;
  
  //Betting data
  protected Position[] chipPositions = new Position[5];
  /**
   * Created in initialize with this player. The seat's money is read from its value, and
   * checkStack inspects its first three chip columns.
   */
  protected ChipStack chipStack = null;
  
  /**
   * Five anchor positions about seven units in front of the seat, filled by setBetPositions.
   */
  protected Position[] betPositions = new Position[5];
  protected ChipStack betStack = null;
  
  //Compilers
  protected int handCount = 0;
  /**
   * Every other player, in allPlayers order. Each statistics array below uses the same index, so
   * entry i always describes otherPlayers[i].
   */
  protected Player[] otherPlayers = null;
  /**
   * These arrays stay null until the first handFinished or resetAttitude calls
   * populateOtherPlayers.
   */
  protected int[] wins = null;
  protected int[] folds = null;
  protected int[] averageBet = null;
  protected int[] averageHighBet = null;
  protected int[] averageRaise = null;
  protected int[] stolenHands = null;
  protected int[] aggressiveness = null;
  
  /**
   * humanPlayer is stored before initialize because initialize reads it to choose the name. The
   * player joins allPlayers only after its scene objects exist.
   */
  public Player(HumanPlayer humanPlayer)
  {
    this.humanPlayer = humanPlayer;
    
    initialize();
    
    allPlayers.add(this);
  }
    
  public ChipStack getChips() { return chipStack; }
  
  /**
   * Called once per finished hand. It walks every opponent, counts folds and wins, keeps running
   * averages of their bets, and raises or lowers each opponent's aggressiveness score from what
   * HandProfile reports. handleBetInternally later averages those scores.
   */
  public void handFinished(){
    
    boolean handWasStolen = HandProfile.handWasStolen();
    Player winner = HandProfile.getBiggestWinner();
    int bigBlind = HandProfile.getBigBlind();
    int highBet = 0;
    int totalBet = 0;
    int totalRaised = 0;
    int raiseCount = 0;
    // Declared once per call and never reset inside the loop, so it grows across opponents. An
    // opponent later in otherPlayers is calmed by the total built up for all earlier ones.
    int calming = 0;
    
    // Incremented before the averages so the divisor includes this hand and is never zero.
    handCount++;
    
    // The opponent list is a snapshot of allPlayers taken the first time a hand finishes. Players
    // created later are only picked up by resetAttitude.
    if(otherPlayers == null){
      populateOtherPlayers();
    }
    
    for(int inc = 0; inc < otherPlayers.length; inc++){
      
      if(HandProfile.playerFolded(otherPlayers[inc])){
        
        //record folds
        folds[inc]++;
        
        //turn aggressiveness on
        if(handCount > 2 && handCount / 2 < folds[inc]){
          // The count rises once a player has folded more than half of the hands, after the second
          // hand. For example, handCount 6 with 4 folds gives 6/2 = 3 < 4, so the count
          // increments.
          aggressiveness[inc]++;
        }
        
      }
      else{
        
        //record betting
        totalBet = HandProfile.getTotalBet(otherPlayers[inc]);
        // These four per-player figures for the hand drive both the running averages and the
        // aggression tests below.
        highBet = HandProfile.getHighBet(otherPlayers[inc]);
        totalRaised = HandProfile.getRaiseTotal(otherPlayers[inc]);
        raiseCount = HandProfile.getRaiseCount(otherPlayers[inc]);
        
        //build average complilations
        if(raiseCount > 0){ averageRaise[inc] = ((averageRaise[inc] * (handCount - 1)) + totalRaised / raiseCount) / handCount; }
        // Integer running mean: the old average is weighted by the earlier hand count and the new
        // value is added. For example, an average of 40 with handCount 3 and a high bet of 100
        // gives (40*2+100)/3 = 60. The raise average above is only updated on hands with at least
        // one raise.
        averageHighBet[inc] = ((averageHighBet[inc] * (handCount - 1)) + highBet) / handCount;
        averageBet[inc] = ((averageBet[inc] * (handCount - 1)) + totalBet) / handCount;
        
        //turn aggression down if no one is aggressive
        if(raiseCount > 2 && highBet > bigBlind * 3){ aggressiveness[inc] += 20; } else { calming += 3; }
        // Each of the four tests either adds to aggressiveness or adds to calming. With a big
        // blind of 20, two raises and a total bet of 250 pass this test (250 > 200) for +15. Three
        // or fewer raises fail the next test, adding 2 to calming.
        if(raiseCount > 1 && totalBet > bigBlind * 10){ aggressiveness[inc] += 15; } else { calming += 3; }
        if(raiseCount > 3){ aggressiveness[inc] += 10; } else { calming += 2; }
        if(raiseCount > 0 && totalRaised / raiseCount > bigBlind * 3){ aggressiveness[inc] += 10; } else { calming += 2; }
        
        //raise aggression if someone wins too much, otherwise calm down
        if(winner == otherPlayers[inc]){ 
          
          // Non-winners take the else branch below: their score drops by the accumulated calming,
          // is floored at 0, and calming grows by 3 more for the next opponent.
          wins[inc]++;
          // A winner is penalised for winning more than an even share of the hands. With 10 hands
          // and 7 opponents the share is 10/7 = 1, so a second win adds 10.
          if(wins[inc] > handCount / otherPlayers.length){
            aggressiveness[inc] += 10;
          }
          
          //turn aggressiveness way up
          if(handWasStolen){
            // A stolen pot adds 30. The stage checks below add further points, and several can
            // apply together.
            aggressiveness[inc] += 30;
            
            stolenHands[inc]++;
            if(HandProfile.finishedBeforeFlop()){ aggressiveness[inc] += 25; }
            if(HandProfile.finishedBeforeTurn()){ aggressiveness[inc] += 10; }
            if(HandProfile.finishedBeforeRiver()){ aggressiveness[inc] += 1; }
            if(HandProfile.finishedBeforeShow()){ aggressiveness[inc] += 1; }
            
          }
        }
        else{ aggressiveness[inc] -= calming; if(aggressiveness[inc] < 0){ aggressiveness[inc] = 0; } calming += 3; }
     
      }
    }
    
  }
  /**
   * Rebuilds every statistics array with one slot per other player and zeroes them. The player is
   * already in allPlayers, so excluding this player fills exactly playerCount - 1 slots. With a
   * single player the arrays are empty.
   */
  private void populateOtherPlayers(){
    
    int playerCount = allPlayers.size();
    int otherPlayerCount = 0;
    Player player = null;
    otherPlayers = new Player[playerCount - 1];
    wins = new int[playerCount - 1];
    folds = new int[playerCount - 1];
    averageBet = new int[playerCount - 1];
    averageHighBet = new int[playerCount - 1];
    averageRaise = new int[playerCount - 1];
    stolenHands = new int[playerCount - 1];
    aggressiveness = new int[playerCount - 1];
    
    for(int inc = 0; inc < playerCount; inc++){
      
      // Copies in allPlayers order, skipping this player, so indices line up across otherPlayers
      // and all the statistics arrays.
      player = (Player)(allPlayers.elementAt(inc));
      if(player != this){
        
        otherPlayers[otherPlayerCount] = player;
        wins[otherPlayerCount] = 0;
        folds[otherPlayerCount] = 0;
        averageBet[otherPlayerCount] = 0;
        averageHighBet[otherPlayerCount] = 0;
        averageRaise[otherPlayerCount] = 0;
        stolenHands[otherPlayerCount] = 0;
        aggressiveness[otherPlayerCount] = 0;
        otherPlayerCount++;
      }
      
    }
    
  }
  
  /**
   * Flips the pocket cards face up one after the other, pausing 200 ms and then 300 ms. The sound
   * only plays when the cards were not already showing.
   */
  public void showCards(){
    
    if(cards == null || cards[0] == null || cards[1] == null){
      return;
    }
    
    if(showingCards == false){
      SoundPlayer.play("Show.snd");
    }
    cards[0].flipUp();
    try{ Thread.sleep(200); }catch(Exception ex){}
    
    if(showingCards == false){
      SoundPlayer.play("Show.snd");
    }
    cards[1].flipUp();
    try{ Thread.sleep(300); }catch(Exception ex){}
    
    showingCards = true;
  }
  
  public boolean isShowing(){ return showingCards; }
  
  /**
   * Does nothing when no card has been dealt into slot 0.
   */
  public void hideCards(){
    
    if(cards[0] != null){
      hideCardsIfNotFolded();
    }
  }
  
  private void hideCardsIfNotFolded(){
    
    // Computes where each card slides when turned back down: one third of the way toward the other
    // card on each axis. For example, x of 2.5 and -2.5 gives diffX 5, so card 0 moves to 0.833
    // and card 1 to -0.833.
    boolean XPlus = cards[0].position.locationX > cards[1].position.locationX;
    boolean YPlus = cards[0].position.locationY > cards[1].position.locationY;
    
    double diffX = XPlus ? cards[0].position.locationX - cards[1].position.locationX : cards[1].position.locationX - cards[0].position.locationX;
    double diffY = YPlus ? cards[0].position.locationY - cards[1].position.locationY : cards[1].position.locationY - cards[0].position.locationY;
    double move1X = XPlus ? cards[0].position.locationX - diffX / 3 : cards[0].position.locationX + diffX / 3;
    double move1Y = YPlus ? cards[0].position.locationY - diffY / 3 : cards[0].position.locationY + diffY / 3;
    double move2X = XPlus ? cards[1].position.locationX + diffX / 3 : cards[1].position.locationX - diffX / 3;
    double move2Y = YPlus ? cards[1].position.locationY + diffY / 3 : cards[1].position.locationY - diffY / 3;
    
    if(cards == null || cards[0] == null || cards[1] == null){
      return;
    }
    
    // The middle moveTo argument is the height: card 1 sits at 0.06 above card 0 at 0.03, so the
    // two cards overlap neatly.
    SoundPlayer.play("Show.snd");
    cards[0].flipDown();
    cards[0].moveTo(move1X, 0.03, move1Y);
    try{ Thread.sleep(350); }catch(Exception ex){}
    
    SoundPlayer.play("Show.snd");
    cards[1].flipDown();
    cards[1].moveTo(move2X, 0.06, move2Y);
    
    showingCards = false;
    
  }
  
  /**
   * Flips both cards down, then hands them back to the deck through reclaimCard, with pauses
   * between steps so each move is visible. The slots are then cleared so dealOne() starts again at
   * slot 0.
   */
  public void discardCards(){
    
    if(cards != null && cards[0] != null && cards[1] != null){
      
      cards[0].flipDown();
      try{ Thread.sleep(200); }catch(Exception ex){}
      cards[1].flipDown();
      try{ Thread.sleep(200); }catch(Exception ex){}
      
      deck.reclaimCard(cards[0]);
      try{ Thread.sleep(200); }catch(Exception ex){}
      deck.reclaimCard(cards[1]);
      try{ Thread.sleep(125); }catch(Exception ex){}
      
    }
    
    cards[0] = null;
    cards[1] = null;
    showingCards = false;
  }
  
  /**
   * Puts this seat back to the start of a game: playing, no cards, the starting stack and a lit
   * name plate.
   */
  public void handReset(){
    
    status = PLAYING;
    // The cards are returned before the chips are reset. money is then re-read from the stack so
    // the two agree.
    discardCards();
    chipStack.cashOut();
    chipStack.restoreInitialChips();
    money = chipStack.getValue();
    namePlate.nameChanged();
  }
  
  /**
   * Updates houseCards, handValue and handDescription for the current board without asking for a
   * bet.
   */
  public void forceCheck(Card3D[] houseCards){
    
    this.houseCards = houseCards;
    evaluateHand(houseCards);
    
  }
  
  /**
   * Evaluates the hand before either branch so handValue and handPercentage are current for the
   * human or computer decision. The chip stack is then topped up. The computer path leaves the
   * result at -1 in its two declining branches.
   */
  public int getBet(int pot, Card3D[] houseCards, int callValue, int minBet, int maxBet){
    
    int bet = -1;
    
    this.houseCards = houseCards;
    
    evaluateHand(houseCards);
    
    if(humanPlayer != null) bet = humanPlayer.getBet(pot, houseCards, callValue, minBet, maxBet);
    else bet = handleBetInternally(pot, houseCards, callValue, minBet, maxBet);
    
    checkStack();
    
    return bet;
  }
  
  /**
   * Set after a computer raise. On the next decision it forces a plain call unless aggression is
   * above 10, so the computer does not raise twice in a row against a calm table.
   */
  private boolean raisedLastTime = false;
  
  /**
   * Computer betting. The strength score is adjusted for fewer opponents and table aggression. A
   * ladder of call-size thresholds then chooses between returning -1, returning 0, calling or
   * raising, and a sleep imitates thinking time. handPercentage is changed in place here, but
   * getBet always recomputes it first.
   */
  private int handleBetInternally(int pot, Card3D[] houseCards, int callValue, int minBet, int maxBet){
    
    // With 3 active players this is 5, and that 5 is added to handPercentage below.
    int fewerPlayers = 8 - Game.activePlayers;
    int bet = -1;
    int call = (int)(Math.random() * 60);
    // A random extra of 1 to 10 added to a raise.
    int raiseEyebrow = (int)(Math.random() * 10) + 1;
    int raise = 0;
    int aggressiveCall = 0;
    
    if(callValue < 0) System.out.println(name + ": The house said I can bet negative... call is " + callValue);
    
    // Sums the scores of opponents still PLAYING and divides by the active count. The > 0 check
    // avoids dividing by zero. The sum stays 0 before the first handFinished.
    aggression = 0;
    
    if(otherPlayers != null){
      for(int inc = 0; inc < otherPlayers.length; inc++){
        if(otherPlayers[inc].status == PLAYING) aggression += aggressiveness[inc];
      }
      if(Game.activePlayers > 0) aggression /= Game.activePlayers;
    }
    
    handPercentage += fewerPlayers;
    
    // A random 0 to 29 plus strength plus aggression. Anything at or below 40 means call instead
    // of raise.
    raise = (int)(Math.random() * 30) + handPercentage + aggression;
    
    // With no money the result is 0. The next branch leaves bet at -1 when the call is too big for
    // the hand, and larger calls demand a stronger score. For example, a score of 11 facing 25
    // fails the callValue > 20 step (11 < 12), while 12 passes every step.
    if(money == 0){ bet = 0; }
    else if((isBeforeFlop && aggression > 10 && handPercentage < 20 && callValue > 9) || (callValue > 1 && handPercentage < 10) ||
       (callValue > 10 && handPercentage < 11) ||
       (callValue > 20 && handPercentage < 12) ||
       (callValue > 35 && handPercentage < 13) ||
       (callValue > 50 && handPercentage < 14) ||
       (callValue > 70 && handPercentage < 15) ||
       (callValue > 90 && handPercentage < 16) ||
       (callValue > 150 && aggression < 15 && handPercentage < 22)){ raisedLastTime = false; try{ Thread.sleep(250); }catch(Exception ex){} }
    else if(handPercentage <= 5 && callValue != 0 && money > Game.BIG_BLIND){ try{ Thread.sleep(500); }catch(Exception ex){} raisedLastTime = false; }
    else{
      
      // Aggression counts into the score a second time here, which enlarges the raise formula
      // below.
      handPercentage += aggression;
      
      // For example, a score of 20, aggression 5 and a random 10 give a raise of 35, which is 40
      // or less, so the call amount is bet, capped at the money on hand.
      if((raisedLastTime && aggression <= 10) || raise <= 40){ bet = callValue; if(bet > money){ bet = money; } raisedLastTime = false; }
      else{
        // For example, call 30, score 40, eyebrow 5 and aggression 8 give 30 + 10 + 10 + 5 + 8 + 1
        // = 64. The result is then raised to minBet and limited to money.
        bet = callValue + handPercentage / 4 + callValue / 3 + raiseEyebrow + aggression + 1;
        if(bet < minBet){ bet = minBet; }
        if(bet > money){ bet = money; }
        raisedLastTime = true;
      }
      
      // If a bet would leave less than a big blind behind, the whole stack goes in. This applies
      // to both calls and raises.
      if(money - bet < Game.BIG_BLIND){ bet = money; }
      
      // Stronger hands take longer: a score of 40 waits 700 ms.
      try{ Thread.sleep(500 + handPercentage * 5); }catch(Exception ex){}
    }
    
    // The table limit applies last. The -1 result is below any cap and passes through unchanged.
    if(bet > maxBet){
      bet = maxBet;
    }
        
    return bet;
  }
  
  /**
   * Set by evaluateHand from the number of house cards dealt. Of these three, handleBetInternally
   * reads only isBeforeFlop.
   */
  private boolean isBeforeFlop = true;
  private boolean isBeforeTurn = true;
  private boolean isBeforeRiver = true;
  
  /**
   * Counts non-null house cards and sets the stage flags. Counts of 1 or 2 match no case and leave
   * the flags as they were. It builds pocket plus board cards and scores them. The copy takes the
   * first houseCardCount entries, so it assumes the dealt cards fill the front of the array.
   */
  private void evaluateHand(Card3D[] houseCards){
    
    Card3D[] wholeHand = null;
    int houseCardCount = 0;
    
    for(int inc = 0; inc < houseCards.length; inc++){
      if(houseCards[inc] != null) houseCardCount++;
    }
    
    switch(houseCardCount){
      case 0: isBeforeFlop = true; isBeforeTurn = true; isBeforeRiver = true; break;
      case 3: isBeforeFlop = false; isBeforeTurn = true; isBeforeRiver = true; break;
      case 4: isBeforeFlop = false; isBeforeTurn = false; isBeforeRiver = true; break;
      case 5: isBeforeFlop = false; isBeforeTurn = false; isBeforeRiver = false; break;
    }
    
    wholeHand = new Card3D[houseCardCount + 2];
    wholeHand[0] = cards[0];
    wholeHand[1] = cards[1];
    for(int inc = 0; inc < houseCardCount; inc++){ wholeHand[inc + 2] = houseCards[inc]; }
    
    getHandPercentage(wholeHand);
  }
  
  /**
   * Package-visible strength score, rewritten on every evaluation and adjusted in place by
   * handleBetInternally.
   */
  int handPercentage = 0;
  
  /**
   * Scores the combined cards, the pocket pair alone, and the board alone. The combined score is
   * chosen by total card count. The board Hand then cuts the score back when the pocket cards add
   * nothing to what the board already shows.
   */
  private void getHandPercentage(Card3D[] allCards){
    
    Hand hand = new Hand(allCards);
    Hand pocketHand = new Hand(cards);
    Hand houseHand = null;
    
    if(houseCards != null){
      // Stops at the first null slot or at the end (the <= bound) and keeps only the dealt prefix.
      // It assigns the trimmed array back to the houseCards field. With no cards dealt, houseHand
      // stays null.
      for(int inc = 0; inc <= houseCards.length; inc++){
        if(inc == houseCards.length || houseCards[inc] == null){
          if(inc > 0){
            Card3D[] newHouseCards = new Card3D[inc];
            for(int hCard = 0; hCard < inc; hCard++){ newHouseCards[hCard] = houseCards[hCard]; }
            houseCards = newHouseCards;
            houseHand = new Hand(houseCards);
          }
          break;
        }
      }
    }
    
    handValue = hand.handValue;
    handDescription = hand.handDescription;
    
    // Scores by how many cards are known: 2 pre-flop, then 5, 6 or 7. Any other count leaves
    // handPercentage unchanged from the previous evaluation or betting call.
    switch(hand.cardCount){
      case 2:
        if(hand.hasPair){
          // Pocket pairs score 80 plus the card value, with aces at 95. A pair of value 10 gives
          // 90.
          if(allCards[0].isAce) handPercentage = 95;
          else handPercentage = 80 + allCards[0].value;
        }
        else{
          // Unpaired hands score the pocket high card times 9/5 (a 10 gives 18), or 80 with an
          // ace. Suited or consecutive cards add highCard.value/3, which is +3 for a 10.
          if(hand.highCard.isAce) handPercentage = 80;
          else handPercentage = (hand.getPocketHighCardValue() * 9 / 5);
          if(hand.mostInSuit() == 2) handPercentage += hand.highCard.value / 3;
          else if(hand.mostConsecutive() == 2) handPercentage += hand.highCard.value / 3;
        }
        break;
      // After the flop, each made-hand tier starts above the one below it: straight flush from 85,
      // straight from 72, flush from 67, quads from 54, full house from 40, trips from 27, two
      // pair from 14, one pair from 5. Aces get a fixed top figure, and a pocket pair adds 10.
      case 5:
        if(hand.hasRoyalFlush){ handPercentage = 100; }
        else if(hand.hasStraightFlush){
          if(hand.highCard.isAce) handPercentage = 99;
          else handPercentage = 85 + hand.highCard.value;
        } 
        else if(hand.hasStraight){
          if(hand.highCard.isAce) handPercentage = 85;
          else handPercentage = 72 + hand.highCard.value;
        } 
        else if(hand.hasFlush){
          if(hand.highCard.isAce) handPercentage = 80;
          else handPercentage = 67 + hand.highCard.value;
        } 
        else if(hand.hasFourOfAKind){
          if(hand.fourOfAKind[0].isAce) handPercentage = 67;
          else handPercentage = 54 + hand.fourOfAKind[0].value;
        } 
        else if(hand.hasFullHouse){
          if(hand.threeOfAKind[0].isAce) handPercentage = 53;
          else handPercentage = 40 + hand.threeOfAKind[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasThreeOfAKind){
          if(hand.threeOfAKind[0].isAce) handPercentage = 40;
          else handPercentage = 27 + hand.threeOfAKind[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasTwoPair){
          if(hand.pair1[0].isAce) handPercentage = 27;
          else handPercentage = 14 + hand.pair1[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasPair){
          if(hand.pair1[0].isAce) handPercentage = 20;
          else handPercentage = 5 + hand.pair1[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.mostInSuit() == 4){
          handPercentage = hand.highCard.value * 3 / 2;
        }
        else if(hand.mostConsecutive() == 4){
          handPercentage = hand.highCard.value * 5 / 3;
        }
        else handPercentage = hand.getPocketHighCardValue() * 4 / 5;
        break;
      // Same tiers as five cards, but a lone pair scores lower (18 for aces, otherwise 3 plus
      // value). Draws and high cards shrink (7/5 and 3/5) because only one card is to come.
      case 6:
        if(hand.hasRoyalFlush){ handPercentage = 100; }
        else if(hand.hasStraightFlush){
          if(hand.highCard.isAce) handPercentage = 99;
          else handPercentage = 85 + hand.highCard.value;
        } 
        else if(hand.hasStraight){
          if(hand.highCard.isAce) handPercentage = 85;
          else handPercentage = 72 + hand.highCard.value;
        } 
        else if(hand.hasFlush){
          if(hand.highCard.isAce) handPercentage = 80;
          else handPercentage = 67 + hand.highCard.value;
        } 
        else if(hand.hasFourOfAKind){
          if(hand.fourOfAKind[0].isAce) handPercentage = 67;
          else handPercentage = 54 + hand.fourOfAKind[0].value;
        } 
        else if(hand.hasFullHouse){
          if(hand.threeOfAKind[0].isAce) handPercentage = 53;
          else handPercentage = 40 + hand.threeOfAKind[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasThreeOfAKind){
          if(hand.threeOfAKind[0].isAce) handPercentage = 40;
          else handPercentage = 27 + hand.threeOfAKind[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasTwoPair){
          if(hand.pair1[0].isAce) handPercentage = 27;
          else handPercentage = 14 + hand.pair1[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasPair){
          if(hand.pair1[0].isAce) handPercentage = 18;
          else handPercentage = 3 + hand.pair1[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.mostInSuit() == 4){
          handPercentage = hand.highCard.value * 7 / 5;
        }
        else if(hand.mostConsecutive() == 4){
          handPercentage = hand.highCard.value * 5 / 3;
        }
        else handPercentage = hand.getPocketHighCardValue() * 3 / 5;
        break;
      // On the river there are no draws left, so a pair drops to 16 or 2 plus value and high cards
      // score only 2/5 of the pocket high-card value.
      case 7:
        if(hand.hasRoyalFlush){ handPercentage = 100; }
        else if(hand.hasStraightFlush){
          if(hand.highCard.isAce) handPercentage = 99;
          else handPercentage = 85 + hand.highCard.value;
        } 
        else if(hand.hasStraight){
          if(hand.highCard.isAce) handPercentage = 85;
          else handPercentage = 72 + hand.highCard.value;
        } 
        else if(hand.hasFlush){
          if(hand.highCard.isAce) handPercentage = 80;
          else handPercentage = 67 + hand.highCard.value;
        } 
        else if(hand.hasFourOfAKind){
          if(hand.fourOfAKind[0].isAce) handPercentage = 67;
          else handPercentage = 54 + hand.fourOfAKind[0].value;
        } 
        else if(hand.hasFullHouse){
          if(hand.threeOfAKind[0].isAce) handPercentage = 53;
          else handPercentage = 40 + hand.threeOfAKind[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasThreeOfAKind){
          if(hand.threeOfAKind[0].isAce) handPercentage = 40;
          else handPercentage = 27 + hand.threeOfAKind[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasTwoPair){
          if(hand.pair1[0].isAce) handPercentage = 27;
          else handPercentage = 14 + hand.pair1[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else if(hand.hasPair){
          if(hand.pair1[0].isAce) handPercentage = 16;
          else handPercentage = 2 + hand.pair1[0].value;
          if(hand.hasPocketPair()) handPercentage += 10;
        }
        else handPercentage = hand.getPocketHighCardValue() * 2 / 5;
        break;
    }
    
    //reduce pair on board weight
    if(houseHand != null){
      // When the combined value equals the board's value, the pocket cards add nothing, so only
      // the pocket high card counts. For example, on a flop pair of 7s with 10-4 and no draw, the
      // score becomes 10 * 2 = 20.
      switch(houseHand.cardCount){
        case 3:
          //pair on board
          if(hand.handValue == houseHand.handValue && hand.mostConsecutive() < 4 && hand.mostInSuit() < 4){
            handPercentage = pocketHand.highCard.isAce ? 28 : pocketHand.highCard.value * 2;
          }
          break;
        case 4:
          //two pair on board
          if(hand.handValue == houseHand.handValue){
            // With four board cards, a tie with the board scores the plain pocket high-card value,
            // or 21 for an ace.
            handPercentage = pocketHand.highCard.isAce ? 21 : pocketHand.highCard.value;
          }
          break;
        case 5:
          //improvement not possible
          if(hand.handValue == houseHand.handValue){
            // On a full board, a tie with the board means the pocket cards play no part. A pocket
            // high card of 9 scores 9 * 2 / 3 = 6.
            handPercentage = pocketHand.highCard.isAce ? 10 : pocketHand.highCard.value * 2 / 3;
          }
      }
    }
    
  }
  
  /**
   * Only tops up the chip stack and returns the amount it was given. Nothing is deducted here.
   */
  public int blindBet(int betValue)
  {
    checkStack();
    
    return betValue;
  }
  
  /**
   * If any of the first three chip columns holds fewer than 5 chips, chipStack.change() is called
   * once and the loop stops. It assumes the stack has at least three columns.
   */
  private void checkStack()
  {
    for(int inc = 0; inc < 3; inc++)
    {
      if(chipStack.chips[inc].size() < 5)
      {
        chipStack.change();
        break;
      }
    }
  }
  
  public TransformGroup getRotationGroup(){ return rotationGroup; }
  
  public BranchGroup getBranchGroup(){ return branchGroup; }
  
  /**
   * Degrees, as set in initialize. initialize converts it with Math.toRadians when building the
   * transform.
   */
  public double getRotationAngle(){ return position.rotationY; }
  
  public void dealOne(){
    // Fills slot 0 first, then slot 1. A third call before discardCards replaces the card in slot
    // 1.
    if(cards[0] == null) dealOne(0); else dealOne(1);
  }
  
  /**
   * When Settings.isLaptop is set, both pauses are longer: 225 ms instead of 90 or 50.
   */
  private final int WAIT_TIME = Settings.isLaptop ? 225 : 90;
  private final int WAIT_DEAL_TIME = Settings.isLaptop ? 225 : 50;
  
  /**
   * Animates the next deck card to this seat's slot in seven steps: six interpolated moves with a
   * WAIT_DEAL_TIME pause each, then a snap to the exact slot. The card is then linked to this
   * player and flipped up only for a human player.
   */
  public void dealOne(int card){
    
    Card3D theCard = deck.getNextCard();
    double z = 0.0;
    double moves = 7.0;
    double startX = theCard.position.locationX;
    double startY = theCard.position.locationY;
    double startRot = theCard.position.rotationY;
    double endX = cardPositions[card].locationX;
    double endY = cardPositions[card].locationY;
    double endRot = cardPositions[card].rotationY;
    double incrementX = 0.0;
    double incrementY = 0.0;
    double incrementRot = 0.0;
    double moveX = startX;
    double moveY = startY;
    double moveRot = startRot;
    double incrementZ = 0.02;
    
    
    // In both branches the ±100 cancels, so the step is (start - end) / 7, and the loop subtracts
    // it. For example, moving x from 0 to 2.5 steps by -0.357, reaching 2.143 after six moves
    // before the final snap.
    if(startX + 100 > endX + 100){
      incrementX = ((startX + 100) - (endX  + 100)) / moves;
    }
    else incrementX = ((startX - 100) - (endX  - 100)) / moves;
    if(startY + 100 > endY + 100){
      incrementY = ((startY + 100) - (endY  + 100)) / moves;
    }
    else incrementY = ((startY - 100) - (endY  - 100)) / moves;
    
    if(startRot > endRot){
      incrementRot = (startRot - endRot) / moves;
    }
    else incrementRot = (startRot - endRot) / moves;
    
    showingCards = false;
    cards[card] = theCard;
    
    if(cards[card] == null){
      (new Exception("Deck dealt Player " + tablePosition + " a null card:")).printStackTrace();
    }
    // The card starts 1.5 above its current height and descends by z/7 per step. From height 0
    // that is 1.5 falling by 0.214 each step.
    z = cards[card].position.locationZ + 1.5d;
    incrementZ = (0 - z) / moves;
    
    SoundPlayer.play("Flip.snd");
    
    for(int inc = 0; inc < moves - 1; inc++)
    {
      moveX -= incrementX;
      moveY -= incrementY;
      moveRot -= incrementRot;
      
      cards[card].moveTo(moveX, z + incrementZ * inc, moveY, moveRot);
            
      try{
        Thread.sleep(WAIT_DEAL_TIME);
      }
      catch(Exception ex){}
    }
    // The final height is 0.03 for card 0 and 0.05 for card 1, so the second card rests on top of
    // the first.
    cards[card].moveTo(cardPositions[card].locationX, 0.03d + (0.02 * card), cardPositions[card].locationY, cardPositions[card].rotationY);
    cards[card].flipStagger();
          
    cards[card].player = this;
    
    // Only a human player's cards are turned face up after the deal.
    if(humanPlayer != null) cards[card].flipStaggerUp();
    
  }
  
  /**
   * Card slot offsets per seat index, expressed relative to the seat and then bound to its
   * position. Seats 0/1 and 4/5 share offsets, while the angled seats place the two cards
   * diagonally.
   */
  private void setCardPositions(){
    
    switch(tablePosition){
      case 0:
        cardPositions[0] = new Position(2.5, 4.0, 0.0, 0.0, -360.0, 0.0, 1);
        cardPositions[1] = new Position(-2.5, 4.0, 0.0, 0.0, -360.0, 0.0, 1);
        break;
      case 1:
        cardPositions[0] = new Position(2.5, 4.0, 0.0, 0.0, -360.0, 0.0, 1);
        cardPositions[1] = new Position(-2.5, 4.0, 0.0, 0.0, -360.0, 0.0, 1);
        break;
      case 2:
        cardPositions[0] = new Position(-1.25, 4.75, 0.0, 0.0, -360.0, 0.0, 1);
        cardPositions[1] = new Position(-4.75, 1.25, 0.0, 0.0, -360.0, 0.0, 1);
        break;
      case 3:
        cardPositions[0] = new Position(-4.75, -1.25, 0.0, 0.0, 0.0, 0.0, 1);
        cardPositions[1] = new Position(-1.25, -4.75, 0.0, 0.0, 0.0, 0.0, 1);
        break;
      case 4:
        cardPositions[0] = new Position(-2.5, -4.0, 0.0, 0.0, 0.0, 0.0, 1);
        cardPositions[1] = new Position(2.5, -4.0, 0.0, 0.0, 0.0, 0.0, 1);
        break; 
      case 5:
        cardPositions[0] = new Position(-2.5, -4.0, 0.0, 0.0, 0.0, 0.0, 1);
        cardPositions[1] = new Position(2.5, -4.0, 0.0, 0.0, 0.0, 0.0, 1);
        break;
      case 6:
        cardPositions[0] = new Position(1.25, -4.75, 0.0, 0.0, 0.0, 0.0, 1);
        cardPositions[1] = new Position(4.75, -1.25, 0.0, 0.0, 0.0, 0.0, 1);
        break;
      case 7:
        cardPositions[0] = new Position(4.75, 1.25, 0.0, 0.0, 0.0, 0.0, 1);
        cardPositions[1] = new Position(1.25, 4.75, 0.0, 0.0, 0.0, 0.0, 1);
        break;
    }
    
    cardPositions[0].joinPosition(position, true); cardPositions[1].joinPosition(position, true);
  }
  
  /**
   * Five chip column anchors spaced along a line through the seat centre. The line runs straight
   * for seats 0, 1, 4 and 5 and diagonally for the angled seats, with index 0 and index 4 at
   * opposite ends.
   */
  private void setChipPositions(){
    
    switch(tablePosition){
      case 0:
        chipPositions[4] = new Position(-3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[3] = new Position(-1.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[2] = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[1] = new Position(1.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[0] = new Position(3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 1:
        chipPositions[4] = new Position(-3.2, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[3] = new Position(-1.6, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[2] = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[1] = new Position(1.6, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[0] = new Position(3.2, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 2:
        chipPositions[4] = new Position(-2.2, -2.2, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[3] = new Position(-1.1, -1.1, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[2] = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[1] = new Position(1.1, 1.1, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[0] = new Position(2.2, 2.2, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 3:
        chipPositions[4] = new Position(2.2, -2.2, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[3] = new Position(1.1, -1.1, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[2] = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[1] = new Position(-1.1, 1.1, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[0] = new Position(-2.2, 2.2, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 4:
        chipPositions[4] = new Position(3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[3] = new Position(1.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[2] = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[1] = new Position(-1.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[0] = new Position(-3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break; 
      case 5:
        chipPositions[4] = new Position(3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[3] = new Position(1.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[2] = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[1] = new Position(-1.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[0] = new Position(-3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 6:
        chipPositions[4] = new Position(2.2, 2.2, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[3] = new Position(1.1, 1.1, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[2] = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[1] = new Position(-1.1, -1.1, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[0] = new Position(-2.2, -2.2, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 7:
        chipPositions[4] = new Position(-2.2, 2.2, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[3] = new Position(-1.1, 1.1, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[2] = new Position(0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[1] = new Position(1.1, -1.1, 0.0, 0.0, 0.0, 0.0, 0.1);
        chipPositions[0] = new Position(2.2, -2.2, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
    }
    
    chipPositions[4].joinPosition(position, true); chipPositions[3].joinPosition(position, true);
    chipPositions[2].joinPosition(position, true); chipPositions[1].joinPosition(position, true);
    chipPositions[0].joinPosition(position, true);
  }
  
  
  /**
   * Five bet anchors about seven units toward the table from the seat, again in a row or diagonal
   * depending on the seat index.
   */
  private void setBetPositions(){
    
    switch(tablePosition){
      case 0:
        betPositions[4] = new Position(-3.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[3] = new Position(-1.5, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[2] = new Position(0.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[1] = new Position(1.5, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[0] = new Position(3.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 1:
        betPositions[4] = new Position(-3.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[3] = new Position(-1.5, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[2] = new Position(0.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[1] = new Position(1.5, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[0] = new Position(3.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 2:
        betPositions[4] = new Position(-7.0, 3.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[3] = new Position(-6.0, 4.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[2] = new Position(-5.0, 5.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[1] = new Position(-4.0, 6.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[0] = new Position(-3.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 3:
        betPositions[4] = new Position(-3.0, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[3] = new Position(-4.0, -6.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[2] = new Position(-5.0, -5.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[1] = new Position(-6.0, -4.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[0] = new Position(-7.0, -3.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 4:
        betPositions[4] = new Position(3.0, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[3] = new Position(1.5, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[2] = new Position(0.0, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[1] = new Position(-1.5, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[0] = new Position(-3.0, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break; 
      case 5:
        betPositions[4] = new Position(3.0, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[3] = new Position(1.5, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[2] = new Position(0.0, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[1] = new Position(-1.5, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[0] = new Position(-3.0, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 6:
        betPositions[4] = new Position(7.0, -3.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[3] = new Position(6.0, -4.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[2] = new Position(5.0, -5.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[1] = new Position(4.0, -6.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[0] = new Position(3.0, -7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
      case 7:
        betPositions[4] = new Position(3.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[3] = new Position(4.0, 6.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[2] = new Position(5.0, 5.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[1] = new Position(6.0, 4.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        betPositions[0] = new Position(7.0, 3.0, 0.0, 0.0, 0.0, 0.0, 0.1);
        break;
    }
    
    betPositions[4].joinPosition(position, true); betPositions[3].joinPosition(position, true);
    betPositions[2].joinPosition(position, true); betPositions[1].joinPosition(position, true);
    betPositions[0].joinPosition(position, true);
  }
  
  /**
   * Clears all opponent statistics and rebuilds the opponent list from the current allPlayers,
   * including players added since the last snapshot.
   */
  protected void resetAttitude(){
  
    handCount = 0;
    
    populateOtherPlayers();
    
  }
  
  /**
   * Places the seat, then its anchors, then the chip stack, then the scene groups. The anchors
   * join the seat position, so the seat coordinates must be set first.
   */
  private void initialize(){
    
    if(humanPlayer != null) name = humanPlayer.getName();
    
    // The seats sit around a rectangle: 0 and 1 at y -16.5, 4 and 5 at y 16.5, 2 and 3 at x 27, 6
    // and 7 at x -27, each rotated to face the table.
    switch(tablePosition){
      case 0:
        position.rotationY = 0.0f;
        position.locationX = -9.0f;
        position.locationY = -16.5f;
        break;
      case 1:
        position.rotationY = 0.0f;
        position.locationX = 9.0f;
        position.locationY = -16.5f;
        break;
      case 2:
        position.rotationY = -45.0f;
        position.locationX = 27.0f;
        position.locationY = -11.0f;
        break;
      case 3:
        position.rotationY = -135.0f;
        position.locationX = 27.0f;
        position.locationY = 11.0f;
        break;
      case 4:
        position.rotationY = -180.0f;
        position.locationX = 9.0f;
        position.locationY = 16.5f;
        break;
      case 5:
        position.rotationY = -180.0f;
        position.locationX = -9.0f;
        position.locationY = 16.5f;
        break;
      case 6:
        position.rotationY = -225.0f;
        position.locationX = -27.0f;
        position.locationY = 11.0f;
        break;
      case 7:
        position.rotationY = -315.0f;
        position.locationX = -27.0f;
        position.locationY = -11.0f;
        break;
    }
      
    setCardPositions();
    
    setChipPositions();
    setBetPositions();
    
    chipStack = new ChipStack(this);
    money = chipStack.getValue();
    
    branchGroup = new BranchGroup();
    rotation = new Transform3D();
    
    // The seat's height above the table surface.
    position.locationZ = 0.2;
    
    // The table's 2D y coordinate becomes the Java 3D z axis, and the height goes on the y axis of
    // the translation.
    rotation.rotY(Math.toRadians(position.rotationY));
    rotation.setTranslation(new Vector3d(position.locationX, position.locationZ, position.locationY));
      
    rotationGroup = new TransformGroup();
    
    //scene graph capability bits
    rotationGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
    rotationGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
    rotationGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
    // Java 3D only allows these capabilities to be set before the group is compiled or goes live.
    // They let the seat's transform and children change at runtime.
    rotationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
    rotationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
      
    rotationGroup.setTransform(rotation);
      
    // The chip stack is added straight to the table group, not under rotationGroup, so it does not
    // turn with the seat.
    Table.group.addChild(chipStack.getBranchGroup());
      
    namePlate = new NamePlate(this);
    namePlate.joinGroup(rotationGroup);
      
    branchGroup.addChild(rotationGroup);
    
    // Compilation is the last step because capability bits can no longer be set after it.
    branchGroup.compile();
  }
  
  /**
   * Re-applies configured names by index in allPlayers (construction order), not by seat. Only
   * names that actually changed refresh their name plate. A human player's own name is replaced if
   * it differs from Settings.playerName, and players past index 7 are left alone.
   */
  public static void settingsChanged(){
    
    Player player = null;
    
    for(int inc = 0; inc < allPlayers.size(); inc++){
      
      player = (Player)(allPlayers.elementAt(inc));
      
      switch(inc){
        case 0: if(!Settings.playerName.equals(player.name)){ player.name = Settings.playerName; player.namePlate.nameChanged(); } break;
        case 1: if(!Settings.player1Name.equals(player.name)){ player.name = Settings.player1Name; player.namePlate.nameChanged(); } break;
        case 2: if(!Settings.player2Name.equals(player.name)){ player.name = Settings.player2Name; player.namePlate.nameChanged(); } break;
        case 3: if(!Settings.player3Name.equals(player.name)){ player.name = Settings.player3Name; player.namePlate.nameChanged(); } break;
        case 4: if(!Settings.player4Name.equals(player.name)){ player.name = Settings.player4Name; player.namePlate.nameChanged(); } break;
        case 5: if(!Settings.player5Name.equals(player.name)){ player.name = Settings.player5Name; player.namePlate.nameChanged(); } break;
        case 6: if(!Settings.player6Name.equals(player.name)){ player.name = Settings.player6Name; player.namePlate.nameChanged(); } break;
        case 7: if(!Settings.player7Name.equals(player.name)){ player.name = Settings.player7Name; player.namePlate.nameChanged(); } break;
      }
      
    }
    
  }
  
}
