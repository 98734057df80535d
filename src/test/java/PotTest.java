/*
 * Checks how Pot divides the bets of three players into a main pot and side pots, and how getSplit
 * gives each pot to the best hand that may win it. The players are created once for the class, and
 * each test resets their money, status and hand value with arrange before betting. Bets go through
 * bet, which tells the pot first and then takes the money from the player.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.media.j3d.TransformGroup;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pot's split of the main pot and the side pots, as Game pays them.
 */
public class PotTest {

  /**
   * Shared by all tests; each test calls arrange first, so no money or status carries over from an
   * earlier test.
   */
  private static Player[] players = new Player[3];

  @BeforeClass
  public static void seatPlayers() {
    // Table.group is given a group before any Player is made.
    Table.group = new TransformGroup();
    for (int inc = 0; inc < players.length; inc++) {
      players[inc] = new Player(null);
    }
  }

  /** Sets each player's money, playing status and hand value. */
  private static void arrange(int[] money, int[] handValues) {
    for (int inc = 0; inc < players.length; inc++) {
      players[inc].money = money[inc];
      players[inc].status = Player.PLAYING;
      players[inc].handValue = handValues[inc];
    }
  }

  /** Bets as GamePanel does: the pot hears of the bet before the money leaves the player. */
  private static void bet(Pot pot, int player, int dollars) {
    pot.playerBet(players[player], dollars);
    players[player].money -= dollars;
  }

  @Test
  public void anAllInPlayerWinsOnlyWhatOthersCouldMatch() {
    // Player 0 has only 50 but the best hand (400). 50 from each of three players makes the 150
    // main pot, and the other 50 from players 1 and 2 makes the 100 side pot, which player 2 wins
    // with 200 over 100.
    arrange(new int[] {50, 500, 500}, new int[] {400, 100, 200});
    Pot pot = new Pot(null, players);
    bet(pot, 0, 50);
    bet(pot, 1, 100);
    bet(pot, 2, 100);

    Pot side = pot.getSidePot();
    assertEquals(150, pot.getPotValue());
    assertEquals(100, side.getPotValue());
    assertEquals(250, pot.getTotalPots());
    assertArrayEquals(new int[] {150, 0, 0}, pot.getSplit(players));
    assertArrayEquals(new int[] {0, 0, 100}, side.getSplit(players));
  }

  @Test
  public void tiedHandsShareThePotAndFoldedPlayersGetNothing() {
    arrange(new int[] {500, 500, 500}, new int[] {300, 300, 600});
    Pot pot = new Pot(null, players);
    // Player 0 puts in one dollar more, so 151 must split between the tied players 0 and 1 with a
    // one-dollar difference; the folded player 2 gets nothing despite the best hand.
    bet(pot, 0, 51);
    bet(pot, 1, 50);
    bet(pot, 2, 50);
    players[2].status = Player.FOLDED;

    int[] split = pot.getSplit(players);
    assertEquals(151, split[0] + split[1]);
    assertEquals(1, Math.abs(split[0] - split[1]));
    assertEquals(0, split[2]);
  }

  @Test
  public void aShortAllInInACappedPotSplitsItAgain() {
    // Two all-ins of different sizes. 30 from each of three players makes a 90 main pot won by
    // player 1 (400); the next 70 from players 0 and 2 makes 140, won by player 0 (200) over
    // player 2 (100).
    arrange(new int[] {100, 30, 500}, new int[] {200, 400, 100});
    Pot pot = new Pot(null, players);
    bet(pot, 0, 100);
    bet(pot, 1, 30);
    bet(pot, 2, 100);

    Pot side = pot.getSidePot();
    assertEquals(90, pot.getPotValue());
    assertEquals(140, side.getPotValue());
    assertEquals(230, pot.getTotalPots());
    assertArrayEquals(new int[] {0, 90, 0}, pot.getSplit(players));
    assertArrayEquals(new int[] {140, 0, 0}, side.getSplit(players));
  }
}
