/*
 * Drives the whole game through its Swing window from a JUnit thread. start launches Holdem.main
 * while a helper thread waits for the terms-of-use dialog and clicks Yes, and the test then polls
 * with waitFor until the table is ready. The other game tests share these helpers: waitFor polls a
 * Condition every 100 ms until it holds or time runs out, button searches a container tree for a
 * button by its text, and click presses a button on the event thread. The test plays the last
 * trial hand and checks that Deal stays off once the hand limit reaches zero.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The game as main starts it: the window, the players seated by GamePanel, a hand dealt with Deal
 * and played to its end, and the unlicensed hand limit.
 */
public class HoldemTest {

  /**
   * A check that waitFor polls; it has a single method, so each caller passes it as a lambda.
   */
  interface Condition {
    boolean holds();
  }

  /**
   * Throws AssertionError with the awaited thing named, so a stuck wait fails the test with a
   * readable message; a condition that already holds returns at once without sleeping.
   */
  static void waitFor(String what, long seconds, Condition condition) throws Exception {
    long end = System.currentTimeMillis() + seconds * 1000;
    while (!condition.holds()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("Timed out waiting for " + what);
      }
      Thread.sleep(100);
    }
  }

  /**
   * Depth-first search that tests each child as a button before searching that child's own
   * children, so the first match in component order wins; null when no button has exactly that
   * text.
   */
  static AbstractButton button(Container container, String text) {
    for (Component component : container.getComponents()) {
      if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
        return (AbstractButton) component;
      }
      if (component instanceof Container) {
        AbstractButton found = button((Container) component, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * invokeAndWait runs doClick on the event thread and returns only after doClick and the
   * listeners it calls directly have returned, so checks made right afterwards see their effects.
   */
  static void click(final AbstractButton button) throws Exception {
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        button.doClick();
      }
    });
  }

  /** Starts the game as main does and answers Yes to the terms of use. */
  static Holdem start() throws Exception {
    // Started before main, so a terms dialog shown while main is still running can be answered; it
    // waits up to 120 seconds for a showing DisclaimerBox.
    new Thread("Terms Answer") {
      public void run() {
        try {
          final AbstractButton[] yes = new AbstractButton[1];
          waitFor("the terms of use", 120, () -> {
            for (Window window : Window.getWindows()) {
              if (window instanceof DisclaimerBox && window.isShowing()) {
                yes[0] = button((DisclaimerBox) window, "Yes");
              }
            }
            return yes[0] != null;
          });
          click(yes[0]);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }.start();
    Holdem.main(new String[] {"Holdem"});
    // Read once main returns; the window may not be showing yet, which is why callers wait for it.
    return Holdem.instance;
  }

  @Test
  public void dealPlaysAHandAndTheTrialStopsDealing() throws Exception {
    final Holdem holdem = start();
    final AbstractButton fold = button(holdem.getContentPane(), "Fold");

    waitFor("the window", 60, () -> holdem.isShowing());
    waitFor("Deal", 120, () -> holdem.dealButton.isEnabled());
    Player[] players = holdem.gamePanel.getPlayers();
    assertEquals(8, players.length);
    assertEquals(10, holdem.handLimit);
    assertEquals("Your Name Here", holdem.humanPlayer.name);

    // The last hand of the trial: once it is played, Deal must stay off.
    holdem.handLimit = 1;
    // With one hand left, the click is expected to use it up at once, taking the limit to 0 before
    // the hand is played.
    click(holdem.dealButton);
    assertEquals(0, holdem.handLimit);
    // Either the second hole card arriving or Fold becoming enabled shows that the hand is under
    // way.
    waitFor("the hole cards", 120, () -> holdem.humanPlayer.cards[1] != null || fold.isEnabled());
    assertNotNull(holdem.humanPlayer.cards[0]);
    final Game game = holdem.gamePanel.game;
    // Folding whenever the human's turn comes keeps the hand moving without input; the wait ends
    // when the game is back before shuffling and not ready for another deal.
    waitFor("the rest after the hand", 600, () -> {
      if (fold.isEnabled()) {
        fold.doClick();
      }
      return game.getGameState() == Game.PRE_SHUFFLE && !Game.readyForDeal;
    });

    // A shuffle that comes while the game rests between hands deals the next hand.
    holdem.gamePanel.go();
    // go() is called directly, not through Deal, so this hand is dealt even though the limit is
    // spent.
    waitFor("the next hand", 120, () -> game.getGameState() > Game.DEALING);
    waitFor("the hand to end", 600, () -> {
      if (fold.isEnabled()) {
        fold.doClick();
      }
      return Game.readyForDeal;
    });

    // Eight seats started with 1000 each, so once the pot is paid out their money must again total
    // 8000.
    int total = 0;
    for (Player player : holdem.gamePanel.getPlayers()) {
      total += player.money;
    }
    assertEquals(8000, total);
    // The pause lets any late re-enable of Deal show up before Deal is checked to be off.
    Thread.sleep(1000);
    assertFalse(holdem.dealButton.isEnabled());
  }
}
