/*
 * Builds the game's main window: a card panel switching between the game view, settings, help, FAQ
 * and about screens, a bottom row of navigation buttons, and a strip of betting controls, money
 * and pot labels and a console. At construction it sends standard output and error to timestamped
 * log files that a background thread flushes, reads window size, move delay and sound preferences
 * from an ini file, and checks a license key before the window is shown. As the human player,
 * getBet enables the right buttons and blocks its caller until an action handler or Enter in the
 * bet spinner sets the shared betValue and respondedToCall fields. As game listener it updates the
 * labels, writes each event to the console, and after a game is won asks on a separate thread
 * whether to play again.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Main window of the Holdem 3D poker game.
 */

public final class Holdem extends JFrame implements ActionListener,
    ComponentListener, HumanPlayer,
    GameListener,
    KeyListener, SettingsChangeListener,
    WindowListener {

  /**
   * Window title, also shown on the splash box while the window is being built.
   */
  public static final String GAME_TITLE = "Holdem 3D";

  /**
   * Set to true when D is pressed in keyPressed; nothing in this class sets it back to false.
   */
  public static boolean demo = false;
  /**
   * Set in initialize only when WINDOW_SIZE is "full".
   */
  public static boolean fullScreen = false;
  /**
   * Read from PLAY_SOUNDS in initialize; stays true when that property is missing, because the
   * exception is caught.
   */
  public static boolean soundOn = true;

  /**
   * Set by the constructor; askPlayAgain passes it as the owner of the play-again dialog.
   */
  protected static Holdem instance = null;

  /**
   * Milliseconds taken from MOVE_DELAY; stays 100 when the property is missing or unparsable and
   * is raised to 0 when negative.
   */
  public int moveDelay = 100;

  private Toolkit toolkit = Toolkit.getDefaultToolkit();
  /**
   * The splash stays up from field initialization until addNotify disposes it, when the frame
   * first becomes displayable.
   */
  private SplashBox splashBox = new SplashBox("images/Splash.jpg", GAME_TITLE);
  /**
   * Starts at BIG_BLIND with a range of BIG_BLIND to twice that in steps of 1; getBet replaces the
   * minimum, maximum and value on every turn.
   */
  private SpinnerNumberModel betModel = new SpinnerNumberModel(Game.BIG_BLIND,
      Game.BIG_BLIND, Game.BIG_BLIND * 2, 1);

  private Container contentPane = null;
  private CardLayout cardLayout = new CardLayout();
  /**
   * Holds the screens under the keys "Game", "Settings", "Help", "FAQ" and "About", which
   * actionPerformed must use exactly.
   */
  private JPanel cardPanel = new JPanel(cardLayout);

  GamePanel gamePanel = null;
  private JPanel mainPanel = new JPanel();
  private JPanel documentationPanel = new DocumentationPanel(
      "file:doc/Documentation.htm", false);
  private JPanel faqPanel = new DocumentationPanel(
      "file:doc/FAQ.txt", false);
  private JPanel disclaimersPanel = new DocumentationPanel(
      "file:doc/Disclaimers.htm", false);
  /**
   * Created in initialize because SettingsPanel takes this frame as an argument.
   */
  private JPanel settingsPanel = null;
  private JPanel aboutPanel = new AboutPanel();
  /**
   * Built by addLicensePanel only when the key is null, invalid or expired; settingsChanged clears
   * it once the game is licensed.
   */
  private JPanel licPanel = null;
  private JPanel buttonPanel = new JPanel();
  private JPanel actionButtonPanel = new JPanel();
  private JPanel userActionPanel = new JPanel();
  private JPanel playerActionPanel = new JPanel();

  private JPanel potPanel = new JPanel();
  private JLabel potLabel = new JLabel("$0");
  private JLabel shareLabel = new JLabel("$0");
  JLabel moneyLabel = new JLabel();
  private JLabel licLabel = null;
  private WebLaunchLabel webLabel = null;

  /**
   * Margins of one pixel above and below and four on each side, shared by every button.
   */
  private Insets zeroInsets = new Insets(1, 4, 1, 4);
  JButton dealButton = new JButton("Deal");
  private JButton foldButton = new JButton("Fold");
  private JButton checkButton = new JButton("Check");
  private JButton callButton = new JButton("Call");
  private JButton betButton = new JButton("Bet");
  private JSpinner betAmountSpinner = new JSpinner(betModel);
  private JButton leaveButton = new JButton("Leave");
  /**
   * The bet spinner and all of its nested components, so key handlers can tell whether an event
   * came from the spinner.
   */
  private Vector spinnerComponents = null;

  private JButton gameButton = new JButton("Game");
  private JButton settingsButton = new JButton("Settings");
  private JButton helpButton = new JButton("Help");
  private JButton faqButton = new JButton("FAQ");
  private JButton aboutButton = new JButton("About");

  /**
   * Stays null when building the LicenseKey throws in initialize.
   */
  private LicenseKey key = null;

  /**
   * Set by the game monitor thread when the game ends, and by the Leave button and window closing
   * before the process exits.
   */
  boolean gameOver = false;
  /**
   * Hands allowed; initialize lowers it to 10 when unlicensed, and each Deal press while
   * unlicensed takes one off.
   */
  int handLimit = 32767;
  /**
   * Set through humanPlayer(); the listener callbacks compare players against it by reference to
   * decide which labels to update.
   */
  Player humanPlayer = null;

  /**
   * The six stream and file fields are filled by redirectOutput and closed by IoMonitor.exit.
   */
  private PrintStream sysOutPs = null;
  private FileOutputStream sysOutOs = null;
  private File sysOutFile = null;

  private PrintStream sysErrPs = null;
  private FileOutputStream sysErrOs = null;
  private File sysErrFile = null;

  /**
   * Stays null if redirectOutput fails before starting it, so each exit path checks it before
   * calling exit.
   */
  private IoMonitor ioMonitor = null;

  /**
   * This helper class periodically flushes the redirected output streams
   * to the Holdem.log and Holdem.err log files.
   */
  public static class IoMonitor extends Thread {

    /**
     * Set by exit and polled by run once a second, so the thread stops within about a second of
     * the request.
     */
    private boolean exitRequested;
    private final Holdem holdem;

    public IoMonitor(Holdem holdem) {
      this.holdem = holdem;
      this.exitRequested = false;
    }

    /**
     * Wakes every second and flushes once the clock passes the deadline, then moves the deadline
     * five seconds ahead. Starting at t=0 the deadline is 5000; the wake near 6000 flushes and
     * sets 11000, so output reaches the files roughly every six seconds.
     */
    public void run() {
      long time = System.currentTimeMillis();
      long next = time + 5000L;

      while (!this.exitRequested) {
        try {
          // An interrupted sleep is ignored; the loop ends only through exitRequested.
          Thread.sleep(1000L);
        }
        catch (Exception ex) {
        }

        time = System.currentTimeMillis();

        if (time > next) {
          next = time + 5000L;
          this.flushIO();
        }
      }
    }

    /**
     * Sets the stop flag and closes the print streams, then the file streams; any failure closing
     * the file streams is ignored.
     */
    public void exit() {
      this.exitRequested = true;
      holdem.sysOutPs.close();
      holdem.sysErrPs.close();

      try {
        holdem.sysOutOs.close();
        holdem.sysErrOs.close();
      }
      catch (Exception ex) {
      }
    }

    /**
     * Flushes the print streams and then the file streams under them; every exception is swallowed
     * so the monitor keeps running.
     */
    private void flushIO() {
      try {
        holdem.sysOutPs.flush();
        holdem.sysErrPs.flush();
        holdem.sysOutOs.flush();
        holdem.sysErrOs.flush();
      }
      catch (Exception ex) {
      }
    }
  }

  /**
   * Replaces any earlier Holdem.log and Holdem.err, so each run starts with empty logs, then
   * routes System.out and System.err into them and starts the flushing thread. Any exception is
   * printed and leaves ioMonitor null.
   */
  private void redirectOutput() {
    try {
      this.sysOutFile = new File("Holdem.log");

      try {
        if (this.sysOutFile.exists()) {
          this.sysOutFile.delete();
        }
      }
      catch (Exception dex) {

      }

      this.sysOutOs = new FileOutputStream(this.sysOutFile, false);

      try {
        this.sysOutPs = new TimestampedPrintStream(this.sysOutOs, false, false);
      }
      catch (Exception ex) {
        // Standard error is not yet redirected at this point, so this trace goes to the original
        // console.
        ex.printStackTrace();
      }

      // From here on, println output goes to Holdem.log.
      System.setOut(this.sysOutPs);
      this.sysErrFile = new File("Holdem.err");

      try {
        if (this.sysErrFile.exists()) {
          this.sysErrFile.delete();
        }
      }
      catch (Exception dex) {

      }

      this.sysErrOs = new FileOutputStream(this.sysErrFile, false);
      this.sysErrPs = new TimestampedPrintStream(this.sysErrOs, false, false);
      System.setErr(this.sysErrPs);

      // The monitor starts only after both streams exist, since flushIO and exit use all four of
      // them.
      this.ioMonitor = new IoMonitor(this);
      this.ioMonitor.start();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Holdem() {
    // Set first so that anything reached during initialization can find the frame through the
    // static field.
    instance = this;
    Settings.initialize();

    // Registers this frame so changes to the application settings reach settingsChanged.
    ApplicationProperties.listener = this;

    // Redirecting before initialize puts its startup messages, such as the Java version, into
    // Holdem.log.
    this.redirectOutput();
    this.splashBox.setText("Initializing...");
    this.initialize();
    // The terms of use are answered before the window is shown.
    this.displayLicense();

    // The frame is realized on the event thread: DocumentationPanel's setPage waits on that
    // thread while the tree lock is held.
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setVisible(true);
        checkUpdates();
      }
    });
  }

  /**
   * Builds a two-row black panel with a yellow caption and a cyan web label and adds it to the
   * bottom bar. Each part gets this key listener so arrow keys and Escape still reach keyPressed
   * when it has focus.
   */
  private void addLicensePanel() {
    this.licLabel = new JLabel("License Holdem 3D online at:");

    this.webLabel = new WebLaunchLabel();

    this.licPanel = new JPanel();

    this.licPanel.setLayout(new java.awt.GridLayout(2, 1));

    this.licPanel.setBackground(Color.black);
    this.licPanel.setForeground(Color.white);
    this.licPanel.addKeyListener(this);

    this.licLabel.setFont(new Font(null, Font.BOLD, 10));
    this.licLabel.setBackground(Color.black);
    this.licLabel.setForeground(Color.yellow);
    this.licLabel.addKeyListener(this);
    this.licPanel.add(this.licLabel);

    this.webLabel.setFont(new Font(null, Font.BOLD, 10));
    this.webLabel.setBackground(Color.black);
    this.webLabel.setForeground(Color.cyan);
    this.webLabel.addKeyListener(this);
    this.licPanel.add(this.webLabel);

    this.userActionPanel.add(this.licPanel);
  }

  /**
   * This function loads the image in the given file
   * and waits until it is fully loaded.
   * @param fileName the path of the image file.
   * @return the loaded image.
   */
  private Image getImage(String fileName) {
    // The MediaTracker makes the call block until the icon has finished loading, so setIconImage
    // gets a complete image.
    MediaTracker tracker = new MediaTracker(this);
    Image image = null;

    image = this.toolkit.getImage(fileName);

    tracker.addImage(image, 0);

    try {
      // waitForID also returns when loading fails, and an interruption returns early; in both
      // cases the image is returned unchecked.
      tracker.waitForID(0);
    }
    catch (InterruptedException e) {

    }

    return image;
  }

  /**
   * Replaced on each checkUpdates call; the update thread reads it through the enclosing instance.
   */
  WebUpdate update = null;

  /**
   * Called once from the event thread right after the frame becomes visible.
   */
  final void checkUpdates() {
    this.update = new WebUpdate("Holdem", Settings.build);

    // The update check runs on its own thread so a slow network lookup does not hold up the
    // caller. An update that is ready is installed with the progress dialog.
    new Thread("Update Check") {
      public void run() {
        Holdem.this.update.checkForUpdates();

        if (Holdem.this.update.updateIsReadyToInstall()) {
          Holdem.this.update.performUpdate(true, Holdem.this);
        }
      }
    }.start();
  }

  /**
   * Smallest size componentResized allows.
   */
  private Dimension minSize = new Dimension(640, 480);

  /**
   * Raises each dimension to its minimum on its own; a 500x700 frame becomes 640x700. setSize is
   * called only when something changed, so the resize event it causes passes the check and stops
   * there.
   */
  public void componentResized(ComponentEvent e) {
    int width = this.getWidth();
    int height = this.getHeight();
    boolean resize = false;

    if (width < this.minSize.width) {
      resize = true;
      width = this.minSize.width;
    }

    if (height < this.minSize.height) {
      resize = true;
      height = this.minSize.height;
    }

    if (resize) {
      this.setSize(width, height);
    }
  }

  public void componentMoved(ComponentEvent e) {

  }

  public void componentShown(ComponentEvent e) {

  }

  public void componentHidden(ComponentEvent e) {

  }

  /**
   * Builds every panel, reads the preferences, sizes and places the frame, and starts the game
   * monitor; the frame is not yet visible when this returns.
   */
  public void initialize() {
    Dimension screenSize = null;
    Dimension buttonPanelSize = new Dimension(640, 80);
    Dimension actionPanelSize = new Dimension(640, 30);
    Dimension spinnerSize = new Dimension(20, 10);
    Dimension potPanelSize = new Dimension(60, 60);
    Dimension smallSize = new Dimension(640, 480);
    Dimension mediumSize = new Dimension(800, 600);
    Dimension largeSize = new Dimension(1024, 768);
    Dimension xLargeSize = new Dimension(1280, 1024);
    Point where = null;
    String screenMode = null;
    // Fallback preference when WINDOW_SIZE cannot be used.
    int screenSizePreference = 640;

    System.out.println("Java version " + System.getProperty("java.version"));
    this.addComponentListener(this);

    this.mainPanel.setLayout(new BorderLayout());

    this.setIconImage(this.getImage("images/Icon16.gif"));

    this.contentPane = this.getContentPane();

    this.addWindowListener(this);
    this.setBackground(Color.black);

    try {
      screenSize = this.toolkit.getScreenSize();
    }
    catch (Exception ex) {
      // If the screen size cannot be read, the window is placed as if the screen were 640x480.
      screenSize = new Dimension(640, 480);
    }

    try {
      // A load failure is only logged; the property reads below then fall back to their defaults.
      ApplicationProperties.load("Holdem.ini");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      // The property name is kept encoded and decoded at runtime. Settings.licensed() runs only
      // when the key object is built; any exception leaves key null.
      this.key = new LicenseKey(ApplicationProperties.getProperty(new
          QuotableDecoder().decode("A>L%5X(5b65#")), null);
      Settings.licensed();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // An unlicensed game allows 10 hands instead of 32767.
    if (!Settings.isLicensed()) {
      this.handLimit = 10;
    }

    // WINDOW_SIZE is either "full" or a width. If it is missing or unparsable, the exception is
    // logged and the preference stays 640; a width that is not one of the sizes below is 640 too.
    try {
      screenMode = ApplicationProperties.getProperty("WINDOW_SIZE");

      if (screenMode.equals("full")) {
        screenSizePreference = screenSize.width;
      }
      else {
        screenSizePreference = Integer.parseInt(screenMode);
        if (screenSizePreference != 800 && screenSizePreference != 1024 &&
            screenSizePreference != 1280) {
          screenSizePreference = 640;
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      // A missing or unparsable MOVE_DELAY keeps the default of 100 ms.
      this.moveDelay = Integer.parseInt(ApplicationProperties.getProperty("MOVE_DELAY"));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    if (moveDelay < 0) {
      moveDelay = 0;
    }

    try {
      // Compared after lowercasing and trimming, so " Yes " turns sounds on and any other value
      // turns them off.
      soundOn = ApplicationProperties.getProperty("PLAY_SOUNDS").toLowerCase().
          trim().equals("yes");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Full screen fills the screen from its top-left corner without decorations; setUndecorated is
    // only allowed while the frame is not displayable, which holds because it is shown later.
    if ("full".equals(screenMode)) {
      fullScreen = true;

      this.setSize(screenSize);
      where = new Point(0, 0);
      this.setUndecorated(true);
    }
    else if (screenSizePreference == 640) {
      // Every windowed size is centered: a 1920x1080 screen with the 800x600 window puts its
      // corner at (560, 240). Since the preference is always 640, 800, 1024 or 1280 here, one of
      // these branches always sets where.
      this.setSize(smallSize);
      where = new Point(screenSize.width / 2 - smallSize.width / 2,
                        screenSize.height / 2 - smallSize.height / 2);
    }
    else if (screenSizePreference == 800) {
      this.setSize(mediumSize);
      where = new Point(screenSize.width / 2 - mediumSize.width / 2,
                        screenSize.height / 2 - mediumSize.height / 2);
    }
    else if (screenSizePreference == 1024) {
      this.setSize(largeSize);
      where = new Point(screenSize.width / 2 - largeSize.width / 2,
                        screenSize.height / 2 - largeSize.height / 2);
    }
    else if (screenSizePreference == 1280) {
      this.setSize(xLargeSize);
      where = new Point(screenSize.width / 2 - xLargeSize.width / 2,
                        screenSize.height / 2 - xLargeSize.height / 2);
    }

    this.setTitle(GAME_TITLE);
    this.setLocation(where);
    this.buttonPanel.setBackground(Color.black);
    this.actionButtonPanel.setBackground(Color.black);
    this.userActionPanel.setBackground(Color.black);

    this.userActionPanel.setSize(actionPanelSize);
    // A GridLayout with a fixed row count adds columns as needed, so the six buttons added below
    // share one row.
    this.actionButtonPanel.setLayout(new java.awt.GridLayout(1, 5));

    this.gameButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.gameButton.addKeyListener(this);
    this.gameButton.addActionListener(this);
    // The Game card is the first one added and so is shown first; actionPerformed keeps the
    // current screen's button disabled and enables the others.
    this.gameButton.setEnabled(false);
    this.gameButton.setMargin(this.zeroInsets);

    this.actionButtonPanel.add(this.gameButton);

    this.settingsButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.settingsButton.addKeyListener(this);
    this.settingsButton.addActionListener(this);
    this.settingsButton.setEnabled(true);
    this.settingsButton.setMargin(this.zeroInsets);

    this.actionButtonPanel.add(this.settingsButton);

    this.helpButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.helpButton.addKeyListener(this);
    this.helpButton.addActionListener(this);
    this.helpButton.setEnabled(true);
    this.helpButton.setMargin(this.zeroInsets);

    this.actionButtonPanel.add(this.helpButton);

    this.faqButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.faqButton.addKeyListener(this);
    this.faqButton.addActionListener(this);
    this.faqButton.setEnabled(true);
    this.faqButton.setMargin(this.zeroInsets);

    this.actionButtonPanel.add(this.faqButton);

    this.aboutButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.aboutButton.addKeyListener(this);
    this.aboutButton.addActionListener(this);
    this.aboutButton.setEnabled(true);
    this.aboutButton.setMargin(this.zeroInsets);

    this.actionButtonPanel.add(this.aboutButton);

    this.leaveButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.leaveButton.addKeyListener(this);
    this.leaveButton.addActionListener(this);
    this.leaveButton.setEnabled(true);
    this.leaveButton.setMargin(this.zeroInsets);

    this.actionButtonPanel.add(this.leaveButton);

    this.userActionPanel.add(this.actionButtonPanel);

    this.contentPane.add(this.userActionPanel, BorderLayout.SOUTH);

    // Three rows of two cells hold the spinner, Bet, Fold, Check, Call and Deal in the order they
    // are added.
    this.playerActionPanel.setLayout(new java.awt.GridLayout(3, 2));
    this.buttonPanel.setMinimumSize(buttonPanelSize);
    this.buttonPanel.setPreferredSize(buttonPanelSize);
    this.buttonPanel.setMaximumSize(buttonPanelSize);
    this.buttonPanel.setSize(buttonPanelSize);
    this.buttonPanel.addKeyListener(this);
    // A box layout squeezes the console rather than wrapping it below the panel's fixed height.
    this.buttonPanel.setLayout(new javax.swing.BoxLayout(this.buttonPanel, javax.swing.BoxLayout.X_AXIS));

    this.betAmountSpinner.setFont(new Font("Serif", Font.PLAIN, 12));
    // The betting controls stay disabled until getBet enables them for the human player's turn.
    this.betAmountSpinner.setEnabled(false);
    // Registers this listener on the spinner and its nested editor components and keeps the list,
    // so arrow keys typed into the spinner change the amount instead of tilting the view.
    this.spinnerComponents = addMultilevelKeyListener(this.betAmountSpinner,
        this);

    this.playerActionPanel.add(this.betAmountSpinner);

    this.betButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.betButton.addKeyListener(this);
    this.betButton.addActionListener(this);
    this.betButton.setEnabled(false);
    this.betButton.setMargin(this.zeroInsets);

    this.playerActionPanel.add(this.betButton);

    this.foldButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.foldButton.addKeyListener(this);
    this.foldButton.addActionListener(this);
    this.foldButton.setEnabled(false);
    this.foldButton.setMargin(this.zeroInsets);

    this.playerActionPanel.add(this.foldButton);

    this.checkButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.checkButton.addKeyListener(this);
    this.checkButton.addActionListener(this);
    this.checkButton.setEnabled(false);
    this.checkButton.setMargin(this.zeroInsets);

    this.playerActionPanel.add(this.checkButton);

    this.callButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.callButton.addKeyListener(this);
    this.callButton.addActionListener(this);
    this.callButton.setEnabled(false);
    this.callButton.setMargin(this.zeroInsets);
    this.playerActionPanel.add(this.callButton);

    this.dealButton.setFont(new Font("Serif", Font.PLAIN, 12));
    this.dealButton.addKeyListener(this);
    this.dealButton.addActionListener(this);
    // Starts disabled; actionPerformed disables it again each time a hand is dealt.
    this.dealButton.setEnabled(false);
    this.dealButton.setMargin(this.zeroInsets);

    this.playerActionPanel.add(this.dealButton);

    this.buttonPanel.add(this.playerActionPanel);
    this.potPanel.setMinimumSize(potPanelSize);
    this.potPanel.setMaximumSize(potPanelSize);
    this.potPanel.setPreferredSize(potPanelSize);
    this.potPanel.setSize(potPanelSize);
    // Three rows, top to bottom: the player's money in white, this hand's share in red and the pot
    // in green.
    this.potPanel.setLayout(new java.awt.GridLayout(3, 1));
    this.potPanel.setBackground(Color.black);

    this.moneyLabel.setFont(new Font("Serif", Font.BOLD, 14));
    this.moneyLabel.setBackground(Color.black);
    this.moneyLabel.setForeground(Color.white);
    this.potPanel.add(this.moneyLabel);

    this.shareLabel.setFont(new Font("Serif", Font.BOLD, 14));
    this.shareLabel.setBackground(Color.black);
    this.shareLabel.setForeground(Color.red.brighter());
    this.potPanel.add(this.shareLabel);

    this.potLabel.setFont(new Font("Serif", Font.BOLD, 14));
    this.potLabel.setBackground(Color.black);
    this.potLabel.setForeground(Color.green);
    this.potPanel.add(this.potLabel);

    this.buttonPanel.add(this.potPanel);

    this.contentPane.setBackground(Color.black);

    // The console is added last, so it is the part that the box layout narrows.
    this.buttonPanel.add(new Console());

    // The same test, null key, invalid key or expired key, decides both the license panel and the
    // console notice below.
    if ((this.key == null) || !this.key.isValid() || this.key.isExpired()) {
      this.addLicensePanel();
    }

    if ((this.key == null) || !this.key.isValid() || this.key.isExpired()) {
      QuotableDecoder d = new QuotableDecoder();

      // Writes a notice made of three encoded parts, decoded at runtime.
      Console.write(d.decode(
          "HDTc?;cV?]O99O]cZV;ZR;yZ9:@U;16;c?;VZ];m@];9c0@V?@:.;") +
          d.decode(
          "F%$Ne*yei[r-6eRi3Wi&)ihhhErR&k&)k$*Q)&*QENrRi^rGir*-fiab+Ei") +
          d.decode(
          "IGYHSQ3YF3)P/Sw/cSHH/nYH_/$HD_/@~/NDY)FC"));
    }

    this.gamePanel = new GamePanel(this, this);
    // The betting strip sits at the south edge of the game panel, so it is visible only on the
    // Game card.
    this.gamePanel.add(this.buttonPanel, BorderLayout.SOUTH);
    this.cardPanel.add(this.gamePanel, "Game");
    this.settingsPanel = new SettingsPanel(this);
    this.cardPanel.add(this.settingsPanel, "Settings");
    this.cardPanel.add(this.documentationPanel, "Help");
    this.cardPanel.add(this.faqPanel, "FAQ");
    this.cardPanel.add(this.aboutPanel, "About");
    // Screens fill the center of the window; the navigation bar stays in the south of the content
    // pane.
    this.mainPanel.add(this.cardPanel, BorderLayout.CENTER);

    this.contentPane.add(this.mainPanel, BorderLayout.CENTER);

    this.contentPane.doLayout();

    // The monitor thread starts before the frame is shown and runs until the game ends.
    this.waitOnGame();
  }

  /**
   * Starts a thread that blocks in waitForGame and sets gameOver when that returns.
   */
  private void waitOnGame() {
    new Thread("Holdem Game Monitor") {
      public void run() {
        Holdem.this.gamePanel.waitForGame();
        gameOver = true;
      }
    }.start();
  }

  /**
   * Briefly resizes the frame in a temporary thread to force a proper
   * re-layout.
   */
  private final void tweak() {
    // The current size is saved before the thread starts, because the thread restores it after the
    // temporary 800x600 size.
    this.frameSize = this.getSize();

    new Thread("Temporary Resizer") {
      public void run() {
        try {
          Thread.sleep(50L);
        }
        catch (Exception ex) {

        }

        // Both resizes run on this temporary thread, 50 ms apart.
        Holdem.this.setSize(800, 600);

        try {
          Thread.sleep(50L);
        }
        catch (Exception ex) {

        }

        Holdem.this.setSize(frameSize);
      }
    }.start();
  }

  /**
   * Shared with the resizing thread started by tweak.
   */
  Dimension frameSize = null;
  /**
   * Makes sure the splash is disposed only once, even if addNotify runs again.
   */
  private boolean firstTime = true;

  /**
   * Runs when the frame becomes displayable, which happens inside the setVisible call queued by
   * the constructor, so the splash stays up until then.
   */
  public void addNotify() {
    super.addNotify();

    if (this.firstTime) {
      this.firstTime = false;
      this.splashBox.setVisible(false);
      this.splashBox.dispose();

      new Thread("Pops") {
        public void run() {
          try {
            Thread.sleep(250L);
          }
          catch (Exception ex) {

          }
        }
      }.start();
    }
  }

  /**
   * Shows the license text when the key is invalid, expired or for another product code, and polls
   * every 300 ms until it is answered. It runs on the constructor's thread before the frame is
   * shown; declining closes the logs and exits with status -1.
   */
  final void displayLicense() {
    DisclaimerBox disclaimerBox = null;
    FirstRunBox firstRunBox = null;

    if (!this.key.isValid() || this.key.isExpired() ||
        (this.key.getProductCode() != Settings.productCode)) {
      System.out.println("Displaying License");

      disclaimerBox = new DisclaimerBox(this, "License.txt");

      while (!disclaimerBox.answered) {
        try {
          Thread.sleep(300L);
        }
        catch (Exception ex) {

        }
      }

      if (!disclaimerBox.answeredYes) {
        if (this.ioMonitor != null) {
          this.ioMonitor.exit();
        }
        System.exit( -1);
      }
    }
  }

  /**
   * Cleans up the game panel and hides the frame.
   */
  public synchronized void destroy() {
    // A cleanup failure is ignored so the frame is still hidden.
    try {
      this.gamePanel.cleanup();
    }
    catch (Exception ex) {

    }

    this.setVisible(false);
  }

  /**
   * Starts only when the first argument is "Holdem"; with any other arguments it returns without
   * creating a window.
   */
  public static void main(String[] args) {
    if (args.length > 0 && args[0].equals("Holdem")) {

      try {
        try {
          javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.
              getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        if (args.length > 0) {
          new Holdem();
        }
      }

      catch (Throwable t) {
        t.printStackTrace();
        System.exit(1);
      }
    }
  }

  /**
   * Returns the component and all of its descendants, depth first, each after the listener has
   * been added.
   */
  private Vector addMultilevelKeyListener(Component component,
                                          KeyListener listener) {
    Vector components = new Vector();

    this.addAllKeyListeners(component, components, listener);

    return components;
  }

  /**
   * Adds the listener to the component, records it, and repeats for each child when it is a
   * container.
   */
  private void addAllKeyListeners(Component component, Vector components,
                                  KeyListener listener) {
    Container container = null;
    Component[] children = null;

    component.addKeyListener(listener);
    components.add(component);

    if (component instanceof java.awt.Container) {
      container = (Container) component;

      children = container.getComponents();

      for (int inc = 0; inc < children.length; inc++) {
        this.addAllKeyListeners(children[inc], components, listener);
      }
    }
  }

  /**
   * D turns on demo mode. Left and Right turn the view, or with Ctrl move it along X. Up and Down
   * move along Y with Ctrl, zoom with Shift, and otherwise tilt, except when the event comes from
   * the spinner. Escape quits.
   */
  public void keyPressed(KeyEvent event) {
    Object source = event.getSource();
    boolean isControl = event.isControlDown();
    boolean isShift = event.isShiftDown();
    int keyCode = event.getKeyCode();

    if (keyCode == KeyEvent.VK_D) {
      this.demo = true;
    }
    else if (keyCode == KeyEvent.VK_LEFT) {
      if (isControl) {
        this.gamePanel.moveXDown();
      }
      else {
        this.gamePanel.turnLeft();
      }
    }
    else if (keyCode == KeyEvent.VK_RIGHT) {
      if (isControl) {
        this.gamePanel.moveXUp();
      }
      else {
        this.gamePanel.turnRight();
      }
    }
    else if (keyCode == KeyEvent.VK_ESCAPE) {
      // Hides the window and closes the logs before exiting with status 0.
      this.setVisible(false);
      if (this.ioMonitor != null) {
        this.ioMonitor.exit();
      }
      System.exit(0);
    }
    else if (keyCode == KeyEvent.VK_UP) {
      if (isControl) {
        this.gamePanel.moveYLeft();
      }
      else if (isShift) {
        this.gamePanel.zoomIn();
      }
      else if (!this.spinnerComponents.contains(source)) {
        this.gamePanel.tiltUp();
      }
    }
    else if (keyCode == KeyEvent.VK_DOWN) {
      if (isControl) {
        this.gamePanel.moveYRight();
      }
      else if (isShift) {
        this.gamePanel.zoomOut();
      }
      else if (!this.spinnerComponents.contains(source)) {
        this.gamePanel.tiltDown();
      }
    }
  }

  /**
   * Enter released in the spinner submits its value only when it is above the call and no more
   * than the maximum; with a call of 20 and a maximum of 100, 60 ends the turn and 20 does not.
   */
  public void keyReleased(KeyEvent event) {
    Object source = event.getSource();
    int keyCode = event.getKeyCode();

    if (this.spinnerComponents.contains(source) &&
        (keyCode == KeyEvent.VK_ENTER)) {
      this.betValue = ( (Integer) betAmountSpinner.getValue()).intValue();

      if ( (this.betValue > this.callValue) &&
          (this.betValue <= this.maxBetValue)) {
        this.respondedToCall = true;
      }
    }
  }

  public void keyTyped(KeyEvent event) {}

  public void windowActivated(WindowEvent e) {}

  public void windowClosed(WindowEvent e) {}

  /**
   * Closing the window marks the game over, closes the logs and exits with status 0.
   */
  public void windowClosing(WindowEvent e) {
    this.gameOver = true;
    if (this.ioMonitor != null) {
      this.ioMonitor.exit();
    }
    System.exit(0);
  }

  public void windowDeactivated(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowIconified(WindowEvent e) {}

  public void windowOpened(WindowEvent e) {}

  private String alternatePlayerName = null;

  /**
   * Returns the alternate name when it is set and not blank, otherwise the configured player name.
   */
  public String getName() {
    String name = Settings.playerName;

    if ( (this.alternatePlayerName != null) &&
        (this.alternatePlayerName.trim().length() > 0)) {
      name = this.alternatePlayerName;
    }

    return name;
  }

  /**
   * The human player's answer: -1 to fold, 0 to check, the call amount, or the spinner's amount.
   * It is written on the event thread and read by the thread waiting in getBet.
   */
  private volatile int betValue = -1;
  /**
   * callValue, maxBetValue and minBetValue hold the limits of the current turn, set by getBet and
   * read by the handlers.
   */
  private int callValue = 0;
  private int maxBetValue = 0;
  private int minBetValue = 0;
  /**
   * Cleared at the start of getBet and set by a handler after betValue is written, so getBet reads
   * the answer only after the handler has set it.
   */
  private volatile boolean respondedToCall = false;

  /**
   * Numbers for the five screens; currentScreen starts at gameScreen.
   */
  static final int gameScreen = 1;
  static final int settingsScreen = 2;
  static final int documentationScreen = 3;
  static final int faqScreen = 4;
  static final int aboutScreen = 5;

  /**
   * Sets up the controls for the human player's turn and blocks until the player answers, then
   * returns betValue. The proposed raise is the call plus two big blinds, capped at maxBet: with a
   * call of 20 and a maximum of 25 it starts at 25 whenever 20 + 2·BIG_BLIND is more than 25.
   */
  public int getBet(int pot, Card3D[] houseCards, int callValue, int minBet,
                    int maxBet) {
    int logicalRaise = (callValue + (Game.BIG_BLIND * 2));

    this.callValue = callValue;
    this.minBetValue = minBet;
    this.maxBetValue = maxBet;
    this.respondedToCall = false;

    if (logicalRaise > maxBet) {
      logicalRaise = maxBet;
    }

    this.callButton.setText("Call $" + callValue);
    this.foldButton.setEnabled(true);
    // Focus is grabbed more than once; the last grab wins, so Bet gets focus when a raise is
    // possible, otherwise Call or Check.
    this.foldButton.grabFocus();

    if (callValue > 0) {
      this.betButton.setText("Raise");
      this.callButton.setEnabled(true);
      this.callButton.grabFocus();
      this.checkButton.setEnabled(false);
    }
    else {
      this.betButton.setText("Bet");
      this.callButton.setEnabled(false);
      this.checkButton.setEnabled(true);
      this.checkButton.grabFocus();
    }

    // With limits the smallest raise is the call plus minBet; without, one dollar over the call. A
    // call of 20 with minBet 10 gives 30 or 21.
    if (Settings.useLimits) {
      this.betModel.setMinimum(new Integer(callValue + this.minBetValue));
    }
    else {
      this.betModel.setMinimum(new Integer(callValue + 1));
    }

    this.betModel.setMaximum(new Integer(maxBet));
    this.betAmountSpinner.setValue(new Integer(logicalRaise));

    // When maxBet is below callValue neither branch runs, and the spinner and Bet keep the
    // disabled state the previous turn left them in.
    if (maxBet == callValue) {
      this.betAmountSpinner.setEnabled(false);
      this.betButton.setEnabled(false);
    }
    else if (maxBet > callValue) {
      this.betAmountSpinner.setEnabled(true);
      this.betButton.setEnabled(true);
      this.betButton.grabFocus();
    }

    // Polls every 300 ms; the caller must not be the event dispatch thread, because the handlers
    // that end this wait run on that thread.
    while (!this.respondedToCall) {
      try {
        Thread.sleep(300L);
      }
      catch (Exception ex) {

      }
    }

    // Everything is disabled again so clicks between turns cannot end the next turn early.
    this.foldButton.setEnabled(false);
    this.checkButton.setEnabled(false);
    this.callButton.setEnabled(false);
    this.betButton.setEnabled(false);
    this.betAmountSpinner.setEnabled(false);

    return betValue;
  }

  int currentScreen = this.gameScreen;

  /**
   * Navigation buttons show their card and disable only their own button. Deal starts a hand and,
   * while unlicensed, uses one of the allowed hands. The betting buttons write betValue before
   * setting respondedToCall, which releases getBet.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    if (source == this.gameButton) {
      this.cardLayout.show(this.cardPanel, "Game");
      this.gameButton.setEnabled(false);
      this.settingsButton.setEnabled(true);
      this.helpButton.setEnabled(true);
      this.faqButton.setEnabled(true);
      this.aboutButton.setEnabled(true);
    }
    else if (source == this.settingsButton) {
      this.cardLayout.show(this.cardPanel, "Settings");
      this.gameButton.setEnabled(true);
      this.settingsButton.setEnabled(false);
      this.helpButton.setEnabled(true);
      this.faqButton.setEnabled(true);
      this.aboutButton.setEnabled(true);
    }
    else if (source == this.helpButton) {
      this.cardLayout.show(this.cardPanel, "Help");
      this.gameButton.setEnabled(true);
      this.settingsButton.setEnabled(true);
      this.helpButton.setEnabled(false);
      this.faqButton.setEnabled(true);
      this.aboutButton.setEnabled(true);
    }
    else if (source == this.faqButton) {
      this.cardLayout.show(this.cardPanel, "FAQ");
      this.gameButton.setEnabled(true);
      this.settingsButton.setEnabled(true);
      this.helpButton.setEnabled(true);
      this.faqButton.setEnabled(false);
      this.aboutButton.setEnabled(true);
    }
    else if (source == this.aboutButton) {
      this.cardLayout.show(this.cardPanel, "About");
      this.gameButton.setEnabled(true);
      this.settingsButton.setEnabled(true);
      this.helpButton.setEnabled(true);
      this.faqButton.setEnabled(true);
      this.aboutButton.setEnabled(false);
    }
    else if (source == this.dealButton) {
      this.dealButton.setEnabled(false);
      this.gamePanel.go();

      if (!Settings.isLicensed()) {
        this.handLimit--;
      }
    }
    else if (source == this.leaveButton) {
      this.gameOver = true;
      if (this.ioMonitor != null) {
        this.ioMonitor.exit();
      }
      System.exit(0);
    }
    else if (source == this.betButton) {
      this.betValue = ( (Integer) betAmountSpinner.getValue()).intValue();

      // Only a positive amount from the spinner ends the turn.
      if (this.betValue > 0) {
        this.respondedToCall = true;
      }
    }
    else if (source == this.checkButton) {
      this.betValue = 0;
      this.respondedToCall = true;
    }
    else if (source == this.callButton) {
      this.betValue = this.callValue;
      this.respondedToCall = true;
    }
    else if (source == this.foldButton) {
      this.betValue = -1;
      this.respondedToCall = true;
    }
  }

  /**
   * Checks the license again; once the game is licensed, the license panel is emptied and removed
   * and its fields cleared, so this happens only once. Player settings are refreshed every time.
   */
  public void settingsChanged() {
    Settings.licensed();

    if (Settings.isLicensed() && (this.licPanel != null)) {
      this.licLabel.setText("");
      this.webLabel.setText("");
      this.licPanel.removeAll();
      this.buttonPanel.remove(this.licPanel);
      this.licPanel = null;
      this.licLabel = null;
      this.webLabel = null;
      this.buttonPanel.doLayout();
      this.buttonPanel.repaint();
    }

    Player.settingsChanged();
  }

  /**
   * Sorts the amount in order: negative is a fold, zero a check, the player's whole money an
   * all-in, equal to the call a call, anything else a bet. An all-in that equals the call is
   * reported as an all-in. For the human player the amount is added to this hand's share, and the
   * money label shows the player's money less this amount.
   */
  public void playerBet(Player player, int dollars, int call) {
    if (dollars < 0) {
      Console.write(player.name + " folds.");
    }
    else if (dollars == 0) {
      Console.write(player.name + " checks.");
    }
    else if (dollars == player.money) {
      Console.write(player.name + " goes all-in with $" + dollars + "!");

      if (player == this.humanPlayer) {
        this.share += dollars;

        this.shareLabel.setText("$" + this.share);
        this.moneyLabel.setText("$0");
      }
    }
    else if (dollars == call) {
      Console.write(player.name + " calls $" + dollars + ".");

      if (player == this.humanPlayer) {
        this.share += dollars;

        this.shareLabel.setText("$" + this.share);
        this.moneyLabel.setText("$" + (this.humanPlayer.money - dollars));
      }
    }
    else {
      Console.write(player.name + " bets $" + dollars + ".");

      if (player == this.humanPlayer) {
        this.share += dollars;

        this.shareLabel.setText("$" + this.share);
        this.moneyLabel.setText("$" + (this.humanPlayer.money - dollars));
      }
    }
  }

  /**
   * The human player's money label shows their money plus the amount won. A pot depth above 1 is
   * reported as a side pot, and the hand is named only when the player is showing cards.
   */
  public void playerWon(Player player, int dollars, int potDepth) {
    if (player == this.humanPlayer) {
      this.moneyLabel.setText("$" + (this.humanPlayer.money + dollars));
    }

    if (player.showingCards) {
      if (potDepth > 1) {
        Console.write(player.name + " won $" + dollars +
                      " from a side-pot with " + player.handDescription + ".");
      }
      else {
        Console.write(player.name + " won $" + dollars + " with " +
                      player.handDescription + ".");
      }
    }
    else {
      if (potDepth > 1) {
        Console.write(player.name + " won $" + dollars +
                      " from a side-pot.");
      }
      else {
        Console.write(player.name + " won $" + dollars + ".");
      }
    }
  }

  boolean humanPlayerBusted = false;

  /**
   * For the human player both labels show the bust, and the flag is kept for the play-again
   * question.
   */
  public void playerBusted(Player player) {
    Console.write(player.name + " is busted!");

    if (player == this.humanPlayer) {
      this.moneyLabel.setText("BUSTED");
      this.shareLabel.setText("BUST");
      this.humanPlayerBusted = true;
    }
  }

  public void potRaised(int potValue) {
    this.potLabel.setText("$" + potValue);
  }

  int share = 0;

  /**
   * Clears this hand's share and both labels and counts the hand toward the play-again check.
   */
  public void newHand() {
    this.share = 0;
    this.potLabel.setText("$0");
    this.shareLabel.setText("$0");
    this.handsPlayed++;
  }

  /**
   * Asks only if a hand has been dealt since the last question, so a second win with no new hand
   * does not ask again.
   */
  public void playerWonGame(Player player) {
    if (handsPlayed > 0) {
      this.askPlayAgain();
    }
  }

  int handsPlayed = 0;

  /**
   * Asks on its own thread so the game's caller is not held up by the dialog. The hand count is
   * reset first; a yes resets the game, a no hides the window and exits with status 0, and the
   * busted flag is cleared after the answer.
   */
  final void askPlayAgain() {
    new Thread("Play Again") {
      public void run() {
        handsPlayed = 0;

        boolean again = PlayAgainBox.showQuestion(Holdem.instance, humanPlayerBusted);

        if (again) {
          resetAll();
        }
        else {
          destroy();
          System.exit(0);
        }

        humanPlayerBusted = false;
      }
    }.start();
  }

  final void resetAll() {
    this.gamePanel.resetForNewGame();
  }

  /**
   * Called to tell this window which Player is the human, so later events can be matched to it.
   */
  public void humanPlayer(Player player) {
    this.humanPlayer = player;
  }
}
