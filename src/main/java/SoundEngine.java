/*
 * Plays sound files as javax.sound Clips cached by file name. The first playSound call creates the
 * singleton, whose constructor reads that file's format and picks a mixer. A clip is loaded and
 * cached on its first use. A caller asking for a clip that is already playing waits until it
 * finishes. Each play then runs on its own thread, which restarts the clip from frame 0 and sleeps
 * for its length. activeClips is the shared state between callers and play threads.
 */
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

public class SoundEngine {

	private static SoundEngine instance = null;

	private static Hashtable clips = new Hashtable();
	/**
	 * A clip is listed while a play thread is sounding it; playSound polls this to avoid
	 * restarting a clip mid-play.
	 */
	private static Vector activeClips = new Vector();
	private static String nextSoundName = null;

	private AudioFileFormat audioFormat = null;

	private Mixer.Info mixerInfo = null;
	private Mixer.Info[] mixers = AudioSystem.getMixerInfo();
	private Mixer mixer = null;

	private Line.Info info = null;

	public static void playSound( String filename ) {
		Clip clip = (Clip) clips.get( filename );

		if ( instance == null ) {
			new SoundEngine( filename );
		}

		if ( clip == null ) {
			clip = instance.loadNewClip( filename );
		}

		// Waits in 100 ms steps until the clip is free, then a further 500 ms before replaying it.
		if ( activeClips.contains( clip ) ) {
			while ( activeClips.contains( clip ) ) {
				try {
					Thread.sleep( 100 );
				}
				catch ( Exception ex ) {}
			}
			try {
				Thread.sleep( 500 );
			}
			catch ( Exception ex ) {}
		}

		nextSoundName = filename;
		// The thread is named after the file; playback happens there, so the caller returns at
		// once.
		Thread playSound = new Thread( filename ) {
			public void run() {
				instance.play( filename );
			}
		};
		playSound.start();


	}


	private void play( String filename ) {

		Clip clip = (Clip) clips.get( filename );
		long wakeTime = 0;
		long currentTime = 0;

		activeClips.add( clip );

		try {
			clip.setFramePosition( 0 );
			clip.start();
			currentTime = System.currentTimeMillis();
			// Clip length in microseconds is converted to milliseconds; a 2,500,000 µs clip sleeps
			// for about 2.5 s.
			wakeTime = currentTime + ( clip.getMicrosecondLength() / 1000 );

			while ( currentTime < wakeTime ) {
				try {
					Thread.sleep( 100 );
				}
				catch ( Exception interrupted ) {}
				currentTime = System.currentTimeMillis();
			}
			clip.drain();
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}

		// Runs even after an exception, so waiting callers are released.
		activeClips.remove( clip );

	}


	private Clip loadNewClip( String filename ) {

		File file = new File( filename );
		Clip clip = null;
		AudioInputStream stream = null;
		long wakeTime = 0;
		long currentTime = 0;

		try {
			stream = AudioSystem.getAudioInputStream( file );
			info = new DataLine.Info( Clip.class, stream.getFormat() );
			clip = (Clip) AudioSystem.getLine( info );
			clip.loop( 0 );
			clip.open( stream );
			// Cached only once open, so a clip that failed to open is loaded again next time.
			clips.put( filename, clip );
			stream.close();
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}

		return clip;
	}



	private SoundEngine( String filename ) {
		instance = this;
		initialize( filename );
	}

	private void initialize( String filename ) {

		File file = new File( filename );

		FloatControl fc = null;

		int preferredMixer = 0;

		try {
			audioFormat = AudioSystem.getAudioFileFormat( file );
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
			return;
		}

		// Picks the last mixer whose name starts with "Java"; if there is none, it picks index 0.
		for ( int inc = 0; inc < mixers.length; inc++ ) {
			String mixerName = mixers[ inc ].getName();
			if ( mixerName != null ) {
				System.out.println( "Mixer: " + mixerName );
				if ( mixerName.startsWith( "Java" ) ) {
					preferredMixer = inc;
				}
			}
		}

		mixerInfo = mixers[ preferredMixer ];

System.out.println( "  Using " + mixerInfo.getName() );

		info = new DataLine.Info( SourceDataLine.class, audioFormat.getFormat() );

		if ( mixerInfo != null ) {
			// Clips come from AudioSystem.getLine in loadNewClip, not from this mixer.
			mixer = AudioSystem.getMixer( mixerInfo );
		}

	}

}
