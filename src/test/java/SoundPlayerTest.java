/*
 * Exercises sound playback through SoundPlayer, SoundEngine and Xound, using the real static state
 * of those classes. Private fields are read by reflection to see which channels are busy and which
 * clips are playing. Tests never hear a sound end; they poll those fields instead.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Sounds as the game plays them: SoundPlayer's channels hand each file to SoundEngine. Xound's
 * native library is not here, so each of its plays fails.
 */
public class SoundPlayerTest {

  /**
   * Reads the static channels array, so the answer includes sounds started by earlier tests; a
   * reflection failure becomes a test failure.
   */
  private static boolean anyChannelBusy() {
    Channel[] channels;
    try {
      Field field = SoundPlayer.class.getDeclaredField("channels");
      field.setAccessible(true);
      channels = (Channel[]) field.get(null);
    } catch (ReflectiveOperationException ex) {
      throw new AssertionError(ex);
    }
    for (Channel channel : channels) {
      if (channel.isBusy) {
        return true;
      }
    }
    return false;
  }

  /**
   * Forty requests over five files, more than there are channels; the timeout fails the test if
   * play ever stops returning.
   */
  @Test(timeout = 60000)
  public void moreSoundsThanChannelsAllReturn() {
    Settings.playSounds = true;
    String[] sounds = {"Chip.snd", "Flip.snd", "AChip.snd", "Show.snd", "Knock.snd"};
    for (int inc = 0; inc < 40; inc++) {
      SoundPlayer.play(sounds[inc % sounds.length]);
    }
  }

  @Test
  public void noSoundStartsWhileSoundsAreOff() throws Exception {
    // Waits for earlier sounds to end, so a busy channel afterwards can only come from the play
    // call below.
    HoldemTest.waitFor("idle channels", 30, () -> !anyChannelBusy());
    Settings.playSounds = false;
    SoundPlayer.play("Chip.snd");
    assertFalse(anyChannelBusy());

    Settings.playSounds = true;
    SoundPlayer.play("Chip.snd");
    assertTrue(anyChannelBusy());
  }

  @Test
  public void twoSoundsInARowBothPlay() throws Exception {
    // Loaded and played once first, so the second request comes before the first one's thread runs.
    SoundEngine.playSound("sounds/Chip.snd");
    SoundEngine.playSound("sounds/Flip.snd");
    Field clips = SoundEngine.class.getDeclaredField("clips");
    clips.setAccessible(true);
    Field active = SoundEngine.class.getDeclaredField("activeClips");
    active.setAccessible(true);
    // The cached clip for the Chip sound, looked up by its path.
    final Object chip = ((java.util.Map) clips.get(null)).get("sounds/Chip.snd");
    final java.util.List playing = (java.util.List) active.get(null);
    // The first two sounds get time to start before the test waits for the active list to empty.
    Thread.sleep(1000);
    HoldemTest.waitFor("the first sounds to end", 10, () -> playing.isEmpty());

    SoundEngine.playSound("sounds/Chip.snd");
    SoundEngine.playSound("sounds/Flip.snd");
    long end = System.currentTimeMillis() + 5000;
    // Polls every 2 ms for up to 5 seconds, so a Chip clip that never joins the active list fails
    // the assert rather than hanging the test.
    while (!playing.contains(chip) && System.currentTimeMillis() < end) {
      Thread.sleep(2);
    }
    assertTrue(playing.contains(chip));
  }

  @Test(timeout = 30000)
  public void aFailedNativePlayFreesItsChannel() {
    // Each call must throw UnsatisfiedLinkError; the 17 calls in a row must all get the error
    // rather than block, within the 30-second timeout.
    for (int inc = 0; inc < 17; inc++) {
      try {
        Xound.play("sounds/Chip.snd");
        fail();
      } catch (UnsatisfiedLinkError expected) {
      }
    }
  }
}
