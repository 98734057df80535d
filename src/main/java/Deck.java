/*
 * Builds 52 cards, or 54 with two jokers, as Card3D objects whose face images are named from a
 * rank letter and suit initial, and deals them from the end of the array downward. shuffle swaps
 * cards at random while animating each into a pile at the deck position, then resets the deal
 * index; getNextCard walks that index to zero and then marks the deck empty until the next
 * shuffle. reclaimCards, reclaimCard and the first shuffle use moveToDeck to slide a card in a few
 * raised steps onto the pile and turn it face down. Rank and suit constants index cardNames and
 * suitNames.
 */
import java.util.Vector;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public final class Deck {

  /**
   * Rank values equal their indexes in cardNames; JOKER is 0.
   */
  public static final int JOKER = 0;
  public static final int ACE = 1;
  public static final int TWO = 2;
  public static final int THREE = 3;
  public static final int FOUR = 4;
  public static final int FIVE = 5;
  public static final int SIX = 6;
  public static final int SEVEN = 7;
  public static final int EIGHT = 8;
  public static final int NINE = 9;
  public static final int TEN = 10;
  public static final int JACK = 11;
  public static final int QUEEN = 12;
  public static final int KING = 13;

  public static final String [] cardNames = {"Joker", "Ace", "Two",
                                             "Three", "Four", "Five",
                                             "Six", "Seven", "Eight",
                                             "Nine", "Ten", "Jack",
                                             "Queen", "King"};

  /**
   * Suit values index suitNames; NONE, with an empty name, is given only to jokers.
   */
  public static final int NONE = 0;
  public static final int CLUBS = 1;
  public static final int DIAMONDS = 2;
  public static final int HEARTS = 3;
  public static final int SPADES = 4;

  public static final String [] suitNames = {"", "Clubs",
                                             "Diamonds", "Hearts",
                                             "Spades"};

  /**
   * Set by every constructor call, so the most recently built Deck is the one getInstance returns.
   */
  private static Deck instance = null;

  protected Position position = new Position(0.0, -2.0, 0.0, 0.0, 180.0, 0.0, 1.0);
  protected Transform3D rotation = null;
  protected TransformGroup rotationGroup = null;

  private boolean usingJokers = false;

  private int cardCount = 0;
  private Card3D[] cards = null;

  /**
   * Array index of the next card to deal; dealing counts it down from the last index.
   */
  private int cardIndex = 0;
  private boolean moreCards = true;

  public Deck(boolean includeJokers) {

    instance = this;
    usingJokers = includeJokers;

    initialize();
    createCards();

  }

  /**
   * Creates a joker-free deck on first use if none has been constructed.
   */
  public static Deck getInstance() {

    if (instance == null) new Deck(false);

    return instance;

  }

  public TransformGroup getRotationGroup() {
    return rotationGroup;
  }

  public double getRotationAngle() {
    return position.rotationY;
  }

  public boolean hasMoreCards() {

    return moreCards;

  }

  public int getCardCount() {
    return cards.length;
  }

  /**
   * Dealing moves cardIndex down from the last index, so cardIndex + 1 cards are left until the
   * last one is dealt.
   */
  public int getRemainingCardCount() {
    return moreCards ? cardIndex + 1 : 0;
  }

  /**
   * Returns dealt cards in deck-array order, not in the order they were dealt.
   */
  public Card3D[] getDealtCards() {

    Vector dealtCards = new Vector();
    Card3D[] dealtCardArray = null;

    for (int inc = 0; inc < cards.length; inc++) {

      if (cards[inc].isDealt())
        dealtCards.add(cards[inc]);

    }

    dealtCardArray = new Card3D[dealtCards.size()];

    for (int inc = 0; inc < dealtCardArray.length; inc++)
      dealtCardArray[inc] = (Card3D)dealtCards.elementAt(inc);

    return dealtCardArray;

  }

  /**
   * Also read by moveToDeck, which stacks cards at 0.04 per index during the first shuffle and at
   * a flat 0.03 afterwards.
   */
  private boolean firstShuffle = true;

  public void shuffle() {

    Card3D holdCard = null;

    int randomIndex = 0;

    // On the first shuffle the cards are swapped once and each is animated into the pile;
    // firstShuffle is cleared only after those moves, so they use the spaced first-shuffle
    // heights.
    if (firstShuffle) {

      for (int inc = 0; inc < cards.length; inc++) {

        randomIndex = (int)(Math.random() * cards.length);
        holdCard = cards[inc];
        cards[inc] = cards[randomIndex];
        cards[randomIndex] = holdCard;

      }

      for (int inc = 0; inc < cards.length; inc++)
        moveToDeck(inc);

      firstShuffle = false;

    }

    SoundPlayer.play("Shuffle.snd");

    // Ten passes of random swaps, each swapped pair moved at once to a height of 0.04 times its
    // new index, so card 10 goes to 0.4.
    for (int times = 0; times < 10; times++) {

      for (int inc = 0; inc < cards.length; inc++) {

        randomIndex = (int)(Math.random() * cards.length);
        holdCard = cards[inc];
        cards[inc] = cards[randomIndex];
        cards[randomIndex] = holdCard;
        cards[inc].moveTo(this.position.locationX,
                          inc * 0.04d,
                          this.position.locationY);
        cards[randomIndex].moveTo(this.position.locationX,
                                  randomIndex * 0.04d,
                                  this.position.locationY);

      }  // for inc

    }

    // Final settle, one card per WAIT_TIME pause, to 0.03 per index.
    for (int inc = 0; inc < cards.length; inc++) {
      try { Thread.sleep(WAIT_TIME); }
      catch (Exception ex) {}
      cards[inc].moveTo(position.locationX, inc * 0.03d,
                               this.position.locationY);
    }

    // Makes the whole deck dealable again from the last index.
    moreCards = true;

    cardIndex = cards.length - 1;

  }

  /**
   * Pause in milliseconds between animation steps: 150 when Settings.isLaptop is set, otherwise
   * 45.
   */
  private final int WAIT_TIME = Settings.isLaptop ? 150 : 45;

  /**
   * Each increment is (start - end) / 5, as both branches give the same result, and four steps
   * subtract it while lifting the card 0.35 above its interpolated height; the final moveTo snaps
   * it onto the pile. For example, from X 6 to the deck's -14 the increment is 4 and the card
   * passes 2, -2, -6, -10 before landing at -14.
   */
  private void moveToDeck(int cardNumber) {

    Card3D theCard = cards[cardNumber];
    double z = 0d;
    double moves = 5.0d;

    double startX = theCard.position.locationX;
    double startY = theCard.position.locationY;
    double startZ = theCard.position.locationZ;
    double startRot = theCard.position.rotationY;
    double endX = this.position.locationX;
    double endY = this.position.locationY;
    double endZ = firstShuffle ? 0.04d * cardNumber
                          : .03d;
    double endRot = this.position.rotationY;
    double incrementX = 0.0d;
    double incrementY = 0.0d;
    double incrementZ = 0.0d;
    double incrementRot = 0.0d;
    double moveX = startX;
    double moveY = startY;
    double moveZ = startZ;
    double moveRot = startRot;

    if (startX > endX)
      incrementX = ((startX + 100d) - (endX + 100d)) / moves;
    else
      incrementX = ((startX - 100d) - (endX - 100d)) / moves;

    if (startY > endY)
      incrementY = ((startY + 100d) - (endY + 100d)) / moves;
    else
      incrementY = ((startY - 100d) - (endY - 100d)) / moves;

    if (startZ > endZ)
      incrementZ = ((startZ + 100d) - (endZ + 100d)) / moves;
    else
      incrementZ = ((startZ - 100d) - (endZ - 100d)) / moves;

    if (startRot == endRot)
      incrementRot = 0.0d;
    else
      if ((startRot + 1000d) < (endRot + 1000d))
        incrementRot = ((startRot + 1000d) - (endRot + 1000d)) / moves;
      else
        incrementRot = ((startRot + 1000d) - (endRot + 1000d)) / moves;

    z = theCard.position.locationZ + 1.5d;

    SoundPlayer.play("Flip.snd");

    for (int inc = 0; inc < moves - 1; inc++) {

      moveX -= incrementX;
      moveY -= incrementY;
      moveZ -= incrementZ;
      moveRot -= incrementRot;

      theCard.moveTo(moveX, moveZ + .35d, moveY, moveRot);
      try { Thread.sleep(WAIT_TIME); }
      catch (Exception ex) {}

    }

    theCard.moveTo(position.locationX, endZ, position.locationY, position.rotationY);
    theCard.flipDown();

  }

  /**
   * Deals the card at cardIndex and marks it dealt; once index 0 is dealt the index wraps to the
   * last card and hasMoreCards turns false.
   */
  public Card3D getNextCard() {

    Card3D card = cards[cardIndex--];

    card.setDealt(true);
    if (cardIndex < 0) {

      cardIndex = cardCount - 1;
      moreCards = false;

    }

    return card;

  }

  /**
   * Rebuilds each non-joker's face texture for the deck named in Settings.deck: "standard", in any
   * letter case, maps to images/, any other name to images/Decks/<name>/. For example, the Queen
   * of Hearts becomes QH.jpg in that folder.
   */
  protected void deckChanged() {

    String textureBase = null;
    String cardImageFileName = null;
    char suitLetter = 0;
    char cardLetter = 0;

    if (Settings.deck.toLowerCase().equals("standard"))
      textureBase = "images/";
    else
      textureBase = "images/Decks/" + Settings.deck + "/";

    for (int inc = 0; inc < cards.length; inc++) {

      int value = cards[inc].value;
      // Jokers keep their own images.
      if (value == JOKER) continue;
      suitLetter = suitNames[cards[inc].suit].charAt(0);

      if (value == ACE) cardLetter = 'A';
      else if (value == TEN) cardLetter = '0';
      else if (value == JACK) cardLetter = 'J';
      else if (value == QUEEN) cardLetter = 'Q';
      else if (value == KING) cardLetter = 'K';
      else cardLetter = Integer.toString(value).charAt(0);

      cardImageFileName = textureBase + cardLetter + suitLetter + ".jpg";

      cards[inc].changeTexture(cardImageFileName);

    }

  }

  /**
   * Turns each card face down, slides it onto the pile, then sets it at height 0.
   */
  protected void reclaimCards() {

    for (int inc = 0; inc < cards.length; inc++) {

      cards[inc].flipDown();
      moveToDeck(inc);
      cards[inc].moveTo(position.locationX, 0.0d, position.locationY);

    }

  }

  /**
   * Matches by reference, so only that exact Card3D instance is moved back.
   */
  public void reclaimCard(Card3D card) {

    for (int inc = 0; inc < cards.length; inc++) {

      if (cards[inc] == card) {

        cards[inc].flipDown();
        moveToDeck(inc);
        card.moveTo(position.locationX, 0.0d, position.locationY);

      }

    }

  }

  /**
   * Replaces the field's starting position, placing the deck at X -14, Y -2 with no rotation; the
   * translation puts locationZ on the vertical axis.
   */
  private void initialize() {

    position.rotationY = 0.0d;
    position.locationX = -14.0d;
    position.locationY = -2.0d;

    rotation = new Transform3D();
    rotation.rotY(Math.toRadians(position.rotationY));
    rotation.setTranslation(new Vector3d(position.locationX,
                                         position.locationZ,
                                         position.locationY));
    rotationGroup = new TransformGroup();
    rotationGroup.setTransform(rotation);

  }

  /**
   * Cards are stored suit by suit at index suit * 13 + (rank - 1), so the Seven of Hearts lands at
   * 2 * 13 + 6 = 32; suitNames is read at suit + 1 to skip the empty NONE entry. Each name is
   * shown through SplashBox with a 20 ms pause.
   */
  private void createCards() {

    String cardFileName = null;
    char suitLetter = 0;
    char cardLetter = 0;

    if (usingJokers) cardCount = 54;
    else cardCount = 52;

    cards = new Card3D[cardCount];

    for (int suit = 0; suit < 4; suit++) {

      suitLetter = suitNames[suit +1].charAt(0);

      for (int card = 0; card < 13; card++) {

        if (card + 1 == ACE) cardLetter = 'A';
        else if (card + 1 == TEN) cardLetter = '0';
        else if (card + 1 == JACK) cardLetter = 'J';
        else if (card + 1 == QUEEN) cardLetter = 'Q';
        else if (card + 1 == KING) cardLetter = 'K';
        else cardLetter = Integer.toString(card + 1).charAt(0);

        String deck = Settings.deck.trim();
        if (deck.toLowerCase().equals("standard"))
          cardFileName = "images/" + cardLetter + suitLetter + ".jpg";
        else
          cardFileName = "images/Decks/" + deck + "/" +
                         cardLetter + suitLetter + ".jpg";

        cards[(suit * 13) + card] = new Card3D(0d, 0.3d, 0d, 15.0d, cardFileName, card + 1, suit + 1);
        cards[(suit * 13) + card].cardName = cardNames[card + 1];
        cards[(suit * 13) + card].name = cardNames[card + 1] + " of " + suitNames[suit + 1];
        SplashBox.say(cards[(suit * 13) + card].name);
        try { Thread.sleep(20); }
        catch (Exception ex) {}

      }

    }

    // Jokers take the last two slots with their own images and NONE as suit.
    if (usingJokers) {

      cards[52] = new Card3D(0d, 0.3d, 0d, 9.0d, "images/R1.jpg", JOKER, NONE);
      cards[52].name = cardNames[JOKER];
      cards[53] = new Card3D(0d, 0.3d, 0d, 9.0d, "images/R2.jpg", JOKER, NONE);
      cards[53].name = cardNames[JOKER];

    }

    // Dealing starts from the last card.
    cardIndex = cards.length - 1;

  }

}
