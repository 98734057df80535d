import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Sounds as the game plays them: SoundPlayer's channels hand each file to SoundEngine.
 */
public class SoundPlayerTest {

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
    HoldemTest.waitFor("idle channels", 30, () -> !anyChannelBusy());
    Settings.playSounds = false;
    SoundPlayer.play("Chip.snd");
    assertFalse(anyChannelBusy());

    Settings.playSounds = true;
    SoundPlayer.play("Chip.snd");
    assertTrue(anyChannelBusy());
  }
}
