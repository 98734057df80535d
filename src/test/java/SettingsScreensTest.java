/*
 * Starts one game for the whole class, opens its Settings screen once, and runs every test against
 * that same live window. Because of that, the saved file, the chosen deck and the players' names
 * carry from one test to the next. The field helper reaches private fields, saved rereads
 * Holdem.ini, and openDeckSelector clicks Change Deck and waits for the selector dialog to show.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.media.j3d.Texture;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Settings screen, the deck selector and the table keys, as Holdem joins them.
 */
public class SettingsScreensTest {

  private static Holdem holdem;
  private static SettingsPanel settings;

  /**
   * Runs once before all tests, so every test shares this game and the Settings screen it leaves
   * open.
   */
  @BeforeClass
  public static void startGame() throws Exception {
    holdem = HoldemTest.start();
    HoldemTest.waitFor("Deal", 120, () -> holdem.dealButton.isEnabled());
    HoldemTest.click(HoldemTest.button(holdem.getContentPane(), "Settings"));
    settings = (SettingsPanel) field(Holdem.class, "settingsPanel").get(holdem);
  }

  /**
   * setAccessible lets the tests read private fields such as settingsPanel and the panel's text
   * fields.
   */
  private static Field field(Class type, String name) throws Exception {
    Field field = type.getDeclaredField(name);
    field.setAccessible(true);
    return field;
  }

  /**
   * Reads Holdem.ini from the working directory each time it is called, so it shows what the last
   * Apply wrote.
   */
  private static Properties saved() throws Exception {
    Properties saved = new Properties();
    try (FileInputStream in = new FileInputStream("Holdem.ini")) {
      saved.load(in);
    }
    return saved;
  }

  /** Opens the deck selector as the Change Deck button does, and waits for it to show. */
  private static DeckSelectionBox openDeckSelector() throws Exception {
    final AbstractButton change = HoldemTest.button(settings, "Change Deck...");
    // invokeLater rather than invokeAndWait, so this thread is not held if the click does not
    // return until the dialog closes; the dialog is then found by polling the open windows.
    SwingUtilities.invokeLater(() -> change.doClick());
    final DeckSelectionBox[] box = new DeckSelectionBox[1];
    HoldemTest.waitFor("the deck selector", 60, () -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof DeckSelectionBox && window.isShowing()) {
          box[0] = (DeckSelectionBox) window;
        }
      }
      return box[0] != null;
    });
    return box[0];
  }

  @Test
  public void applyStoresANameAndThePlateFollows() throws Exception {
    Player seven = holdem.gamePanel.getPlayers()[7];
    NamePlate plate = seven.namePlate;
    // Apply starts disabled and is expected to turn on only after a field changes.
    assertFalse(settings.applyButton.isEnabled());

    ((JTextField) field(SettingsPanel.class, "player7NameTextField").get(settings)).setText("Ada Lovelace");
    HoldemTest.waitFor("Apply", 10, () -> settings.applyButton.isEnabled());
    HoldemTest.click(settings.applyButton);

    // After Apply the name must be in the file and on the player, and the player must have a new
    // name plate rather than the old one.
    assertEquals("Ada Lovelace", saved().getProperty("PLAYER7_NAME"));
    assertEquals("Ada Lovelace", seven.name);
    assertNotSame(plate, seven.namePlate);
    // Apply goes off again once the change is stored.
    HoldemTest.waitFor("Apply off", 10, () -> !settings.applyButton.isEnabled());
  }

  @Test
  public void aDeckChangeRetexturesTheCards() throws Exception {
    // Reads the deck's private cards array and keeps each card's face texture for comparison after
    // the change.
    Card3D[] cards = (Card3D[]) field(Deck.class, "cards").get(Deck.getInstance());
    Texture[] before = new Texture[cards.length];
    for (int inc = 0; inc < cards.length; inc++) {
      before[inc] = cards[inc].faceAppearance.getTexture();
    }

    final DeckSelectionBox[] box = {openDeckSelector()};
    HoldemTest.click(HoldemTest.button(box[0], "Blue"));
    HoldemTest.click(HoldemTest.button(box[0], "Select"));
    // answered is set once the selector has handled the choice.
    HoldemTest.waitFor("the new deck", 60, () -> box[0].answered);

    assertEquals("Blue", Settings.deck);
    for (int inc = 0; inc < cards.length; inc++) {
      // Each card must now hold a different Texture object.
      assertNotSame(before[inc], cards[inc].faceAppearance.getTexture());
    }
    HoldemTest.waitFor("Apply", 10, () -> settings.applyButton.isEnabled());
    HoldemTest.click(settings.applyButton);
    assertEquals("Blue", saved().getProperty("DECK"));
  }

  @Test
  public void closingTheDeckSelectorPutsItAway() throws Exception {
    final DeckSelectionBox box = openDeckSelector();
    // Sends on the event thread the closing event a title-bar close would send; the box must then
    // stop being displayable, which disposing it causes.
    SwingUtilities.invokeAndWait(() -> box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING)));
    HoldemTest.waitFor("the deck selector to be disposed", 10, () -> !box.isDisplayable());
  }

  @Test
  public void chipsPlatesAndThePotStackFollowTheLiveTable() throws Exception {
    // A chip joins the live table and can leave it again.
    Chip chip = Chip.getChip(0, 0);
    chip.joinGroup(Table.group);
    chip.leaveGroup();

    // A name plate moved on the table keeps its size.
    NamePlate plate = holdem.gamePanel.getPlayers()[3].namePlate;
    // Moving the plate to its own position, in (x, z, y) order, leaves it in place; its scale of 4
    // must survive the move.
    plate.moveTo(plate.position.locationX, plate.position.locationZ, plate.position.locationY);
    assertEquals(4.0, plate.rotationZ.getScale(), 1e-9);

    Position parent = new Position(0, 0, 0, 0, 0, 0, 1);
    Position child = new Position(1, 1, 0, 0, 0, 0, 1);
    // Once the child is joined to the parent, setting the parent's scale to 0.5 is expected to set
    // the child's scale too.
    child.joinPosition(parent, false);
    parent.setScale(0.5);
    assertEquals(0.5, parent.scale, 0);
    assertEquals(0.5, child.scale, 0);

    // Passing the button stacks chips for the whole pot, $25 + $10 + $5.
    Player[] players = holdem.gamePanel.getPlayers();
    holdem.gamePanel.pot = new Pot(null, players);
    holdem.gamePanel.pot.seed(40);
    holdem.gamePanel.passButton(players[0], players[1]);
    // The pot stack must show the full 40 seeded into the new pot.
    assertEquals(40, ((ChipStack) field(GamePanel.class, "potStack").get(holdem.gamePanel)).value);
  }

  @Test
  public void anArrowKeyTurnsTheTable() throws Exception {
    final Component button = HoldemTest.button(holdem.getContentPane(), "Help");
    final double before = holdem.gamePanel.getRotation();
    // A left-arrow press sent to the Help button is expected to turn the table by 2.
    SwingUtilities.invokeAndWait(() -> button.dispatchEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED,
        System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));

    assertEquals(before + 2.0, holdem.gamePanel.getRotation(), 0.1);
    // yIsOld must clear once the new rotation has been applied.
    HoldemTest.waitFor("the transform monitor", 10, () -> !holdem.gamePanel.yIsOld);
  }
}
