/**
 * Provides a channel for sound files that works concurrently with other channels.
 */
final class Channel
   extends Thread {

  protected static final int CHANNEL_COUNT = 16;
  /**
   * This flag is shared by every channel. Setting it stops each one at its next loop check, within
   * about 500 ms when idle.
   */
  protected static volatile boolean exitRequested = false;

  protected Channel[] channels = new Channel[CHANNEL_COUNT];

  protected volatile String fileName = null;
  protected volatile boolean isBusy = false;

  /**
   * Creates a named Channel.
   *
   * @param channelName The name of the channel.
   */
  public Channel(String channelName) {

    super(channelName);
  }

  /**
   * Sets the name of the file to play.
   * The <code>Channel</code> should not be currently busy.
   *
   * @param fileName The name of the file to play.
   */
  public void playFile(String fileName) {

    isBusy = true;
    
    this.fileName = fileName;

    // This wakes run from its sleep so playback starts at once.
    interrupt();
  }

  /**
   * Plays each requested file as it is set, until exit is requested.
   */
  public void run() {

    while (!exitRequested) {

      if (fileName != null) {

        isBusy = true;

        SoundEngine.playSound(fileName);

        // A name set by playFile while this file plays is cleared here unplayed.
        fileName = null;
        isBusy = false;
        continue;
      }

      try { Thread.sleep(500); } catch (Exception ex) { }
    }
  }
}
