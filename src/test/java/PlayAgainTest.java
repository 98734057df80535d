import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * A game played to its winner, then Yes to Play Again: GamePanel resets every seat and starts a
 * new Game, which deals its first hand.
 */
public class PlayAgainTest {

  @Test
  public void yesStartsANewGameWithEverySeatReset() throws Exception {
    final Holdem holdem = HoldemTest.start();
    HoldemTest.waitFor("Deal", 120, () -> holdem.dealButton.isEnabled());

    // Only the last seat can still play, so the first hand ends the game.
    Player[] players = holdem.gamePanel.getPlayers();
    for (int inc = 0; inc < players.length - 1; inc++) {
      players[inc].money = 0;
      players[inc].status = Player.BUSTED;
    }
    Game firstGame = holdem.gamePanel.game;
    HoldemTest.click(holdem.dealButton);

    final AbstractButton[] yes = new AbstractButton[1];
    HoldemTest.waitFor("the Play Again question", 300, () -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof YesNo && window.isShowing()) {
          yes[0] = HoldemTest.button((YesNo) window, "Yes");
        }
      }
      return yes[0] != null;
    });
    HoldemTest.click(yes[0]);

    HoldemTest.waitFor("the next game's first hand", 300, () -> holdem.humanPlayer.cards[1] != null);
    assertNotSame(firstGame, holdem.gamePanel.game);
    assertEquals(8, Game.remainingPlayers);
    assertEquals(10, Game.BIG_BLIND);
    for (Player player : holdem.gamePanel.getPlayers()) {
      assertEquals(Player.PLAYING, player.status);
      assertEquals(1000, player.money + holdem.gamePanel.pot.playerInPot(player));
    }

    // A Yes/No dialog from a public constructor, with no buttons to focus, can be laid out too.
    final YesNo plain = new YesNo(holdem);
    SwingUtilities.invokeAndWait(() -> plain.pack());
  }
}
