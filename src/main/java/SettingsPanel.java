/*
 * A Swing panel for editing game settings that builds its form the first time it is added to a
 * displayable hierarchy. It fills each control from the static Settings fields,
 * ApplicationProperties and the last license key. A background thread polls settingsChanged every
 * 500 ms on the event thread and enables Apply only while some control differs from the stored
 * value. applySettings writes each differing value back to Settings and ApplicationProperties,
 * saves the properties once, and then either resizes and recenters the frame or tells the user to
 * restart. screenMode, applicationSize and key are shared between the build, compare and apply
 * steps.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SpinnerNumberModel;

/**
 * One listener instance serves both the Apply and Change Deck buttons; actionPerformed tells them
 * apart by event source.
 */
public final class SettingsPanel extends JPanel implements ActionListener {
  /**
   * Index constants into the two-element Yes/No radio button arrays: slot 0 holds the Yes button
   * and slot 1 the No button.
   */
  private static int YES = 0;
  private static int NO  = 1;
  /**
   * Replaced by a new LicenseKey when a different key is applied, and reloaded from
   * LicenseKey.getLastLicenseKey on every settingsChanged poll.
   */
  private LicenseKey key = LicenseKey.getLastLicenseKey();
  /**
   * Selectable window sizes in ascending order. The last entry's radio button is labelled Full
   * Screen, and its 1600x1200 value is not checked against the screen size.
   */
  private Dimension dimensions[] =
                        { new Dimension(640,480),
                          new Dimension(800,600),
                          new Dimension(1024,768),
                          new Dimension(1280,1024),
                          new Dimension(1600,1200) };
  private Toolkit toolkit = Toolkit.getDefaultToolkit();
  /**
   * Captured once at construction and used later to center the frame after a live resize.
   */
  private Dimension screenSize = toolkit.getScreenSize();
  /**
   * Either "full" or the window width as a string, for example "800", read from WINDOW_SIZE in
   * getSizesPanel and updated by applySettings. Both compare methods call equals on it, so the
   * sizes panel must be built before either runs.
   */
  private String screenMode = null;
  /**
   * Current frame size baseline. setup starts it from the frame, and applySettings updates it, so
   * a live resize is done only when the chosen width differs from this width.
   */
  private Dimension applicationSize = null;
  private JFrame parentFrame = null;
  private ButtonGroup sizeButtonGroup = new ButtonGroup();
  private JTextField playerNameTextField = new JTextField(24);
  private JTextField player1NameTextField = new JTextField(24); 
  private JTextField player2NameTextField = new JTextField(24); 
  private JTextField player3NameTextField = new JTextField(24); 
  private JTextField player4NameTextField = new JTextField(24); 
  private JTextField player5NameTextField = new JTextField(24); 
  private JTextField player6NameTextField = new JTextField(24); 
  private JTextField player7NameTextField = new JTextField(24); 
  /**
   * Parallel to dimensions: sizeButtons[i] selects dimensions[i].
   */
  private JRadioButton sizeButtons[] = new JRadioButton[5];
  private JRadioButton soundButtons[] = new JRadioButton[2];
  private JRadioButton tableFloatsButtons[] = new JRadioButton[2];
  private JRadioButton useLimitsButtons[] = new JRadioButton[2];
  /**
   * Range 1 to 10 in steps of 1, starting at Settings.raiseLimit when the panel is constructed.
   * SpinnerNumberModel rejects a starting value outside that range with IllegalArgumentException.
   */
  private SpinnerNumberModel raiseLimitModel =
          new SpinnerNumberModel(Settings.raiseLimit, 1, 10, 1);
  private JSpinner raiseLimitSpinner = new JSpinner(raiseLimitModel);
  JButton applyButton = new JButton("Apply");
  private JButton setDeckButton = new JButton("Change Deck...");
  private boolean inFront = false;
  /**
   * Ensures setup and the monitor thread run only once, even if the panel is removed and added
   * again.
   */
  private boolean firstTime = true;
  private JPanel scrollPanel = new JPanel();
  private JTextField licTextField = new JTextField(20);
  private JScrollPane scrollPane = null;
  private JViewport viewport = null;
  /**
   * Fixed 580x410 preferred and maximum size for the panel inside the scroll pane. Both scroll
   * bars are disabled, so content beyond this area is not reachable.
   */
  private Dimension scrollPanelSize = new Dimension(580,410);
  private Dimension viewportSize = new Dimension(580,410);
  /**
   * Non-null only while a deck selection dialog opened from this panel is showing.
   */
  private DeckSelectionBox deckSelector = null;

  /**
   * Marks the panel as visible in front and repaints it. behind clears the same flag without
   * repainting.
   */
  public void inFront() {
    inFront = true;
    repaint();
  }

  public void behind() {
    inFront = false;
  }

  /**
   * Registers this panel as the Apply listener. setup calls this once, so the listener is added
   * only once.
   */
  private JPanel getButtonPanel() {
    JPanel panel = new JPanel();

    applyButton.addActionListener(this);
    panel.add(applyButton);
    return panel;
  }

  /**
   * Builds the license key row, prefilled with the current key text. The label text comes from
   * QuotableDecoder.
   */
  private JPanel getKeyPanel() {
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.X_AXIS);
    Dimension setSize = new Dimension(130, 24);

    panel.setLayout(boxes);
    panel.add(new JLabel(new QuotableDecoder().decode("F%$Ne*yei]ef|i")));
    licTextField.setText(key.getKeyText());
    // BoxLayout honours minimum, preferred and maximum sizes, so setting all three pins the field
    // at 130x24 instead of stretching it across the row.
    licTextField.setMinimumSize(setSize);
    licTextField.setMaximumSize(setSize);
    licTextField.setPreferredSize(setSize);
    panel.add(licTextField);
    return panel;
  }

  private JPanel getPlayerNamePanel() {
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.X_AXIS);
    Dimension setSize = new Dimension(130, 24);

    panel.setLayout(boxes);
    panel.add(new JLabel("Player Name"));
    playerNameTextField.setText(Settings.playerName);
    playerNameTextField.setMinimumSize(setSize);
    playerNameTextField.setMaximumSize(setSize);
    playerNameTextField.setPreferredSize(setSize);
    panel.add(playerNameTextField);
    return panel;
  }

  /**
   * Numbers 1 to 7 map to the seven computer-player fields and their Settings names. Any other
   * number yields a row with only the label.
   */
  private JPanel getPlayerNamePanel(int playerNumber) {
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.X_AXIS);
    Dimension setSize = new Dimension(130, 24);

    panel.setLayout(boxes);
    panel.add(new JLabel("Computer Player "+playerNumber+" Name"));
    switch(playerNumber) {
      case 1 :
        player1NameTextField.setText(Settings.player1Name);
        player1NameTextField.setMinimumSize(setSize);
        player1NameTextField.setMaximumSize(setSize);
        player1NameTextField.setPreferredSize(setSize);
        panel.add(player1NameTextField);
        break;
      case 2 :
        player2NameTextField.setText(Settings.player2Name);
        player2NameTextField.setMinimumSize(setSize);
        player2NameTextField.setMaximumSize(setSize);
        player2NameTextField.setPreferredSize(setSize);
        panel.add(player2NameTextField);
        break;
      case 3 :
        player3NameTextField.setText(Settings.player3Name);
        player3NameTextField.setMinimumSize(setSize);
        player3NameTextField.setMaximumSize(setSize);
        player3NameTextField.setPreferredSize(setSize);
        panel.add(player3NameTextField);
        break;
      case 4 :
        player4NameTextField.setText(Settings.player4Name);
        player4NameTextField.setMinimumSize(setSize);
        player4NameTextField.setMaximumSize(setSize);
        player4NameTextField.setPreferredSize(setSize);
        panel.add(player4NameTextField);
        break;
      case 5 :
        player5NameTextField.setText(Settings.player5Name);
        player5NameTextField.setMinimumSize(setSize);
        player5NameTextField.setMaximumSize(setSize);
        player5NameTextField.setPreferredSize(setSize);
        panel.add(player5NameTextField);
        break;
      case 6 :
        player6NameTextField.setText(Settings.player6Name);
        player6NameTextField.setMinimumSize(setSize);
        player6NameTextField.setMaximumSize(setSize);
        player6NameTextField.setPreferredSize(setSize);
        panel.add(player6NameTextField);
        break;
      case 7 :
        player7NameTextField.setText(Settings.player7Name);
        player7NameTextField.setMinimumSize(setSize);
        player7NameTextField.setMaximumSize(setSize);
        player7NameTextField.setPreferredSize(setSize);
        panel.add(player7NameTextField);
     }
     return panel;
  }

  /**
   * The deck name in the label is fixed when the panel is built and is not refreshed after a new
   * deck is chosen. Like the Apply button, the Change Deck button gets its listener here once.
   */
  private JPanel getDeckPanel() {
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.X_AXIS);
    String deck = Settings.deck.trim();

    panel.setLayout(boxes);
    panel.add(new JLabel("Current deck: "+deck+"  "));
    setDeckButton.addActionListener(this);
    panel.add(setDeckButton);
    return panel;
  }

  /**
   * The Yes/No buttons go into a local ButtonGroup, so exactly one is selected. The initial choice
   * mirrors Settings.playSounds. The same pattern is repeated for table floating and bet limits
   * below.
   */
  private JPanel getSoundPanel() {
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.X_AXIS);
    ButtonGroup buttonGroup = new ButtonGroup();
    boolean settingsPlaySounds = Settings.playSounds;

    panel.setLayout(boxes);
    panel.add(new JLabel("Play Sounds?"));
    soundButtons[YES] = new JRadioButton("Yes");
    buttonGroup.add(soundButtons[YES]);
    panel.add(soundButtons[YES]);
    soundButtons[NO] = new JRadioButton("No");
    buttonGroup.add(soundButtons[NO]);
    panel.add(soundButtons[NO]);
    if(Settings.playSounds) {
      soundButtons[YES].setSelected(true);
    }else {
      soundButtons[NO].setSelected(true);
    }
    return panel;
  }

  /**
   * Only sizes the shared spinner. Its value already comes from raiseLimitModel, so no Settings
   * value is read into the control here.
   */
  private JPanel getRaiseLimitPanel() {
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.X_AXIS);
    int raiseLimit = Settings.raiseLimit;
    Dimension setSize = new Dimension(40, 24);

    panel.setLayout(boxes);
    panel.add(new JLabel("Raise Limit"));
    raiseLimitSpinner.setMinimumSize(setSize);
    raiseLimitSpinner.setMaximumSize(setSize);
    raiseLimitSpinner.setPreferredSize(setSize);
    panel.add(raiseLimitSpinner);
    return panel;
  }

  private JPanel getUseLimitsPanel() {
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.X_AXIS);
    ButtonGroup buttonGroup = new ButtonGroup();
    boolean settingsUseLimits = Settings.useLimits;

    panel.setLayout(boxes);
    panel.add(new JLabel("Limit Bets?"));
    useLimitsButtons[YES] = new JRadioButton("Yes");
    buttonGroup.add(useLimitsButtons[YES]);
    panel.add(useLimitsButtons[YES]);
    useLimitsButtons[NO] = new JRadioButton("No");
    buttonGroup.add(useLimitsButtons[NO]);
    panel.add(useLimitsButtons[NO]);
    if(Settings.useLimits) {
      useLimitsButtons[YES].setSelected(true);
    }else {
      useLimitsButtons[NO].setSelected(true);
    }
    return panel;
  }

  private JPanel getTableFloatsPanel() {
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.X_AXIS);
    ButtonGroup buttonGroup = new ButtonGroup();
    boolean settingsTableFloats = Settings.tableFloats;

    panel.setLayout(boxes);
    panel.add(new JLabel("Float Table?"));
    tableFloatsButtons[YES] = new JRadioButton("Yes");
    buttonGroup.add(tableFloatsButtons[YES]);
    panel.add(tableFloatsButtons[YES]);
    tableFloatsButtons[NO] = new JRadioButton("No");
    buttonGroup.add(tableFloatsButtons[NO]);
    panel.add(tableFloatsButtons[NO]);
    if(Settings.tableFloats) {
      tableFloatsButtons[YES].setSelected(true);
    }else {
      tableFloatsButtons[NO].setSelected(true);
    }
    return panel;
  }

  /**
   * Builds one radio button per entry in dimensions, enabling only sizes that fit the screen and
   * preselecting the one that matches WINDOW_SIZE. For example, on a 1280x1024 screen the buttons
   * for 640 through 1280 are enabled and 1600x1200 is disabled.
   */
  private JPanel getSizesPanel() {
    Dimension screenSize = toolkit.getScreenSize();
    JPanel panel = new JPanel();
    BoxLayout boxes = new BoxLayout(panel, BoxLayout.Y_AXIS);
    String description = null;
    int width = 0;
    int height = 0;
    boolean selected = false;
    int preferredSizeWidth = 640;

    // With "full" the preferred width is the screen width. Otherwise the property is parsed as a
    // width, so "800" preselects the 800 x 600 button. Any failure here is printed, and the
    // default of 640 is kept.
    try {
      screenMode = ApplicationProperties.getProperty("WINDOW_SIZE");
      if(screenMode.equals("full")) {
        preferredSizeWidth = screenSize.width;
      }else {
        preferredSizeWidth = Integer.parseInt(screenMode);
      }
    }catch(Exception ex) {
      ex.printStackTrace();
    }
    panel.setLayout(boxes);
    panel.add(new JLabel("Window Size:"));
    for(int inc = 0; inc < dimensions.length; inc++) {
      width = dimensions[inc].width;
      height = dimensions[inc].height;
      // The last slot is the Full Screen choice. It is always enabled and is selected only when
      // screenMode is "full".
      if(inc == (dimensions.length - 1)) {
        description = "Full Screen";
        sizeButtons[inc] = new JRadioButton(description);
        if(screenMode.equals("full")) {
          sizeButtons[inc].setSelected(true);
          selected = true;
        }
      }else {
        description = ""+width+" x "+height;
        sizeButtons[inc] = new JRadioButton(description);
        // A size is offered only if both its width and height fit the current screen. A disabled
        // size is never preselected, even if the property names it.
        if(width <= screenSize.width && height <= screenSize.height) {
          sizeButtons[inc].setEnabled(true);
          if(width == preferredSizeWidth && !screenMode.equals("full")) {
            sizeButtons[inc].setSelected(true);
            selected = true;
          }
        }else {
          sizeButtons[inc].setEnabled(false);
        }
      }
      panel.add(sizeButtons[inc]);
      sizeButtonGroup.add(sizeButtons[inc]);
    }
    // If no button matched, for example WINDOW_SIZE is "900", the first size (640 x 480) is
    // selected so the group always has a selection.
    if(!selected) {
      sizeButtons[0].setSelected(true);
    }
    return panel;
  }

  /**
   * Only stores the owner frame. The controls are built later in addNotify.
   */
  public SettingsPanel(JFrame parentFrame) {
    this.parentFrame = parentFrame;
  }

  /**
   * Building happens here rather than in the constructor, once the panel joins a displayable
   * hierarchy. super.addNotify must run first so the component gets its native peer.
   */
  public void addNotify() {
    super.addNotify();
    if(firstTime) {
      firstTime = false;
      setup();
      monitorSettings();
    }
  }

  /**
   * Lays out the settings form as two columns inside the fixed-size scroll panel. The left column
   * holds the player's own name, the toggles, the raise limit, the deck and the key. The right
   * column holds the seven computer names and the window sizes. The Apply row sits below the form.
   */
  private void setup() {
    JPanel scrolledPanel = new JPanel();
    JPanel rightPanel = new JPanel();
    JPanel leftPanel = new JPanel();
    BoxLayout leftBoxes = new BoxLayout(leftPanel, BoxLayout.Y_AXIS);
    BoxLayout rightBoxes = new BoxLayout(rightPanel, BoxLayout.Y_AXIS);

    // Starting baseline for the live-resize comparison in applySettings and settingsChanged.
    applicationSize = parentFrame.getSize();
    setLayout(new BorderLayout());
    scrolledPanel.setLayout(new GridLayout(1,2));
    scrollPane = new JScrollPane(scrollPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPanel.setDoubleBuffered(true);
    scrollPanel.setMaximumSize(scrollPanelSize);
    scrollPanel.setPreferredSize(scrollPanelSize);
    viewport = scrollPane.getViewport();
    leftPanel.setLayout(leftBoxes);
    leftPanel.add(getPlayerNamePanel());
    leftPanel.add(getSoundPanel());
    leftPanel.add(getTableFloatsPanel());
    leftPanel.add(getUseLimitsPanel());
    leftPanel.add(getRaiseLimitPanel());
    leftPanel.add(getDeckPanel());
    leftPanel.add(getKeyPanel());
    leftPanel.add(new JLabel(""));
    leftPanel.add(new JLabel("Changes to raise and bet limits only"));
    leftPanel.add(new JLabel("take effect before the game begins."));
    scrolledPanel.add(leftPanel);
    rightPanel.setLayout(rightBoxes);
    rightPanel.add(getPlayerNamePanel(1));
    rightPanel.add(getPlayerNamePanel(2));
    rightPanel.add(getPlayerNamePanel(3));
    rightPanel.add(getPlayerNamePanel(4));
    rightPanel.add(getPlayerNamePanel(5));
    rightPanel.add(getPlayerNamePanel(6));
    rightPanel.add(getPlayerNamePanel(7));
    rightPanel.add(getSizesPanel());
    scrolledPanel.add(rightPanel);
    scrollPanel.add(scrolledPanel, BorderLayout.CENTER);
    add(scrollPane, BorderLayout.CENTER);
    add(getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * Pins a label's minimum, maximum, preferred and current size to the pixel extent of its text.
   * The width is the sum of the character widths in the label's font, and the height is the font's
   * line height.
   */
  private void size(JLabel label) {
    Dimension size = null;
    int width = 0;
    int height = 0;
    Font font = label.getFont();
    FontMetrics metrics = label.getFontMetrics(font);
    String text = label.getText();

    width = metrics.charsWidth(text.toCharArray(), 0, text.length());
    height = metrics.getHeight();
    size = new Dimension(width, height);
    label.setMinimumSize(size);
    label.setMaximumSize(size);
    label.setPreferredSize(size);
    label.setSize(size);
  }

  /**
   * Compares each control with its stored value. For each difference it updates Settings and
   * ApplicationProperties and sets modified, so the properties are saved at most once at the end.
   * Each comparison trims the text first, so surrounding spaces alone never count as a change.
   */
  private void applySettings() {
    String licKeyText = licTextField.getText().trim();
    String playerNameText = playerNameTextField.getText().trim();
    String player1NameText = player1NameTextField.getText().trim();
    String player2NameText = player2NameTextField.getText().trim();
    String player3NameText = player3NameTextField.getText().trim();
    String player4NameText = player4NameTextField.getText().trim();
    String player5NameText = player5NameTextField.getText().trim();
    String player6NameText = player6NameTextField.getText().trim();
    String player7NameText = player7NameTextField.getText().trim();
    String deck = Settings.deck.trim();
    int selectedSize = 0;
    int selectedRaiseLimit = ((Integer)raiseLimitSpinner.getValue()).intValue();
    boolean selectedFull = false;
    boolean modified = false;
    boolean tellNextRun = false;

    // A null stored key text counts as empty. A different entry replaces the key, stores it under
    // a decoded property name, and notifies Settings and the About panel.
    if(!licKeyText.equals(java.util.Objects.toString(key.getKeyText(), ""))) {
      key = new LicenseKey(licKeyText, null);
      try {
        ApplicationProperties.put(new QuotableDecoder().decode("A>L%5X(5b65#"),
                           key.getKeyText());
        Settings.licensed();
        AboutPanel.instance.licenseNumberChanged();
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    // Each name is assigned to Settings before the put, so a failing put still leaves the
    // in-memory name changed but skips marking modified.
    if(!playerNameText.equals(Settings.playerName)) {
      Settings.playerName = playerNameText;
      try {
        ApplicationProperties.put("PLAYER_NAME", playerNameText);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    if(!player1NameText.equals(Settings.player1Name)) {
      Settings.player1Name = player1NameText;
      try {
        ApplicationProperties.put("PLAYER1_NAME", player1NameText);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    if(!player2NameText.equals(Settings.player2Name)) {
      Settings.player2Name = player2NameText;
      try {
        ApplicationProperties.put("PLAYER2_NAME", player2NameText);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    if(!player3NameText.equals(Settings.player3Name)) {
      Settings.player3Name = player3NameText;
      try {
        ApplicationProperties.put("PLAYER3_NAME", player3NameText);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    if(!player4NameText.equals(Settings.player4Name)) {
      Settings.player4Name = player4NameText;
      try {
        ApplicationProperties.put("PLAYER4_NAME", player4NameText);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    if(!player5NameText.equals(Settings.player5Name)) {
      Settings.player5Name = player5NameText;
      try {
        ApplicationProperties.put("PLAYER5_NAME", player5NameText);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    if(!player6NameText.equals(Settings.player6Name)) {
      Settings.player6Name = player6NameText;
      try {
        ApplicationProperties.put("PLAYER6_NAME", player6NameText);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    if(!player7NameText.equals(Settings.player7Name)) {
      Settings.player7Name = player7NameText;
      try {
        ApplicationProperties.put("PLAYER7_NAME", player7NameText);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    // This panel never edits Settings.deck itself. It persists the current Settings.deck to DECK
    // when the property is missing or differs after trimming.
    if(ApplicationProperties.getProperty("DECK") == null ||
       !deck.equals(ApplicationProperties.getProperty("DECK").trim())) {
      try {
        ApplicationProperties.put("DECK", deck);
        modified = true;
      }catch(Exception ex) { ex.printStackTrace(); }
    }
    // The property and the Settings flag change together, so a later poll sees no difference.
    if(soundButtons[YES].isSelected() && !Settings.playSounds) {
      ApplicationProperties.put("PLAY_SOUNDS", "yes");
      Settings.playSounds = true;
      modified = true;
    }else if(soundButtons[NO].isSelected() && Settings.playSounds) {
      ApplicationProperties.put("PLAY_SOUNDS", "no");
      Settings.playSounds = false;
      modified = true;
    }
    if(tableFloatsButtons[YES].isSelected() && !Settings.tableFloats) {
      ApplicationProperties.put("TABLE_FLOATS", "yes");
      Settings.tableFloats = true;
      modified = true;
    }else if(tableFloatsButtons[NO].isSelected() && Settings.tableFloats) {
      ApplicationProperties.put("TABLE_FLOATS", "no");
      Settings.tableFloats = false;
      modified = true;
    }
    // The property is always written, but Settings.useLimits changes only before the game starts,
    // so a mid-game change takes effect on a later run.
    if(useLimitsButtons[YES].isSelected() && !Settings.useLimits) {
      ApplicationProperties.put("USE_LIMITS", "yes");
      if(!Game.GAME_STARTED) {
        Settings.useLimits = true;
      }
      modified = true;
    }else if(useLimitsButtons[NO].isSelected() && Settings.useLimits) {
      // Turning limits off requires a licensed copy. Otherwise the Yes button is reselected and a
      // message is shown, and nothing is written or saved for this setting.
      if(Settings.isLicensed()) {
        ApplicationProperties.put("USE_LIMITS", "no");
        if(!Game.GAME_STARTED) {
          Settings.useLimits = false;
        }else {
          Ok.showMessage(parentFrame, "Game In Progress",
                         "Changes to limits can only apply before the game starts.");
        }
        modified = true;
      }else {
        useLimitsButtons[YES].setSelected(true);
        QuotableDecoder d = new QuotableDecoder();
        Ok.showMessage(parentFrame, d.decode("FOr)in*)$-i%$Ne*ye6"),
                      d.decode("Idn[HSxSw/$nO3*/SF/)SFDrH3)/SY/wN3/)3xnC"));
      }
    }
    // Like bet limits, the new raise limit is stored at once but applied to Settings only before
    // the game starts. Mid-game, a message is shown instead.
    if(selectedRaiseLimit != Settings.raiseLimit) {
      ApplicationProperties.put("RAISE_LIMIT", ""+selectedRaiseLimit);
      if(!Game.GAME_STARTED) {
        Settings.raiseLimit = selectedRaiseLimit;
      }else {
        Ok.showMessage(parentFrame, "Game In Progress",
                       "Changes to limits can only apply before the game starts.");
      }
      modified = true;
    }
    // Finds the selected size index. The last index means Full Screen.
    for(int inc = 0; inc < sizeButtons.length; inc++) {
      if(sizeButtons[inc].isSelected()) {
        selectedSize = inc;
        selectedFull = (inc == (sizeButtons.length - 1));
        break;
      }
    }
    // Nothing happens when full screen stays full screen. Switching into or out of full screen is
    // stored and reported as needing a restart. A windowed size change is applied live instead.
    if(!(screenMode.equals("full") && selectedFull)) {
      if(screenMode.equals("full") && !selectedFull) {
        ApplicationProperties.put("WINDOW_SIZE",
                                  ""+dimensions[selectedSize].width);
        applicationSize = new Dimension(dimensions[selectedSize]);
        screenMode = ""+dimensions[selectedSize].width;
        tellNextRun = true;
        modified = true;
      }else if(!screenMode.equals("full") && selectedFull) {
        Dimension screenSize = toolkit.getScreenSize();

        ApplicationProperties.put("WINDOW_SIZE", "full");
        applicationSize = new Dimension(screenSize);
        screenMode = "full";
        tellNextRun = true;
        modified = true;
      }else if(applicationSize.width != dimensions[selectedSize].width) {
        parentFrame.setSize(dimensions[selectedSize]);
        parentFrame.setLocation((screenSize.width / 2) - (dimensions[selectedSize].width / 2),
                                (screenSize.height / 2) - (dimensions[selectedSize].height / 2));
        ApplicationProperties.put("WINDOW_SIZE",
                                  ""+dimensions[selectedSize].width);
        applicationSize = new Dimension(dimensions[selectedSize]);
        screenMode = ""+dimensions[selectedSize].width;
        modified = true;
      }
    }
    // One save covers all the puts above. A failed save is printed, and the in-memory Settings
    // keep their new values.
    if(modified) {
      try {
        ApplicationProperties.save();
      }catch(Exception ex) {
        ex.printStackTrace();
      }
    }
    // Shown after saving, only when switching into or out of full screen.
    if(tellNextRun) {
      Ok.showMessage(parentFrame, "Initialization Change",
                         "Some changes won't appear until you restart Holdem 3D.");
    }
  }

  // Polls for unapplied changes and enables the Apply button accordingly.
  private void monitorSettings() {
    // The thread runs forever and is started once from addNotify. Its priority is one below that
    // of the creating thread.
    new Thread("Settings Monitor") {
      public void run() {
        setPriority(getPriority() - 1);
        while(true) {
          try {
            // An interrupted sleep is ignored and polling simply continues.
            sleep(500);
          }catch(Exception ex) {
          }
          // The controls are read and changed on the event thread.
          javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              if(settingsChanged()) {
                applyButton.setEnabled(true);
              }else {
                applyButton.setEnabled(false);
              }
            }
          });
        }
      }
    }.start();
  }
  /**
   * Mirrors the comparisons in applySettings without writing anything and returns true if any
   * control differs from its stored value. It reads Swing controls and should be called on the
   * event thread, as the monitor does. Unlike applySettings, a missing DECK property does not
   * count as a change here.
   */
  final boolean settingsChanged() {
    boolean modified = false;
    String licKeyText = licTextField.getText().trim();
    String playerNameText = playerNameTextField.getText().trim();
    String player1NameText = player1NameTextField.getText().trim();
    String player2NameText = player2NameTextField.getText().trim();
    String player3NameText = player3NameTextField.getText().trim();
    String player4NameText = player4NameTextField.getText().trim();
    String player5NameText = player5NameTextField.getText().trim();
    String player6NameText = player6NameTextField.getText().trim();
    String player7NameText = player7NameTextField.getText().trim();
    int selectedRaiseLimit = ((Integer)raiseLimitSpinner.getValue()).intValue();
    int selectedSize = 0;
    String deck = Settings.deck.trim();
    String tmpString = null;
    boolean selectedFull = false;

    // Reloading the key on each poll keeps the comparison in step with the last key saved anywhere
    // in the program.
    key = LicenseKey.getLastLicenseKey();
    if(!licKeyText.equals(java.util.Objects.toString(key.getKeyText(), ""))) {
      modified = true;
    }
    if(!playerNameText.equals(Settings.playerName)) {
      modified = true;
    }
    if(!player1NameText.equals(Settings.player1Name)) {
      modified = true;
    }
    if(!player2NameText.equals(Settings.player2Name)) {
      modified = true;
    }
    if(!player3NameText.equals(Settings.player3Name)) {
      modified = true;
    }
    if(!player4NameText.equals(Settings.player4Name)) {
      modified = true;
    }
    if(!player5NameText.equals(Settings.player5Name)) {
      modified = true;
    }
    if(!player6NameText.equals(Settings.player6Name)) {
      modified = true;
    }
    if(!player7NameText.equals(Settings.player7Name)) {
      modified = true;
    }
    tmpString = ApplicationProperties.getProperty("DECK");
    if(tmpString != null) {
      if(!deck.equals(tmpString.trim())) {
        modified = true;
      }
    }
    if(soundButtons[YES].isSelected() && !Settings.playSounds) {
      modified = true;
    }else if(soundButtons[NO].isSelected() && Settings.playSounds) {
      modified = true;
    }
    if(tableFloatsButtons[YES].isSelected() && !Settings.tableFloats) {
      modified = true;
    }else if(tableFloatsButtons[NO].isSelected() && Settings.tableFloats) {
      modified = true;
    }
    if(useLimitsButtons[YES].isSelected() && !Settings.useLimits) {
      modified = true;
    }else if(useLimitsButtons[NO].isSelected() &&
                                                         Settings.useLimits) {
      modified = true;
    }
    if(selectedRaiseLimit != Settings.raiseLimit) {
      modified = true;
    }
    for(int inc = 0; inc < sizeButtons.length; inc++) {
      if(sizeButtons[inc].isSelected()) {
        selectedSize = inc;
        selectedFull = (inc == (sizeButtons.length - 1));
        break;
      }
    }
    // Same three cases as applySettings: entering full screen, leaving it, or picking a windowed
    // width that differs from applicationSize.width.
    if(!(screenMode.equals("full") && selectedFull)) {
      if(screenMode.equals("full") && !selectedFull) {
        modified = true;
      }else if(!screenMode.equals("full") && selectedFull) {
        modified = true;
      }else if(applicationSize.width != dimensions[selectedSize].width) {
        modified = true;
      }
    }
    return (modified);
  }

  /**
   * Routes button events: Change Deck opens the deck selector, and Apply writes the changed
   * settings.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    if(source == setDeckButton) {
      // Guards against opening a second deck selector while one is already showing. The field is
      // cleared once showNow returns.
      if(deckSelector == null) {
        deckSelector = new DeckSelectionBox(parentFrame);
        deckSelector.showNow();
        deckSelector = null;
      }
    }else if(source == applyButton) {
      applySettings();
    }
  }
}
