public final class SoundPlayer {


	private static Channel[] channels = new Channel[Channel.CHANNEL_COUNT];

	static {
		for ( int inc = 0; inc < Channel.CHANNEL_COUNT; inc++ ) {
			channels[inc] = new Channel( "Xound Channel " + inc );
			channels[inc].start();
		}
	}

	/**
	 * Plays the file from "sounds/" on the first free channel of the 16, unless sounds are off.
	 */
	public static void play( String fileName )
	{
		boolean searching = Settings.playSounds;
		int channel = 0;

		while ( searching ) {

			if ( !channels[channel].isBusy ) {
				channels[channel].playFile( "sounds/" + fileName );
				searching = false;
			}
			else {
				// When all channels are busy, waits 10 ms and scans again from channel 0, so the
				// call blocks until a channel is free.
				if ( ++channel >= Channel.CHANNEL_COUNT )
				{
					channel = 0;
					try
					{
						Thread.sleep(10);
					} catch (Exception e)
					{
						;
					}

				}
			}			
		}

		
	}
}
