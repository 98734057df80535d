/*
 * Edits Holdem.ini on disk before starting the game, removing the DECK line and setting
 * WINDOW_SIZE to 900. It then checks that the window opens 640 wide and that Apply writes the file
 * again with the new name and a DECK of standard. The original bytes are written back in finally,
 * whatever the outcome.
 */
import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * A settings file edited by hand, with a window width that is not on the list and no DECK: the game
 * still opens in a window, and Apply still stores every setting.
 */
public class SettingsFileTest {

  @Test
  public void anOddWidthAndNoDeckStillStartAndApply() throws Exception {
    Path ini = Paths.get("Holdem.ini");
    byte[] original = Files.readAllBytes(ini);
    try {
      // (?m) makes ^ and $ match at each line, and \R also removes the DECK line's break so no
      // blank line is left; ISO-8859-1 maps each byte to one char and back, so all other bytes are
      // written unchanged.
      Files.write(ini, new String(original, "ISO-8859-1").replaceAll("(?m)^DECK=.*\\R", "")
          .replaceAll("(?m)^WINDOW_SIZE=.*$", "WINDOW_SIZE=900").getBytes("ISO-8859-1"));
      final Holdem holdem = HoldemTest.start();
      HoldemTest.waitFor("the window", 120, () -> holdem.isShowing());
      // 900 is not one of the offered sizes, and the window is expected to fall back to 640.
      assertEquals(640, holdem.getWidth());

      HoldemTest.click(HoldemTest.button(holdem.getContentPane(), "Settings"));
      // The settings panel and the name field are private, so they are reached by reflection.
      Field panel = Holdem.class.getDeclaredField("settingsPanel");
      panel.setAccessible(true);
      final SettingsPanel settings = (SettingsPanel) panel.get(holdem);
      Field name = SettingsPanel.class.getDeclaredField("player7NameTextField");
      name.setAccessible(true);
      ((JTextField) name.get(settings)).setText("Grace Hopper");
      HoldemTest.waitFor("Apply", 10, () -> settings.applyButton.isEnabled());
      HoldemTest.click(settings.applyButton);

      Properties saved = new Properties();
      try (FileInputStream in = new FileInputStream("Holdem.ini")) {
        saved.load(in);
      }
      assertEquals("Grace Hopper", saved.getProperty("PLAYER7_NAME"));
      assertEquals("standard", saved.getProperty("DECK"));
    } finally {
      Files.write(ini, original);
    }
  }
}
