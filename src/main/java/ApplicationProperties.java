/*
 * Keeps one process-wide Properties table behind static methods. The table does not exist until
 * load(InputStream) is first called, directly or through the file overloads, and that call runs
 * the private constructor, which only assigns the static field. Loading from a file records its
 * canonical path so save can write back to the same file, and each store to a file then notifies
 * the optional listener. Before any load, puts are dropped, lookups return null or the given
 * default and propertyNames yields nothing.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <b>Title:</b> <br> ApplicationProperties<br>
 * <br><b>Description:</b><br>
 * This class is a Singleton helper class that represents the application's
 * settings. A static interface with the same method signatures as <code>java.util.Properties</code>.
 * <br>
 */
public final class ApplicationProperties {
  protected static SettingsChangeListener listener = null;
  private static Properties properties = null;
  private static String loadedFileName = null;

  private ApplicationProperties() {
    properties = new Properties();
  }

  public static synchronized boolean load(String fileName) throws
      IOException, FileNotFoundException {
    File file = new File(fileName);
    return load(file);
  }

  public static synchronized boolean load(File file) throws IOException,
      FileNotFoundException {
    if (file != null) {
      FileInputStream in = new FileInputStream(file);
      if (in != null) {
        BufferedInputStream buf = new BufferedInputStream(in);
        if (buf != null) {
          try {
            load(buf);
          } finally {
            buf.close();
          }
          // Recorded only after the read succeeds, so a failed read keeps the earlier path for
          // save.
          loadedFileName = file.getCanonicalPath();
          return true;
        }
      }
    }
    return false;
  }

  public static synchronized void load(InputStream in) throws
      IOException {
    if (properties == null) {
      new ApplicationProperties();
    }
    properties.load(in);
  }

  /**
   * Does nothing until a file load has succeeded; it writes with no header comment.
   */
  public static synchronized void save() throws IOException {
    if (loadedFileName != null) {
      store(new File(loadedFileName), null);
    }
  }

  /**
   * Opening the stream truncates the file, and if no table exists yet the file is left empty.
   * Close errors are printed, not thrown, but an exception from writing propagates before the
   * closes and the listener call.
   */
  public static synchronized boolean store(File file, String header) throws
      IOException {
    boolean saved = false;
    if (file != null) {
      FileOutputStream out = new FileOutputStream(file);
      if (out != null) {
        BufferedOutputStream buf = new BufferedOutputStream(out);
        if (buf != null) {
          store(buf, header);
          try {
            buf.close();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          try {
            out.close();
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
          saved = true;
        }
      }
    }
    // The listener is told even when file is null and nothing was written.
    if (listener != null) {
      listener.settingsChanged();
    }
    return saved;
  }

  /**
   * Returns the live table itself, and null before the first load.
   */
  public static Properties getProperties() {
    return properties;
  }

  public static synchronized void put(String key, int value) {
    // Stored as text, e.g. 42 becomes the string 42.
    put(key, "" + value);
  }

  public static synchronized void put(String key, long value) {
    put(key, "" + value);
  }

  public static synchronized void put(String key, String value) {
    if (properties != null) {
      properties.put(key, value);
    }
  }

  public static synchronized void store(OutputStream out, String header) throws
      IOException {
    if (properties != null) {
      properties.store(out, header);
    }
  }

  public static String getProperty(String key) {
    return (properties == null) ? null : properties.getProperty(key);
  }

  public static String getProperty(String key, String defaultValue) {
    return (properties == null) ? defaultValue : properties.getProperty(key,
        defaultValue);
  }

  public static void list(PrintStream out) {
    if (properties != null) {
      properties.list(out);
    }
  }

  public static void list(PrintWriter out) {
    if (properties != null) {
      properties.list(out);
    }
  }

  public static Enumeration propertyNames() {
    return (properties == null) ? new EmptySet() : properties.
        propertyNames();
  }

  /**
   * Used when no table exists yet: it reports no elements and returns null from nextElement.
   */
  private static class EmptySet
      implements Enumeration {
    public boolean hasMoreElements() {
      return false;
    }

    public Object nextElement() {
      return null;
    }
  }
}
