/**
 * Xound plays sounds through native code in the Xound library, using a fixed
 * set of channels.
 */
public class Xound
{
    /**
     * Fixed pool of channels, created once when the class loads.
     */
    private static final int CHANNELS = 16;

    private static Xound[] players = new Xound[CHANNELS];

    private boolean isBusy = false;

    static
    {
        for(int inc = 0; inc < CHANNELS; inc++)
        {
            players[inc] = new Xound();
        }

        try
        {
            // A missing library is only logged, and the class still loads. Later calls to
            // playSound then throw UnsatisfiedLinkError.
            System.loadLibrary("bin/Xound");
        }
        catch(UnsatisfiedLinkError noLink)
        {
            System.out.println("Library Xound.so was not found.");
            noLink.printStackTrace();
        }
    }

    public native void playSound(String filename);

    /**
     * Runs the sound on the calling thread using the first free channel from 0 up. When every
     * channel is busy, it sleeps 100 ms after each full pass and scans again.
     */
    public static void play(String filename)
    {
        boolean foundOpenChannel = false;
        int channel = 0;

        while(!foundOpenChannel)
        {
            if(players[channel].isBusy)
            {
                if(++channel >= CHANNELS)
                {
                    channel = 0;
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(Exception exception)
                    {
                        // Don't really care if this is interrupted at this time.
                    }
                }
            }
            else
            {
                // The channel stays marked busy for the whole native call, so other callers skip
                // it until it returns.
                players[channel].isBusy = true;
                players[channel].playSound(filename);
                players[channel].isBusy = false;
                foundOpenChannel = true;
            }
        }
    }
}
