import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class WebUpdate
{
	//Compression level for zip files. 0=None 5=Normal 9=Maximum
	private static final int ZIP_COMPRESSION_LEVEL = 5;

	private static final String BACKUP_FILE_NAME = "bin/temp/HoldemBackup.zip";
	private static final String DOWNLOAD_DIRECTORY = "bin/temp";
	private static final String TOP_DIRECTORY = System.getProperty("user.dir");

	private static final int BLOCK_DATA_SIZE = 16384;

	private static int CHECKING = 0;
	private static int DOWNLOADING = 1;
	private static int READY_TO_UPDATE = 2;
	private static int UPDATING = 3;
	private static int FINISHED = 4;
	private static int FAILED = 5;
	
	private int updateNumber = 0;
	private String downloadName = null;
	private String updateName = null;
	private String applicationName = "";
	private int mostRecentUpdate = 0;

   private boolean updateExists = false;
   private boolean downloadingUpdate = false;
   private int stage = CHECKING;
   private boolean askedToPerformUpdate = false;
   private boolean askedToAbortUpdate = false;
   private boolean updateIsAlpha = false;

	//Totals accumulated while backing up the files
	private boolean isFirstUpdate = true;
	private long fileSize = 0;
	private long fileCount = 0;

	//Maintains source directory name during recursion
	private String sourceDirectory = "";

	//Whether or not to display the progress dialog
	private boolean showProgress = false;

	//Dialog for running progress
	private ProgressDialog progressDialog = null;

	//Parent for modal dialog panel
	private Frame parent = null;

	//Set when an update script asks the application to exit
	private boolean exitRequested = false;

	//Initialize data which can only be set at instantiation
	public WebUpdate(String applicationName, int mostRecentUpdate)
	{
		this.applicationName = applicationName;
		this.mostRecentUpdate = mostRecentUpdate;
	}

	public void checkForUpdates()
	{
		deleteTempFiles();
		seekUpdates();
	}
	
	public boolean updateIsReadyToInstall()
	{
		return stage == READY_TO_UPDATE;
	}
	
	public boolean updateIsFinished()
	{
		return stage == FINISHED;
	}
	
	public boolean updateFailed()
	{
		return stage == FAILED;
	}
	
	public boolean updateExists()
	{
		return updateExists;
	}

	private void seekUpdates()
   {
       		findNewUpdate();
   }

	//Perform the update process now
	//showProgress - True if the progress window should be displayed
	//parent - The parent Frame for the progress window
	public void performUpdate(boolean showProgress, Frame parent)
	{
		boolean updated = false;

		this.showProgress = showProgress;
		this.parent = parent;
		askedToPerformUpdate = true;

		updated = installUpdate();

		//If an update succeeded, try to check for another.
		while (updated)
		{
			if (exitRequested)
			{
				Holdem.instance.setVisible(false);
				Holdem.instance.dispose();
				System.exit(0);
			}
			stage = CHECKING;
			findNewUpdate();
			updated = false;
			if (stage == READY_TO_UPDATE)
			{
				updated = installUpdate();
			}
			else
			{
				updated = false;
			}
		} //end updated loop
	} //end performUpdate

	private void checkAlpha()
	{
		if (new File(DOWNLOAD_DIRECTORY + "/UpdateIsAlpha").exists())
		{
			updateIsAlpha = true;
			System.out.println("This is an alpha release");
			if (!(new File("ICanInstallAlpha.permission").exists()))
			{
				System.out.println("This system cannot install alpha releases");
				updateExists = false;
				stage = FINISHED;
				deleteTempFiles();
			}
			else
			{
				System.out.println("This system can install alpha releases");
			}
		}
		else
		{
			updateIsAlpha = false;
			System.out.println("This is a public release");
		}
	}

	private boolean installUpdate()
	{
		boolean installSucceeded = false;

		if (showProgress)
		{
			progressDialog = ProgressDialog.prompt(
				parent,
				"Installing Update " + updateNumber,
				"Backing up your Holdem 3D files...",
				"");
		}
		installSucceeded = createZipBackup();

		stage = UPDATING;

		if (showProgress)
		{
			progressDialog.setText1("Ready to install Update " + updateNumber);
			progressDialog.setText2("Press Go to install it...");
			progressDialog.pauseForValidation("Go");
		}
		// Without a backup nothing is installed, since a failure could not be undone.
		installSucceeded = installSucceeded && readUpdate(updateName);
		if (installSucceeded)
		{
			if (showProgress && !exitRequested)
			{
				progressDialog.setText1("Update " + updateNumber + " completed.");
				progressDialog.setText2("");
				progressDialog.pauseForValidation("Ok");
			}
			//Print message to terminal
			System.out.println("Installation of update " + updateNumber + " succeeded.");

			//save new build value
			Settings.build = updateNumber;
			ApplicationProperties.put("BUILD", "" + updateNumber);
			try
			{
				ApplicationProperties.save();
				stage = FINISHED;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			AboutPanel.instance.versionChanged();
		}
		else
		{
			if (showProgress)
			{
				progressDialog.setText1("Update " + updateNumber + " failed.");
				progressDialog.setText2("");
				deletePrerun();
			}
			stage = FAILED;

			System.out.println("Installation of update " + updateNumber + " failed.");
		}
		
		if (!installSucceeded)
		{
			restoreZipBackup();
		}
		else if (!exitRequested)
		{
			deleteTempFiles();
		}

		if (showProgress)
		{
			progressDialog.setVisible(false);
			progressDialog.dispose();
		}
		
		return installSucceeded;
	}

	public void abortUpdate()
	{
		System.out.println("The update was cancelled by the user.");
		stage = FINISHED;
		deleteTempFiles();
	}

	//Download the update .zip file if it exists
	private void findNewUpdate()
	{
		boolean downloadCompleted = false;
		NetFile downloadNetFile = null;
		NetFile updateNetFile = null;
		String downloadedFileName = null;

		stage = DOWNLOADING;
		updateNumber = mostRecentUpdate + 1;

		//Determine the name of the .zip file that will be downloaded
		downloadName = applicationName + updateNumber + ".zip";
		updateName = DOWNLOAD_DIRECTORY + "/" + applicationName + updateNumber + ".upd";

		//Print message to terminal
		System.out.println("Checking for an update beyond " + mostRecentUpdate + ": " + downloadName);

		downloadNetFile = new NetFile(downloadName);
		downloadedFileName = DOWNLOAD_DIRECTORY + "/" + downloadName;
		if (downloadNetFile.getFile())
		{
			//Print message to terminal
			System.out.println("Received " + downloadedFileName);

			downloadCompleted = unzipFile(new File(downloadedFileName), new File(DOWNLOAD_DIRECTORY + "/"));
			if (downloadCompleted)
			{
				//Print message to terminal
				System.out.println("Finished unzipping " + downloadedFileName);

				updateExists = true;
				stage = READY_TO_UPDATE;

				checkAlpha();
				mostRecentUpdate++;
			}
			else
			{
				//Print error message to terminal
				System.out.println("Unzip of " + downloadedFileName + " failed.");
				deleteTempFiles();
				stage = FAILED;
			}
		}
		else
		{
			//Print message to terminal
			System.out.println("Download of " + downloadName + " failed.");
			deleteTempFiles();
			stage = FINISHED;
		}
	} //end findNewUpdate

	private boolean readUpdate(String updateName)
	{
		BufferedReader reader = null;
		FileReader fileReader = null;
		boolean performed = true;
		File updateDes = null;

		System.out.println("New update in " + updateName);

		//Now read the .upd file, sequentially performing the commands
		try
		{
			//Read in the update description file
			updateDes = new File(updateName);
			if (updateDes.exists())
			{
				try
				{
					fileReader = new FileReader(updateDes);
					reader = new BufferedReader(fileReader);

					//Parse the lines in the .upd file and perform the indicated upgrade tasks.
					performed = parseUpdate(reader);

					//Close input files
					reader.close();
					fileReader.close();
				}
				catch (Exception ex)
				{
					performed = false;
					ex.printStackTrace();
				}
			}
			else
			{
				//Print error message
				System.out.println("Update file " + updateName + " does not exist.");

				performed = false;
				stage = FAILED;
				
				deleteTempFiles();
			}
		}
		catch (Exception eu)
		{
			eu.printStackTrace();
		}
		return performed;
	}

	private boolean parseUpdate(BufferedReader reader)
	{
		String currentLine = null;
		boolean performed = true;

		while (true)
		{
			try
			{
				currentLine = reader.readLine();
				if (currentLine == null || exitRequested)
				{
					break;
				}

				//Print line to screen
				System.out.println(currentLine);

				//Parse incoming commands
				if (!parseUpdateLine(currentLine.trim()))
				{
					//Print error message to terminal
					System.out.println("Command line failed: " + currentLine);

					//Set a flag that indicates failure
					performed = false;
					break;
				}
			}
			catch (Exception ex)
			{
				performed = false;
				ex.printStackTrace();
				break;
			}
		} //end while true loop
		return performed;
	}

	private boolean parseUpdateLine(String line)
	{
		boolean performed = false;
		String settingName = null;
		String fileSpec = null;
		String[] fileSpecs = null;
		String command = null;
		String remainingLine = null;
		String lowerLine = line.toLowerCase();
		NetFile netFile = null;

		if (lowerLine.startsWith("askuser "))
		{
			if (lowerLine.length() > 8)
			{
				remainingLine = line.substring(8);
				performed = askUser(remainingLine);
			}
			else
			{
				performed = false;
			}
		}
		else if (lowerLine.startsWith("copy "))
		{
			remainingLine = line.substring(5);
			fileSpecs = parse2Files(remainingLine);
			if (fileSpecs != null && fileSpecs[0] != null && fileSpecs[1] != null)
			{
				performed = copyFile(new File(fileSpecs[0]), new File(fileSpecs[1]));
			}
			else
			{
				performed = false;
			}
		}
		else if (lowerLine.startsWith("delete "))
		{
			remainingLine = line.substring(7);
			fileSpec = parseFile(remainingLine);
			if (fileSpec != null)
			{
				performed = deleteFile(new File(fileSpec));
			}
			else
			{
				performed = false;
			}
		}
		else if (lowerLine.startsWith("mkdir "))
		{
			remainingLine = line.substring(6);
			fileSpec = parseFile(remainingLine);
			if (fileSpec != null)
			{
				performed = makeDirectory(new File(fileSpec));
			}
			else
			{
				performed = false;
			}
		}
		else if (lowerLine.startsWith("execute "))
		{
			if (lowerLine.length() > 8)
			{
				command = line.substring(8);
				performed = executeCommand(command, false);
			}
			else
			{
				performed = false;
			}
		}
		else if (lowerLine.startsWith("execwait "))
		{
			if (lowerLine.length() > 9)
			{
				command = line.substring(9);
				performed = executeCommand(command, true);
			}
			else
			{
				performed = false;
			}
		}
		else if (lowerLine.trim().equals("exit"))
		{
			exitRequested = true;
			performed = true;
		}
		else if (lowerLine.startsWith("rename "))
		{
			remainingLine = line.substring(7);
			fileSpecs = parse2Files(remainingLine);
			if (fileSpecs != null && fileSpecs[0] != null && fileSpecs[1] != null)
			{
				performed = renameFile(new File(fileSpecs[0]), new File(fileSpecs[1]));
			}
			else
			{
				performed = false;
			}
		}
		else if (lowerLine.startsWith("telluser1"))
		{
			if (lowerLine.length() > 10)
			{
				remainingLine = line.substring(10);
				performed = tellUser1(remainingLine);
			}
			else
			{
				performed = tellUser1("");
			}
		}
		else if (lowerLine.startsWith("telluser2"))
		{
			if (lowerLine.length() > 10)
			{
				remainingLine = line.substring(10);
				performed = tellUser2(remainingLine);
			}
			else
			{
				performed = tellUser2("");
			}
		}
		else if (lowerLine.startsWith("unzip "))
		{
			remainingLine = line.substring(6);
			fileSpecs = parse2Files(remainingLine);
			if (fileSpecs != null && fileSpecs[0] != null && fileSpecs[1] != null)
			{
				performed = unzipFile(new File(fileSpecs[0]), new File(fileSpecs[1]));
			}
			else
			{
				performed = false;
			}
		}
		else if (lowerLine.startsWith("set "))
		{
			remainingLine = line.substring(4);
			performed = parseSetting(remainingLine);
		}
		return performed;
	} //end parseUpdateLine

	private boolean executeCommand(String command, boolean wait)
	{
		 boolean executed = false;
		 Process proc = null;
		 int exitValue = 0;
		 String execCommand = command;

		try
		{
			 //Send the update command
			 proc = Runtime.getRuntime().exec(execCommand);

			 if (wait)
			 {
				 //Wait for the child process to finish
				 proc.waitFor();
				 exitValue = proc.exitValue();
				 if (exitValue == 0)
				 {
					executed = true;
					System.out.println("Command executed successfully");
				 }
				 else
				 {
					System.out.println("Command exited with an exit value of " + exitValue);
				 }
			 }
			 else
			 {
				 executed = true;
			 }
		}
		catch (Exception ex)
		{
			 ex.printStackTrace();
			 executed = false;
		}
		if (proc != null && !wait)
		{
		  executed = true;
		}
		return executed;
	}

	private boolean askUser(String buttonText)
	{
		boolean asked = true;
		// Without the progress display there is no one to ask.
		if (showProgress)
		{
			progressDialog.pauseForValidation(buttonText);
		}
		return asked;
	}

	private boolean tellUser1(String message)
	{
		boolean toldUser = true;

		if (showProgress)
		{
			progressDialog.setText1(message);
		}

		return toldUser;
	} //end tellUser

	private boolean tellUser2(String message)
	{
		boolean toldUser = true;

		if (showProgress)
		{
			progressDialog.setText2(message);
		}

		return toldUser;
	} //end tellUser

	private boolean parseSetting(String line)
	{
		int lastChar = 0;
		int startIndex = 0;
		int endIndex = 0;
		boolean parsedSuccessfully = false;
		boolean cannotParseSettingName = false;
		boolean cannotParseValue = false;
		boolean cannotParse = false;
		String cause = null;
		String settingName = null;
		String settingValue = null;

		//Exclude the significant (non-whitespace) ending character from further searching
		lastChar = line.length() - 1;

		//Start at 0
		startIndex = 0;

		//Find the first whitespace or tab character after the setting name
		endIndex = line.indexOf(' ', startIndex);
		if (endIndex < startIndex)
		{
			endIndex = line.indexOf('\t', startIndex);
		} //end bad start index for setting name

		if (endIndex < startIndex)
		{
			cause = "Whitespace missing?";
			cannotParseSettingName = true;
		}
		else
		{
			settingName = line.substring(startIndex, endIndex).trim();
			startIndex = endIndex + 1;

			//Skip any whitespace and/or tab characters
			while (
				startIndex < lastChar &&
				(line.charAt(startIndex) == ' ' ||
				line.charAt(startIndex) == '\t'))
			{
				startIndex++;
			}
			if (startIndex > lastChar)
			{
				cause = "Value missing?";
				cannotParseValue = true;
			}
			else
			{
				if (line.charAt(startIndex) == '"')
				{
					//It's a quoted value, so find the next quote
					startIndex++;
					endIndex = line.indexOf('"', startIndex);
					if (endIndex > startIndex)
					{
						settingValue = line.substring(startIndex, endIndex).trim();
					}
					else
					{
						cause = "Quote missing?";
						cannotParseValue = true;
					}
				} //end settingName quoted bounds testing
				else
				{
					settingValue = line.substring(startIndex).trim();
				}
			} //end parse name and value
		} //end parse with no trouble

		if (cannotParseSettingName)
		{
			cannotParse = true;
			System.out.println("Unable to parse setting name: " + line);
			System.out.println(cause);
		}
		else if (cannotParseValue)
		{
			cannotParse = true;
			System.out.println("Unable to parse setting value: " + line);
			System.out.println(cause);
		}
		else
		{
			parsedSuccessfully = true;

			//This isn't totally foolproof because someone could match the incorrect quote
			//but it's better than nothing.
			ApplicationProperties.put(settingName, settingValue);
		}
		return parsedSuccessfully;
	} //end parseSetting

	private String parseFile(String line)
	{
		int lastChar = 0;
		int startIndex = 0;
		int endIndex = 0;
		boolean cannotParseName = false;
		boolean cannotParse = false;
		String cause = null;
		String fileName = null;

		//Exclude the significant (non-whitespace) ending character from further searching
		lastChar = line.length() - 1;

		//Start at 0
		startIndex = 0;

		if (line.charAt(0) == '"')
		{
			//It's a quoted value, so find the next quote
			startIndex = 1;
			endIndex = line.indexOf('"', startIndex);
			if (endIndex > startIndex)
			{
				fileName = line.substring(startIndex, endIndex).trim();
			}
			else
			{
				cause = "Quote missing?";
				cannotParseName = true;
			}
		} //end fileName quoted bounds testing
		else
		{
			endIndex = line.length();
			fileName = line.substring(startIndex, endIndex).trim();
		}
		if (cannotParseName)
		{
			cannotParse = true;
			System.out.println("Unable to parse file name: " + line);
			System.out.println(cause);
		}
		return fileName;
	} //end parseFile

	private String[] parse2Files(String line)
	{
		int lastChar = 0;
		int startIndex = 0;
		int endIndex = 0;
		boolean cannotParseFirstName = false;
		boolean cannotParseSecondName = false;
		boolean cannotParse = false;
		String cause = null;
		String[] fileNames = new String[2];

		//Exclude the significant (non-whitespace) ending character from further searching
		lastChar = line.length() - 1;

		//Start at 0
		startIndex = 0;

		if (line.charAt(0) == '"')
		{
			//It's a quoted value, so find the next quote
			startIndex = 1;
			endIndex = line.indexOf('"', startIndex);
			if (endIndex > startIndex)
			{
				fileNames[0] = line.substring(startIndex, endIndex).trim();
				startIndex = endIndex + 1;
			}
			else
			{
				cause = "Quote missing?";
				cannotParseFirstName = true;
			}

			if (!cannotParseFirstName)
			{
				//Skip any whitespace and/or tab characters
				while (
					startIndex < lastChar &&
					(line.charAt(startIndex) == ' ' ||
					line.charAt(startIndex) == '\t'))
				{
					startIndex++;
				}
				if (startIndex >= lastChar)
				{
					cause = "Second file name missing?";
					cannotParseSecondName = true;
				}
				else
				{
					if (line.charAt(startIndex) == '"')
					{
						//It's a quoted value, so find the next quote
						startIndex++;
						endIndex = line.indexOf('"', startIndex);
						if (endIndex > startIndex)
						{
							fileNames[1] = line.substring(startIndex, endIndex).trim();
						}
						else
						{
							cause = "Quote missing?";
							cannotParseSecondName = true;
						}
					} //end fileName quoted bounds testing
					else
					{
						fileNames[1] = line.substring(startIndex).trim();
					}
				}
			}
		} //end fileName quoted bounds testing
		else
		{
			//Find the first whitespace or tab character after the first file name
			endIndex = line.indexOf(' ', startIndex);
			if (endIndex < startIndex)
			{
				endIndex = line.indexOf('\t', startIndex);
			} //end bad start index for first file name

			if (endIndex < startIndex)
			{
				cause = "Whitespace missing?";
				cannotParseFirstName = true;
			}
			else
			{
				fileNames[0] = line.substring(startIndex, endIndex).trim();
				startIndex = endIndex + 1;

				//Skip any whitespace and/or tab characters
				while (
					startIndex < lastChar &&
					(line.charAt(startIndex) == ' ' ||
					line.charAt(startIndex) == '\t'))
				{
					startIndex++;
				}
				if (startIndex >= lastChar)
				{
					cause = "Second file name missing?";
					cannotParseSecondName = true;
				}
				else
				{
					if (line.charAt(startIndex) == '"')
					{
						//It's a quoted value, so find the next quote
						startIndex++;
						endIndex = line.indexOf('"', startIndex);
						if (endIndex > startIndex)
						{
							fileNames[1] = line.substring(startIndex, endIndex).trim();
						}
						else
						{
							cause = "Quote missing?";
							cannotParseSecondName = true;
						}
					} //end fileName quoted bounds testing
					else
					{
						fileNames[1] = line.substring(startIndex).trim();
					}
				}
			}//end parse with no trouble
		}
		if (cannotParseFirstName)
		{
			cannotParse = true;
			System.out.println("Unable to parse first file name: " + line);
		    System.out.println(cause);
		}
		else if (cannotParseSecondName)
		{
			cannotParse = true;
			System.out.println("Unable to parse second file name: " + line);
		    System.out.println(cause);
		}
		return fileNames;
	} //end parse2Files

	private void deletePrerun()
	{
		File prerun = new File("prerun.bat");
		if (prerun.exists())
		{
			prerun.delete();
		}
	}

	private void deleteTempFiles()
	{
		File topDir = new File(DOWNLOAD_DIRECTORY);

		if (topDir.exists() && topDir.isDirectory())
		{
			clearDirectory(topDir);
		}
	}

	private final boolean renameFile(File source, File destination)
	{
		String fromPath = null;
		String toPath = null;
		boolean renamed = false;

		try
		{
			fromPath = source.getCanonicalPath();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		try
		{
			toPath = destination.getCanonicalPath();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		if (source.exists())
		{
			if (!destination.exists())
			{
				System.out.println("rename " + fromPath + " " + toPath);
				if (source.renameTo(destination))
				{
					renamed = true;
				}
				else
				{
					System.out.println("Unable to rename " + fromPath + " to " + toPath);
				}
			}
			else
			{
				System.out.println(toPath + " already exists, cannot rename " + fromPath);
			}
		}
		else
		{
			System.out.println("Cannot rename " + fromPath + ", it does not exist");
		}
		return renamed;
	} //end renameFile

	private boolean deleteFile(File file)
	{
		boolean deleted = false;
		if (file.exists())
		{
			if (file.delete())
			{
				deleted = true;
			}
		}
		return deleted;
	}

	private boolean makeDirectory(File file)
	{
		boolean made = false;
	
		if (!file.exists())
		{
			if (file.mkdir())
			{
				made = true;
			}
		}
		return made;
	}

	private void clearDirectory(File directory)
	{
		//Subfiles in the directory being deleted
		File[] files = null;

		try
		{
			//Get the files in the directory
			files = directory.listFiles();
	
			//Sequence through the files
			for (int inc = 0; inc < files.length; inc++)
			{
				//If a file is a directory, then recurse
				if (files[inc].isDirectory())
				{
					clearDirectory(files[inc]);
				}
	
				//Delete the file
				deleteFile(files[inc]);
			} //end file sequencing
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	} //end clearDirectory

	//Restore the backup of the pre-update Holdem 3D files from their .zip compressed file
	private boolean restoreZipBackup()
	{
		boolean restoredBackup = false;
		File backupFile = new File(BACKUP_FILE_NAME);
		File topDirectory = new File(TOP_DIRECTORY);

		if (showProgress)
		{
			progressDialog.setText1("The update failed.");
			progressDialog.setText2("We will restore backup " + BACKUP_FILE_NAME);
			progressDialog.pauseForValidation("Continue");
			progressDialog.setText1("Restoring backup " + BACKUP_FILE_NAME);
			progressDialog.setText2("");
		}
		System.out.println("Restoring backup " + BACKUP_FILE_NAME + "...");
		restoredBackup = unzipFile(backupFile, topDirectory);
		if (!restoredBackup)
		{
			if (showProgress)
			{
				progressDialog.setText1("The backup restore failed.");
				progressDialog.setText2("");
				progressDialog.pauseForValidation("Ok");
			}
			System.out.println("Restore of backup failed.");
		}
		return restoredBackup;
	} //end restoreZipBackup

	//Backup all the pre-update Holdem 3D files as a .zip compressed file
	private boolean createZipBackup()
	{
		boolean createdBackup = false;
		File backupFile = new File(BACKUP_FILE_NAME);
		File topDirectory = new File(TOP_DIRECTORY);

      OutputStream outputStream = null;
     	ZipOutputStream zipOutputStream = null;

		//Print progress message
		System.out.println("Creating zip backup " + BACKUP_FILE_NAME);

		if (backupFile.exists())
		{
			backupFile.delete();
		}

		try
		{
			//Create the zip output file
			outputStream = new FileOutputStream(backupFile);
			zipOutputStream = new ZipOutputStream(outputStream);

			//Set the compression level
			zipOutputStream.setLevel(ZIP_COMPRESSION_LEVEL);

			//Create the .zip file recursively
			sourceDirectory = topDirectory.getPath();
			createdBackup = backup(topDirectory, zipOutputStream);
	
			//Close the zip output file
			zipOutputStream.finish();
			zipOutputStream.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return createdBackup;
	} //end createZipBackup

	private boolean backup(File file, ZipOutputStream zipOutputStream)
	{
		FileInputStream fileInputStream = null;
		boolean zipped = false;
		File[] fileList = null;
		long fileLength = 0;
		ZipEntry zipEntry = null;
		byte bytes[] = new byte[BLOCK_DATA_SIZE];
		int bytesRead = 0;
		String absPath = null;
		String zipEntryName = null;

		//If this is a directory, then recurse. If it's a file, then zip it.
		if (file.isDirectory())
		{
			if (!file.getName().equalsIgnoreCase("temp") && !file.getName().equalsIgnoreCase("jre"))
			{
				if (showProgress)
				{
					progressDialog.setText2(file.getPath());
				}

				//Get the list of files in the directory
				fileList = file.listFiles();
				if (fileList.length != 0)
				{
					for (int inc = 0; inc < fileList.length; inc++)
					{
						zipped = backup(fileList[inc], zipOutputStream);
						if (!zipped)
						{
							System.out.println("Zip of " + fileList[inc].getName() + " failed");

							//Exit the recursive loop, indicate failure
							return zipped;
						}
					} //end fileList sequencing
				} //end non-empty directory
				else
				{
					//It's an empty directory, which is OK.
					zipped = true;
				}
			} //end temp and jre directory test
			else
			{
				//This is the temp or jre directory. Skip it.
				zipped = true;
			}
		} //end directory handling
		else
		{
			if (!file.getName().equalsIgnoreCase("Holdem.log") &&
				 !file.getName().equalsIgnoreCase("Holdem.err"))
			{
				//Compress the file
				try
				{
					if (showProgress)
					{
						progressDialog.setText2(file.getPath());
					}

					fileLength = file.length();
					fileSize += fileLength;
					fileCount++;

					//Get the path of the file
					absPath = file.getPath();

					//Calculate the zip entry path
					zipEntryName = absPath.substring(sourceDirectory.length() + 1, absPath.length());

					//Create the zip file entry
					zipEntry = new ZipEntry(zipEntryName);

					//Write the entry to the output stream
					zipOutputStream.putNextEntry(zipEntry);

					//Open the file and write the data to the same output stream
					fileInputStream = new FileInputStream(file);
					while ((bytesRead = fileInputStream.read(bytes, 0, BLOCK_DATA_SIZE)) > -1)
					{
						zipOutputStream.write(bytes, 0, bytesRead);
					}
					zipped = true;

					//Close the file
					fileInputStream.close();

					//Close this zip file entry
					zipOutputStream.closeEntry();
				} //end try
				catch (Exception ex)
				{
					System.out.println("Zip of " + file.getName() + " failed");
					zipped = false;
					ex.printStackTrace();
					try
					{
						if (fileInputStream != null)
						{
							fileInputStream.close();
						}
					}
					catch (Exception closeEx)
					{}
				}
			} //end log file test
			else
			{
				//Don't save the log files
				zipped = true;
			}
		} //end file backup
		return zipped;
	} //end backup

	private final boolean unzipFile(File source, File destination)
	{
		 boolean unzipSucceeded = false;

		 File extractedFile = null;

		 ZipFile zipFile = null;
		 ZipEntry zipEntry = null;
		 Enumeration entries = null;
		 String fileName = null;
		 InputStream inputStream = null;
		 BufferedInputStream bufferedInputStream = null;
		 FileOutputStream outputStream = null;
		 BufferedOutputStream bufferedOutputStream = null;

		 //How much data to read/write at a time
		 int bufferLength = 16384;
		 byte[] buffer = new byte[bufferLength];
		 int bytesRead = 0;

		try
		{
			String destinationPath = destination.getCanonicalPath();
			zipFile = new ZipFile(source);
			entries = zipFile.entries();
			while (entries.hasMoreElements())
			{
				zipEntry = (ZipEntry) entries.nextElement();
				fileName = zipEntry.getName();
				extractedFile = new File(destination, fileName);
				if (!isInsideDirectory(extractedFile, destinationPath))
				{
					zipFile.close();
					throw new IOException("Zip entry " + fileName + " lies outside " + destinationPath);
				}

				if (zipEntry.isDirectory())
				{
					//Make any necessary directories
					if (!extractedFile.exists())
					{
						extractedFile.mkdir();
						extractedFile.setLastModified(zipEntry.getTime());
					}
				}
				else
				{
					//Extract the file from the zip file
					try
					{
						//Read in the zipped file
						inputStream = zipFile.getInputStream(zipEntry);
						bufferedInputStream = new BufferedInputStream(inputStream);

						//Write out the extracted file
						outputStream = new FileOutputStream(extractedFile);
						bufferedOutputStream = new BufferedOutputStream(outputStream);

						while (true)
						{
							bytesRead = bufferedInputStream.read(buffer, 0, bufferLength);
							if (bytesRead >= 1)
							{
								//Write out the data to disk
								bufferedOutputStream.write(buffer, 0, bytesRead);
							}
							else
							{
								//Print message to terminal
								System.out.println("Unzipped " + extractedFile.getCanonicalPath());

								//Close the input and output files
								bufferedOutputStream.close();
								outputStream.close();
								bufferedInputStream.close();
								inputStream.close();
								extractedFile.setLastModified(zipEntry.getTime());

								//Break out of true loop
								break;
							} //end byte writing
						} //end file writing true loop

					} //end try
					catch (Exception ex)
					{
						ex.printStackTrace();
						// a file that could not be extracted fails the whole unzip
						zipFile.close();
						throw ex;
					}

				} //end not directory
			} //end enumeration going
			unzipSucceeded = true;

			//Close the zip file
			zipFile.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return unzipSucceeded;
	 } //end unzipFile

	private static boolean isInsideDirectory(File file, String directoryPath) throws IOException
	{
		String path = file.getCanonicalPath();
		String prefix = directoryPath.endsWith(File.separator) ? directoryPath : directoryPath + File.separator;
		return path.equals(directoryPath) || path.startsWith(prefix);
	}

	private final boolean copyFile(File source, File destination)
	{
		 String sourcePath = null;
		 String destinationPath = null;
		 String tempPath = null;
		 File tempFile = null;
		 boolean success = false;
	
		 FileInputStream fileInStream = null;
		 FileOutputStream fileOutStream = null;
		 BufferedInputStream bufInStream = null;
		 BufferedOutputStream bufOutStream = null;
		 //Using 4K blocks
		 int bufSize = 1024 * 4;
		 int bytesRead = bufSize;
		 byte buffer[] = new byte[bufSize];
		 long timestamp = 0;
	
		 try
		 {
			  sourcePath = source.getCanonicalPath();
			  destinationPath = destination.getCanonicalPath();
		 }
		 catch (Exception ex)
		 {
			  ex.printStackTrace();
		 }
	
		 timestamp = source.lastModified();
	
		 if (destination.exists())
		 {
			  tempPath = destinationPath + "OLD";
			  try
			  {
				  //Rename the old file
				  tempFile = new File(tempPath);
				  destination.renameTo(tempFile);
			  }
			  catch (Exception ex)
			  {
					System.out.println("Unable to remove old copy of " + destinationPath);
					return success;
			  }
		 }
	
		 try
		 {
			 //Open input and output streams
			 fileInStream = new FileInputStream(source);
			 fileOutStream = new FileOutputStream(destination);
	
			 //Create buffered input and output streams
			 bufInStream = new BufferedInputStream(fileInStream);
			 bufOutStream = new BufferedOutputStream(fileOutStream);
	
			 //Read until end of file
			 while (bytesRead == bufSize)
			 {
				  //Read and write a chunk of data
				  bytesRead = bufInStream.read(buffer, 0, bufSize);
				  if (bytesRead > 0)
				  {
					  bufOutStream.write(buffer, 0, bytesRead);
				  }
			 }
			 success = true;
		 }
	
		 //This is a normal exit condition, not an error
		 catch (EOFException ex)
		 {}
	
		 catch (Exception ex)
		 {
			  System.out.println("Unable to write " + destination);
			  ex.printStackTrace();
	
			  //Restore the old copy in case of failure
			  if (tempPath != null)
			  {
					try
					{
						 destination.delete();
						 tempFile.renameTo(destination);
					}
					catch (Exception ex2)
					{}
			  }
		 }
	
		 try
		 {
			  //Close files
			  if (success && tempFile != null)
			  {
				  tempFile.delete();
			  }
			  fileInStream.close();
			  bufOutStream.close();
			  bufInStream.close();
			  fileOutStream.close();
		 }
		 catch (Exception ex)
		 {}
	
		 //Set the new file to have the same timestamp as the old.
		 try
		 {
			  if (success)
			  {
					destination.setLastModified(timestamp);
			  }
		 }
		 catch (Exception ex)
		 {}
	
		 return (success);
	} //end copyFile
} //end WebUpdate class
