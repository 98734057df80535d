/*
 * Tests the update flow against a local HTTP server that runs as a separate Java process.
 * startSite starts the server on a free port and routes HTTP through it as a proxy. Each test then
 * writes a zip package into the served folder before it drives WebUpdate or NetFile. The tests
 * share that folder, Holdem.ini, License.txt and bin/temp in the working directory. stopSite ends
 * the server process.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * WebUpdate downloads an update through NetFile from the stand-in update site, runs its script,
 * and restores the backup when a command fails; NetFile reports a download it could not store.
 */
public class WebUpdateTest {

  /**
   * Folder, relative to the working directory, whose files the server answers by name; publish
   * writes packages into it.
   */
  private static File site = new File("update-site");
  private static Process server;

  @BeforeClass
  public static void startSite() throws Exception {
    site.mkdirs();
    int port;
    // Port 0 asks the system for a free port; the socket is closed before the server process
    // starts so that the process can bind the same port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // Runs the single-file source program with the same JVM that runs the tests, passing it the
    // folder and the port; inheritIO puts its request log into the test output.
    server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
        "../../stubs/UpdateSite.java", site.getPath(), "" + port).inheritIO().start();
    // Retries a plain TCP connect, with 60 as the limit, because the child JVM must first compile
    // and start the server.
    HoldemTest.waitFor("the update site", 60, () -> {
      try (Socket socket = new Socket("127.0.0.1", port)) {
        return true;
      } catch (Exception ex) {
        return false;
      }
    });
    // The JDK's HTTP client sends plain http requests through this proxy, so a full remote address
    // arrives at the local server, which keeps only the file name.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", "" + port);
    ApplicationProperties.load("Holdem.ini");
  }

  @AfterClass
  public static void stopSite() {
    server.destroy();
  }

  /** Puts an update package on the site: its script, if any, and the files it brings. */
  private static void publish(String name, String script, String extraName, String extraText)
      throws Exception {
    // For example, publish("Holdem1", ...) writes Holdem1.zip holding Holdem1.upd and Extra.txt;
    // putNextEntry closes the script entry before the extra file starts.
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(site, name + ".zip")))) {
      if (script != null) {
        zip.putNextEntry(new ZipEntry(name + ".upd"));
        zip.write(script.getBytes("UTF-8"));
      }
      zip.putNextEntry(new ZipEntry(extraName));
      zip.write(extraText.getBytes("UTF-8"));
      zip.closeEntry();
    }
  }

  @Test
  public void anUpdateIsDownloadedAndInstalled() throws Exception {
    JFrame frame = new JFrame();
    frame.add(new AboutPanel());
    frame.pack();
    publish("Holdem1", "telluser1 Installing update 1\ncopy bin/temp/Extra.txt Extra.txt\n"
        + "set TEST_SETTING \"from update 1\"\nset TEST_DIGIT 7\n", "Extra.txt", "brought by update 1");

    // Built at build 0, so the update it should find is the Holdem1 package published just above.
    WebUpdate update = new WebUpdate("Holdem", 0);
    update.checkForUpdates();
    assertTrue(update.updateIsReadyToInstall());
    update.performUpdate(false, frame);

    assertTrue(update.updateIsFinished());
    assertEquals("brought by update 1", new String(Files.readAllBytes(new File("Extra.txt").toPath()), "UTF-8"));
    Properties saved = new Properties();
    try (FileInputStream in = new FileInputStream("Holdem.ini")) {
      saved.load(in);
    }
    // After the update, Holdem.ini is expected to record build 1 and both values from the script's
    // set commands.
    assertEquals("1", saved.getProperty("BUILD"));
    assertEquals("from update 1", saved.getProperty("TEST_SETTING"));
    assertEquals("7", saved.getProperty("TEST_DIGIT"));
    assertEquals(1, Settings.build);
  }

  @Test
  public void aFailedCommandRestoresTheBackup() throws Exception {
    // Read before the update so the test can check that the restored backup matches it byte for
    // byte.
    String terms = new String(Files.readAllBytes(new File("License.txt").toPath()), "UTF-8");
    // The copy replaces License.txt first, then the delete of a missing file fails, so the
    // original text should return.
    publish("Holdem8", "copy bin/temp/License.txt License.txt\ndelete NoSuchFile.txt\n",
        "License.txt", "replaced by update 8");

    WebUpdate update = new WebUpdate("Holdem", 7);
    update.checkForUpdates();
    assertTrue(update.updateIsReadyToInstall());
    update.performUpdate(false, null);

    assertTrue(update.updateFailed());
    assertEquals(terms, new String(Files.readAllBytes(new File("License.txt").toPath()), "UTF-8"));
  }

  @Test
  public void anUpdateThatCannotRunItsStepsFails() throws Exception {
    // No script; a command that exits with 1; no room for the backup.
    String[] scripts = {null, "execwait false\ncopy bin/temp/Extra4.txt Extra4.txt\n",
        "copy bin/temp/Extra5.txt Extra5.txt\n"};
    // Build 2 gets Holdem3 with no script, build 3 gets Holdem4 whose execwait false exits with 1,
    // and build 4 gets Holdem5 with a blocked backup.
    for (int build = 2; build <= 4; build++) {
      publish("Holdem" + (build + 1), scripts[build - 2], "Extra" + (build + 1) + ".txt", "extra");
      WebUpdate update = new WebUpdate("Holdem", build);
      update.checkForUpdates();
      assertTrue(update.updateIsReadyToInstall());
      // No backup can be written where a folder stands in its place.
      File blocker = new File("bin/temp/HoldemBackup.zip/blocker");
      if (build == 4) {
        blocker.mkdirs();
      }
      update.performUpdate(false, null);
      // Both deletes run on every pass; they simply return false when nothing was made.
      blocker.delete();
      blocker.getParentFile().delete();

      assertTrue("update " + (build + 1), update.updateFailed());
      assertFalse(new File("Extra" + (build + 1) + ".txt").exists());
    }

    // A file in a folder that the package does not make cannot be unpacked.
    publish("Holdem7", "copy bin/temp/sub/Extra7.txt Extra7.txt\n", "sub/Extra7.txt", "extra");
    WebUpdate update = new WebUpdate("Holdem", 6);
    update.checkForUpdates();
    // Here failure is expected as soon as the update is checked, without calling performUpdate.
    assertTrue(update.updateFailed());
  }

  @Test
  public void aDownloadThatCannotBeStoredFails() throws Exception {
    // Two sizes, 100 and 100000 bytes, so the two /dev/full cases fail at different points.
    Files.write(new File(site, "Small.bin").toPath(), new byte[100]);
    Files.write(new File(site, "Large.bin").toPath(), new byte[100000]);
    NetFile small = new NetFile("Small.bin");
    assertTrue(small.getFile());

    // The parent folder does not exist, so the file cannot be created.
    assertFalse(small.getFile("no-such-folder/Small.bin"));
    // /dev/full takes no bytes: the small file fails as its buffer is closed, the large one as it
    // is written.
    assertFalse(small.getFile("/dev/full"));
    assertFalse(new NetFile("Large.bin").getFile("/dev/full"));
  }
}
