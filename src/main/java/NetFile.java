import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/* private	= Restricted to this class
   protected  Restricted to this class and any inheriting classes (and members of  this package)
   <none>		= Restricted to all classes of this package
   public	= Accessible to all classes (and any derived classes)
*/

public class NetFile {
/*  an instance must be created for each file
    local and remote filenames must be identical (except path)
    URL base (domain name) may be specified in constructor
*/



// globals
// all are initialized on creation of instance
// throughout, "fully qualified file name" means path + filename

	private static String DOWNLOAD_SITE    = "http://www.download-site.example"; // gets the file from here...
	/**
	 * Relative path, so it resolves against the working directory of the running process; the
	 * directory must already exist for the local file to be created.
	 */
	private static String DOWNLOAD_DIRECTORY   = "bin/temp"; // ...and sticks it here

	private String fileName    	    = null; // e.g., MyZip.zip
	private URL url             	    = null;





	private URLConnection urlConnection = null;

	private InputStream inputStream = null;
	private BufferedInputStream bufferedInputStream = null;

	private FileOutputStream fileOutputStream = null;
	private BufferedOutputStream bufferedOutputStream = null;

	private File localFile = null;

	private boolean transferCompleted = false;

	private Exception failureReason   = null;


/**
 * Constructor
 * <p>
 * @param downloadSite  String, specing the URL base up to domain name and port
 * <p>
 * @param fileName String, base name of remote and local file (including extension)
 */
public NetFile (String downloadSite, String fileName) {

	// build complete filepath-name, both remote and local

	this.DOWNLOAD_SITE = downloadSite;
	// DOWNLOAD_SITE is static, so the assignment above changes the site for every NetFile created
	// afterwards, including those built with the one-argument constructor.
	this.fileName = fileName;

	this.localFile = new File (DOWNLOAD_DIRECTORY + "/" + fileName);

	// Must run after fileName and DOWNLOAD_SITE are set. If the URL is malformed, url stays null
	// and a later getFile records the resulting exception and returns false.
	createURL();

}




/**
 * Constructor (uses the current download site)
 * <p>
 * @param fileName String, base name of remote and local file (including extension)
 */
public NetFile (String fileName) {

	// Uses whatever static site is current at call time: the default, or the last one given to the
	// two-argument constructor.
	this (DOWNLOAD_SITE, fileName);

}




/**
 * creates URL  for remote file identified by local file name
 * <p>
 * @return <code>true</code> if the URL was created
 */
private boolean createURL () {

	boolean created = false;

   	try {

   	    // The site and file name are joined with "/", so the site should end at the domain or port
   	    // with no trailing slash.
   	    this.url = new URL (DOWNLOAD_SITE + "/" + this.fileName);

		created = true;

	} catch (MalformedURLException ex) {

		this.failureReason = ex;
	    ex.printStackTrace();

	}

	return created;

}




/**
 * retrieves file from remote site & copies it to local file named on creation
 * <p>
 * @return <code>true</code> if transfer completed successfully
 */

public boolean getFile() {


	this.transferCompleted = false;
	try {

		// Opening the connection does not contact the server; the request is made when
		// retrieveFile asks for the input stream.
		this.urlConnection = this.url.openConnection();
		retrieveFile();

	} catch (Exception ex) {

		this.failureReason = ex;
	    ex.printStackTrace();
	}

	// A failure before moveData starts leaves it false, whatever an earlier transfer did.
	return this.transferCompleted;

}




/**
 * retrieves file from remote site & copies it to named local file
 * <p>
 * @return <code>true</code> if transfer completed successfully
 */

public boolean getFile(String toFile) {


	this.transferCompleted = false;
	try {

		// Replaces the local target for this and all later getFile calls on this instance.
		this.localFile = new File (toFile);
		this.urlConnection = this.url.openConnection();
		retrieveFile();

	} catch (Exception ex) {

		this.failureReason = ex;
	    ex.printStackTrace();
	}

	return this.transferCompleted;

}




/**
 * indicates if transfer completed successfully
 * <p>
 * @return <code>true</code> if transfer completed successfully
 */

public boolean transferCompleted () {

	return this.transferCompleted;
}




/**
 * If transfer did not complete successfully, gives reason why.
 * <p>
 * @return <code>Exception</code> Exception object that detected problem
 */

public Exception getFailureReason () {

	return this.failureReason;
}




/**
 * Opens the remote stream, then creates or truncates the local file, copies the data and closes
 * the streams. The buffered output is closed before the file stream so its buffered bytes reach
 * the file, and each close has its own try so one failure does not skip the rest.
 */
private void retrieveFile() {



	Object urlObject = null;





	try {

		this.inputStream = this.urlConnection.getInputStream();
		this.bufferedInputStream = new BufferedInputStream ( this.inputStream );

		this.fileOutputStream = new FileOutputStream ( this.localFile );
		this.bufferedOutputStream = new BufferedOutputStream ( this.fileOutputStream );

		moveData();

		try {

			this.bufferedOutputStream.close();

		} catch (Exception ie) {

			// the last buffered bytes did not reach the file
			this.failureReason = ie;
			this.transferCompleted = false;
			ie.printStackTrace();
		}

		try {

			this.fileOutputStream.close();

		} catch (Exception ie) {

			ie.printStackTrace();
		}

		try {

			this.bufferedInputStream.close();

		} catch (Exception ie) {

			ie.printStackTrace();
		}

		try {

			this.inputStream.close();

		} catch (Exception ie) {

			ie.printStackTrace();
		}

    } catch (Exception ex) {

		this.failureReason = ex;

		// a local file that cannot be created leaves the remote stream open
		if (this.inputStream != null) {

			try {

				this.inputStream.close();

			} catch (Exception ie) {

				ie.printStackTrace();
			}
		}

		// Both a missing remote resource over HTTP and a local file that cannot be created raise
		// FileNotFoundException.
		if (ex instanceof FileNotFoundException) {

			System.out.println( this.url.toString() + " does not exist.");

		} else {

			ex.printStackTrace();

		}

	}

}




private void moveData() {

	int length = 16384;
	byte[] data = new byte [ length ];
	int bytesRead = 0;

	this.transferCompleted = false;


	while ( true ) {

		try {

			// Returns up to length bytes, or -1 at end of stream.
			bytesRead = this.bufferedInputStream.read ( data, 0, length );

		} catch (IOException iex) {

			this.failureReason = iex;

			iex.printStackTrace();

			// A read failure ends the copy with transferCompleted still false.
			break;
		}

		if ( bytesRead == -1 ) {

			this.transferCompleted = true;

			break;
		}

		try {

			// A failed write is recorded and ends the copy with transferCompleted still false.
			this.bufferedOutputStream.write ( data, 0, bytesRead );

		} catch (IOException iex) {

			this.failureReason = iex;

			iex.printStackTrace();

			break;
		}

	}

}




} // Class NetFile
