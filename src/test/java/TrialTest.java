/*
 * Starts the game, types a licence key into a private field of the Settings screen and applies it.
 * It then checks that the key was written to Holdem.ini and read back by LicenseKey, but not
 * accepted, so the game stays limited to 10 hands. settingsPanel finds the panel by walking the
 * window's component tree rather than reading a Holdem field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.io.FileInputStream;
import java.util.Properties;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The unlicensed trial: a key typed into the Settings screen is stored on Apply, checked by
 * Settings.licensed through LicenseKey, and refused.
 */
public class TrialTest {

  /**
   * Depth-first over the children; returns the first SettingsPanel found, or null if none is in
   * the tree.
   */
  private static SettingsPanel settingsPanel(Container container) {
    for (Component component : container.getComponents()) {
      if (component instanceof SettingsPanel) {
        return (SettingsPanel) component;
      }
      if (component instanceof Container) {
        SettingsPanel found = settingsPanel((Container) component);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void anAppliedKeyIsRefusedAndTheTrialStays() throws Exception {
    final Holdem holdem = HoldemTest.start();
    HoldemTest.waitFor("the window", 120, () -> holdem.isShowing());
    assertFalse(Settings.isLicensed());
    assertEquals(10, holdem.handLimit);

    HoldemTest.click(HoldemTest.button(holdem.getContentPane(), "Settings"));
    SettingsPanel panel = settingsPanel(holdem.getContentPane());
    java.lang.reflect.Field field = SettingsPanel.class.getDeclaredField("licTextField");
    field.setAccessible(true);
    ((JTextField) field.get(panel)).setText("ABCDE-FGHIJ-KLMNOP");
    HoldemTest.waitFor("Apply", 10, () -> panel.applyButton.isEnabled());
    HoldemTest.click(panel.applyButton);

    Properties saved = new Properties();
    try (FileInputStream in = new FileInputStream("Holdem.ini")) {
      saved.load(in);
    }
    // containsValue is used because the test does not depend on the property name the key is
    // stored under.
    assertEquals(true, saved.containsValue("ABCDE-FGHIJ-KLMNOP"));
    assertEquals("ABCDE-FGHIJ-KLMNOP", LicenseKey.getLastLicenseKey().getKeyText());
    assertFalse(LicenseKey.getLastLicenseKey().isValid());
    assertFalse(Settings.isLicensed());
    // useLimits stays true because the key was refused.
    assertEquals(true, Settings.useLimits);
  }
}
