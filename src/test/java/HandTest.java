import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.media.j3d.TransformGroup;

import org.junit.Test;

/**
 * Hand's ranking, on the Card3D cards the deck deals, and what a computer player and the deck make
 * of those cards.
 */
public class HandTest {

  /** A card from text such as "AS", "0H" or "7C": rank A 2-9 0 J Q K, suit C D H S. */
  private static Card3D card(String text) {
    int value = "A234567890JQK".indexOf(text.charAt(0)) + 1;
    int suit = "CDHS".indexOf(text.charAt(1)) + 1;
    Card3D card = new Card3D(0, 0, 0, 0, "images/" + text + ".jpg", value, suit);
    card.cardName = Deck.cardNames[value];
    return card;
  }

  private static Card3D[] cards(String cards) {
    String[] texts = cards.split(" ");
    Card3D[] hand = new Card3D[texts.length];
    for (int inc = 0; inc < texts.length; inc++) {
      hand[inc] = card(texts[inc]);
    }
    return hand;
  }

  private static Hand hand(String cards) {
    return new Hand(cards(cards));
  }

  @Test
  public void everyCategoryOutranksTheOneBelow() {
    String[] best = {
        "AS KS QS JS 0S 2D 3C",   // royal flush
        "9H 8H 7H 6H 5H AC AD",   // straight flush
        "4C 4D 4H 4S KD 2C 7H",   // four of a kind
        "3C 3D 3H 2S 2D 9C JH",   // full house
        "2D 7D 9D JD KD 3C 4H",   // flush
        "5C 6D 7H 8S 9C 2D KH",   // straight
        "AC AD AH 9S 7C 4D 2H",   // three of a kind
        "KC KD QH QS 7C 4D 2H",   // two pair
        "AC AD QH 9S 7C 4D 2H",   // pair
        "AC KD QH 9S 7C 4D 2H" }; // high card
    for (int inc = 1; inc < best.length; inc++) {
      assertTrue(best[inc - 1] + " beats " + best[inc],
          hand(best[inc - 1]).handValue > hand(best[inc]).handValue);
    }
    assertTrue(hand("AS KS QS JS 0S 2D 3C").hasRoyalFlush);
    assertTrue(hand("AS KS QS JS 0S 9S 3C").hasRoyalFlush);
  }

  @Test
  public void aceCountsHighAndLowInAStraight() {
    Hand broadway = hand("AC KD QH JS 0C 2D 3H");
    Hand wheel = hand("AC 2D 3H 4S 5C 9D JH");
    assertTrue(broadway.hasStraight);
    assertEquals("a straight, Ace high", broadway.handDescription);
    assertTrue(wheel.hasStraight);
    assertTrue(broadway.handValue > wheel.handValue);
    assertTrue(!hand("JC QD KH AS 2C 7D 8H").hasStraight);
    assertEquals("a straight, Five high", hand("AC 2D 3H 4S 5C QD KH").handDescription);
  }

  @Test
  public void higherPairsAndTripsWin() {
    assertTrue(hand("AC AD 2H 3S 7C 9D JH").handValue > hand("KC KD 2H 3S 7C 9D JH").handValue);
    assertEquals("two pair, Aces over Sixes", hand("6C 6D AH AS 2C 2D JH").handDescription);
    assertEquals("a full house, Kings over Queens", hand("KC KD KH QS QC 2D 2H").handDescription);
    assertEquals("a full house, Aces over Fives", hand("AC AD AH 5S 5C 5D 2H").handDescription);
    assertTrue(hand("2C 2D 2H 3S 3C").handValue > hand("AC AD KH KS QC").handValue);
  }

  @Test
  public void aComputerPlayerDiscountsWhatTheBoardShows() {
    Table.group = new TransformGroup();
    Player player = new Player(null);
    player.cards = cards("7C 9D");
    Card3D[] house = cards("KC KD 2H 4S JC");

    // The pair of Kings is the board's: only the Nine in the pocket counts.
    player.forceCheck(new Card3D[] {house[0], house[1], house[2], null, null});
    assertEquals(18, player.handPercentage);
    player.forceCheck(new Card3D[] {house[0], house[1], house[2], house[3], null});
    assertEquals(9, player.handPercentage);
  }

  @Test
  public void aDeckWithJokersTakesANewDeck() {
    Settings.deck = "Blue";
    new Deck(true).deckChanged();
  }
}
