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

    private final java.util.concurrent.atomic.AtomicBoolean isBusy =
        new java.util.concurrent.atomic.AtomicBoolean(false);

    static
    {
        for(int inc = 0; inc < CHANNELS; inc++)
        {
            players[inc] = new Xound();
        }

        try
        {
            // A missing library is only logged, and the class still loads. Later calls to
            // playSound then throw UnsatisfiedLinkError. loadLibrary takes no folder, so the
            // platform's file name in bin is loaded by its full path.
            System.load(new java.io.File("bin/" + System.mapLibraryName("Xound")).getAbsolutePath());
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
            // Checking and claiming a channel is one step, so two callers never claim the same one.
            if(!players[channel].isBusy.compareAndSet(false, true))
            {
                if(++channel >= CHANNELS)
                {
                    channel = 0;
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException exception)
                    {
                        // An interrupted caller stops waiting, with its interrupt kept.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            else
            {
                // The channel stays marked busy for the whole native call, so other callers skip
                // it until it returns or throws.
                try
                {
                    players[channel].playSound(filename);
                }
                finally
                {
                    players[channel].isBusy.set(false);
                }
                foundOpenChannel = true;
            }
        }
    }
}
