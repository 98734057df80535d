/*
 * Loads application-wide options into public static fields, from a properties file read through
 * ApplicationProperties. initialize first resolves the install directory and builds the deck list
 * from it. It then loads the file, checks the license, and reads each key in its own try block, so
 * a missing or bad value keeps the field's default. The license result gates whether USE_LIMITS is
 * honoured. save writes back only the install directory. relativePath trims the configured install
 * directory from paths.
 */
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

// Holds a variety of application-wide settings in easy-access static fields.

public final class Settings {

	/**
	 * The directory recorded in the file, compared with installDir, the current working directory.
	 */
	public static String configuredInstallDir = "";
	public static String installDir = "";
	public static String licenseNumber = "";

	public static String playerName = "Your Name Here";
	public static String player1Name = "Al Einstein";
	public static String player2Name = "Tommy Edison";
	public static String player3Name = "Wolf Mozart";
	public static String player4Name = "Archie Medes";
	public static String player5Name = "Joey Gutenberg";
	public static String player6Name = "Nick Tesla";
	public static String player7Name = "Leo DaVinci";

	public static boolean playSounds = true;
	public static boolean tableFloats = true;

	public static boolean useLimits = true;
	public static int raiseLimit = 3;

	public static boolean isLaptop = false;

	public static String deck = "standard";

	/**
	 * Stays null when no images/Decks folder is found.
	 */
	protected static String[] decks = null;

	protected static int productCode = 5;
	protected static int majorVersion = 1;
	protected static int minorVersion = 0;

	protected static int build = 0;

	private static String propertiesFileName = "Holdem.ini";

	private static int LICENSE_VALID = 1;
	private static int LICENSE_INVALID = 2;

	private static Settings settings = null;

	/**
	 * Starts invalid, so without a successful licensed() call isLicensed returns false.
	 */
	private static int licenseState = Settings.LICENSE_INVALID;

	public static void initialize() {
		initialize( propertiesFileName );
	}

	public static void initialize( String initializationFileName ) {
		int tmpInt = 0;
		String tmpString = null;

		if ( initializationFileName != null ) {
			propertiesFileName = initializationFileName;
		}

		// Must come before discoverDecks, which builds its folder path from installDir.
		setupInstallationDirectory();

		discoverDecks();

		try {
			if ( !ApplicationProperties.load( propertiesFileName ) ) {
				warn( "Unable to open configuration file " + propertiesFileName + "." );
			}
			else {

				// Runs before USE_LIMITS is read, because isLicensed depends on it; it also sets
				// licenseNumber, which the LY key below may then replace.
				licensed();

				try {
					tmpString = ApplicationProperties.getProperty( "BUILD" );
					if ( tmpString != null ) {
						build = Integer.parseInt( tmpString.trim() );
					}
				}
				catch ( Exception buildEx ) {
					buildEx.printStackTrace();
				}

				try {
					tmpString = ApplicationProperties.getProperty( "LY" );
					if ( tmpString != null ) {
						licenseNumber = tmpString;
					}
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "INSTALL_DIR" );
					if ( tmpString != null ) {
						configuredInstallDir = tmpString;
					}
					else {
						// With no INSTALL_DIR key the two directories match, so
						// installationDirectoryHasChanged reports false.
						configuredInstallDir = installDir;
					}
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "DECK" );
					if ( tmpString != null ) {
						deck = tmpString.trim();
					}
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAYER_NAME" );
					if ( tmpString != null ) { playerName = tmpString; }
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAYER1_NAME" );
					if ( tmpString != null ) { player1Name = tmpString; }
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAYER2_NAME" );
					if ( tmpString != null ) { player2Name = tmpString; }
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAYER3_NAME" );
					if ( tmpString != null ) { player3Name = tmpString; }
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAYER4_NAME" );
					if ( tmpString != null ) { player4Name = tmpString; }
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAYER5_NAME" );
					if ( tmpString != null ) { player5Name = tmpString; }
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAYER6_NAME" );
					if ( tmpString != null ) { player6Name = tmpString; }
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAYER7_NAME" );
					if ( tmpString != null ) { player7Name = tmpString; }
				}
				catch ( Exception convEx ) { convEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "PLAY_SOUNDS" );
					if ( tmpString != null ) {
						// Only "no", in any case, turns the option off; any other value, including
						// "false", turns it on.
						if ( tmpString.toLowerCase().equals( "no" ) )
							playSounds = false;
						else
							playSounds = true;
					}
				}
				catch ( Exception soundEx ) { soundEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "LAPTOP_DISPLAY" );
					if ( tmpString != null ) {
						if ( tmpString.toLowerCase().equals( "no" ) )
							isLaptop = false;
						else
							isLaptop = true;
					}
				}
				catch ( Exception lapEx ) { lapEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "RAISE_LIMIT" );
					// A non-numeric value throws, which is caught, so the previous limit stays.
					if ( tmpString != null )
						raiseLimit = Integer.parseInt( tmpString.trim() );
				}
				catch ( Exception soundEx ) { soundEx.printStackTrace(); }

				try {
					tmpString = ApplicationProperties.getProperty( "TABLE_FLOATS" );
					if ( tmpString != null ) {
						if ( tmpString.toLowerCase().equals( "no" ) )
							tableFloats = false;
						else {
							tableFloats = true;
						}
					}
				}
				catch ( Exception soundEx ) { soundEx.printStackTrace(); }

				// Without a valid license the limits are forced on, whatever the file says.
				if ( isLicensed() ) {
					try {
						tmpString = ApplicationProperties.getProperty( "USE_LIMITS" );
						if ( tmpString != null ) {
							if ( tmpString.toLowerCase().equals( "no" ) )
								useLimits = false;
							else {
								useLimits = true;
							}
						}
					}
					catch ( Exception soundEx ) { soundEx.printStackTrace(); }
				}
				else {
					useLimits = true;
				}

			}
		}
		catch ( Exception ex ) {
			// Any exception from load ends up here, and the fields read so far keep their values.
			warn( "Unable to locate configuration file " + propertiesFileName + "." );
		}

	}

	public static void licensed() {
		
		try {
			// The property key is produced at runtime by QuotableDecoder.decode; a missing
			// property leaves the state invalid.
			licenseNumber = ApplicationProperties.getProperty( new QuotableDecoder().decode( "A>L%5X(5b65#" ) );
			if ( licenseNumber != null ) {
				LicenseKey key = new LicenseKey( licenseNumber, null );
				// Valid only if the key is unexpired and well formed, and it matches product code
				// 5 and major version 1.
				if ( !key.isExpired() && key.isValid() && key.getProductCode() == productCode && key.getMajorVersion() == majorVersion ) {
					licenseState = LICENSE_VALID;
				}
				else {
					licenseState = LICENSE_INVALID;
				}
			}
			else {
				licenseState = LICENSE_INVALID;
			}
		}
		catch ( Exception convEx ) { convEx.printStackTrace(); }
		

	}

	public final static boolean isLicensed() {
		return licenseState == LICENSE_VALID;
	}

	public static boolean installationDirectoryHasChanged() {
		boolean hasChanged = false;

		// A null value is treated as unchanged. The comparison is case-sensitive, unlike
		// relativePath.
		if ( configuredInstallDir == null )
			configuredInstallDir = installDir;
		if ( !configuredInstallDir.equals( installDir ) )
			hasChanged = true;

		return hasChanged;
	}

	private static void setupInstallationDirectory() {
		File installFile = null;
		installDir = System.getProperty( "user.dir" );
		try {
			installFile = new File( installDir );
			// Canonical form, so a later string comparison is not upset by relative segments; on
			// failure the raw user.dir stays.
			installDir = installFile.getCanonicalPath();
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
		}
	}

	private static void discoverDecks() {
		Vector newDecks = new Vector();
		File deckDir = new File( installDir + "/images/Decks" );
		File[] files = null;

		if ( deckDir.exists() && deckDir.isDirectory() ) {

			files = deckDir.listFiles();

			for ( int inc = 0; inc < files.length; inc++ ) {

				if ( files[inc].isDirectory() ) {
					newDecks.add( files[inc].getName() );
				}
			}

			// "standard" always comes first. Subfolders Blue and Red give {"standard", "Blue",
			// "Red"} in listFiles order, and duplicates are not removed.
			decks = new String[ newDecks.size() + 1 ];
			decks[0] = "standard";

			for ( int inc = 0; inc < ( decks.length - 1 ); inc++ ) {
				decks[ inc + 1 ] = (String) newDecks.elementAt( inc );
			}

			newDecks.removeAllElements();
		}
	}

	public static String relativePath( String path ) {
		String relPath = null;
		int installLength = configuredInstallDir.length();
		int pathLength = ( path == null ? 0 : path.length() );

		if ( path == null ) {
			return path;
		}
		if ( pathLength < installLength ) {
			return path;
		}
		// The prefix match ignores case. With configured dir C:\Game, "c:\game\\sounds\a.wav"
		// becomes "sounds\a.wav". Shorter or non-matching paths come back unchanged.
		if ( path.substring( 0, installLength ).equalsIgnoreCase( configuredInstallDir ) ) {
			// Skips only backslash separators after the prefix.
			while ( installLength < pathLength && path.charAt( installLength ) == '\\' ) { installLength++; }
			relPath = path.substring( installLength );
			return relPath;
		}
		return path;
	}

	public static void save() {
		int tmpInt = 0;
		String tmpString = null;
		
		try {

			try {
				ApplicationProperties.put( "INSTALL_DIR", installDir );
			}
			catch ( Exception convEx ) { convEx.printStackTrace(); }

			try {
				ApplicationProperties.save();
			}
			catch ( Exception saveEx ) { saveEx.printStackTrace(); throw saveEx; }

		}
		catch ( Exception ex ) {
			warn( "Unable to save configuration file " + propertiesFileName + "." );
		}

	}

	private static void warn( String warningMessage ) {
		JOptionPane.showMessageDialog( null, warningMessage, "Warning", JOptionPane.WARNING_MESSAGE );
	}

	public Settings() {
		// Records the instance and reloads using the current file name, since null keeps it.
		settings = this;
		initialize( null );
	}

}
