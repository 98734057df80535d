/*
 * Builds a fixed 620 by 400 information panel of centered text lines and a logo, placed by
 * absolute coordinates on an inner panel that has no layout manager. The constructor only records
 * the instance in a static field, and all labels are created later in setup, which runs from
 * addNotify because it needs the parent container. A private measuring step gives each label an
 * exact size from its text, and each text line is centered on one fixed column and stacked
 * downward. Two public methods later rewrite the version and license lines and re-center them in
 * place.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AboutPanel extends JPanel implements MouseListener {
  /**
   * Holds the most recently constructed panel; each constructor call overwrites it.
   */
  protected static AboutPanel instance = null;
  private Color bgColor = new Color(231, 205, 182);
  private boolean inFront = false;
  private JLabel licenseLabel = null;
  private JLabel[] descriptionLabels = null;
  /**
   * Horizontal center, half of the 620-pixel width; each label's x is CENTER minus half its width,
   * so a 200-pixel label starts at x 210.
   */
  private int CENTER = 310;

  public AboutPanel() {
    super();
    instance = this;
  }

  /**
   * super.addNotify runs first so the parent and font metrics exist when setup measures labels and
   * colors the parent; setup runs again each time the panel gets a peer.
   */
  public void addNotify() {
    super.addNotify();
    setup();
  }

  /**
   * Must only run after setup, because licenseLabel is null until then; the label is re-measured
   * for its new text and only x is recomputed, keeping its row while staying centered.
   */
  public void licenseNumberChanged() {
    licenseLabel.setText("License Number: " + Settings.licenseNumber);
    size(licenseLabel);
    licenseLabel.setLocation(CENTER - licenseLabel.getSize().width / 2, licenseLabel.getLocation().y);
    doLayout();
  }

  /**
   * Same steps as the license update, applied to the first description line; descriptionLabels is
   * also created in setup, so this must not be called earlier.
   */
  public void versionChanged() {
    descriptionLabels[0].setText("Holdem 3D Version " +
                                 Settings.majorVersion + "." +
                                 Settings.minorVersion + "." +
                                 Settings.build);
    size(descriptionLabels[0]);
    descriptionLabels[0].setLocation(CENTER - descriptionLabels[0].getSize().width / 2, descriptionLabels[0].getLocation().y);
    doLayout();
  }

  private void setup() {
    // The panel and the inner panel are both pinned to this size, so the hard-coded CENTER and
    // logo position line up with the visible area.
    Dimension pSize = new Dimension(620, 400);
    // Running top edge for the next stacked line; it starts at 1 and grows by each label's
    // measured height.
    int yOffset = 1;
    setLayout(new BorderLayout());
    ImageIcon logoIcon = new ImageIcon(getImage("images/ottrli"));
    JLabel logoLabel = new JLabel(logoIcon);
    JPanel mainPanel = new JPanel();
    JLabel gameLabel = new JLabel("Holdem 3D", JLabel.CENTER);
    JLabel companyNameLabel = new JLabel("Sample Games, Inc.", JLabel.CENTER);
    JLabel emailLabel = new JLabel("email:  info@samplegames.example", JLabel.CENTER);
    JLabel addressLabel1 = new JLabel("100 Example Road, Suite 1", JLabel.CENTER);
    JLabel addressLabel2 = new JLabel("Springfield, ST 00000", JLabel.CENTER);
    JLabel webLabel = new WebLaunchLabel("Web: www.samplegames.example");
    // Every other font derives from this label's default; with a 12-point default the sizes are 8,
    // 13, 15, 27 and 46.
    Font defaultFont = companyNameLabel.getFont();
    Font minus4Font = new Font(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize() - 4);
    Font plus1Font = new Font(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize() + 1);
    Font plus3Font = new Font(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize() + 3);
    Font plus15Font = new Font(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize() + 15);
    Font plus34Font = new Font(defaultFont.getName(), defaultFont.getStyle(), defaultFont.getSize() + 34);

    // Kept as a field so versionChanged can rewrite entry 0 after setup.
    descriptionLabels = new JLabel[6];
    descriptionLabels[0] = new JLabel("Holdem 3D Version " +
                                      Settings.majorVersion + "." +
                                      Settings.minorVersion + "." +
                                      Settings.build,
                                      JLabel.CENTER);
    descriptionLabels[1] = new JLabel("Holdem 3D is a 3-dimensional game of Texas Holdem poker.  It gives you a seat at the table with 7 other", JLabel.CENTER);
    descriptionLabels[2] = new JLabel("players.  The rules are like those of a casino. Sometimes it may seem the computer players know your hand,", JLabel.CENTER);
    descriptionLabels[3] = new JLabel("but it is not so. The cards are fully shuffled for each hand. Our players only know what real players would", JLabel.CENTER);
    descriptionLabels[4] = new JLabel("know. Best of all, we're not  linked to any casino or gambling sites.  There's no risk to your real money.", JLabel.CENTER);
    descriptionLabels[5] = new JLabel("Just have fun.", JLabel.CENTER);
    licenseLabel = new JLabel("License Number: " + Settings.licenseNumber);
    // Empty spacers measure zero wide but one line of the small font high, so they only add short
    // vertical gaps.
    JLabel spacerLabel1 = new JLabel("", JLabel.CENTER);
    JLabel spacerLabel2 = new JLabel("", JLabel.CENTER);
    JLabel spacerLabel3 = new JLabel("", JLabel.CENTER);
    JLabel spacerLabel4 = new JLabel("", JLabel.CENTER);
    spacerLabel1.setFont(minus4Font);
    spacerLabel2.setFont(minus4Font);
    spacerLabel3.setFont(minus4Font);
    spacerLabel4.setFont(minus4Font);
    // Array order is the top-to-bottom order on screen; the loop below stacks them in this
    // sequence under the title.
    JLabel[] textLines = { new JLabel("Copyright Sample Games, Inc., 2006", JLabel.CENTER),
      new JLabel("All rights reserved.", JLabel.CENTER), spacerLabel1,
      companyNameLabel, addressLabel1, addressLabel2, spacerLabel2, webLabel, emailLabel,
      spacerLabel3, descriptionLabels[0], descriptionLabels[1],
      descriptionLabels[2], descriptionLabels[3], descriptionLabels[4],
      descriptionLabels[5], spacerLabel4, licenseLabel, };

    int lines = textLines.length;
    // webLabel is set again to plus3Font further down, and that later call is the font it keeps.
    webLabel.setFont(plus1Font);
    licenseLabel.setFont(plus3Font);

    logoLabel.addMouseListener(this);
    setMinimumSize(pSize);
    setMaximumSize(pSize);
    setPreferredSize(pSize);
    setSize(pSize);
    mainPanel.setMinimumSize(pSize);
    mainPanel.setMaximumSize(pSize);
    mainPanel.setPreferredSize(pSize);
    mainPanel.setSize(pSize);

    gameLabel.setFont(plus34Font);
    gameLabel.setForeground(Color.red.darker());
    companyNameLabel.setFont(plus15Font);
    addressLabel1.setFont(plus1Font);
    addressLabel2.setFont(plus1Font);
    webLabel.setFont(plus3Font);
    emailLabel.setFont(plus3Font);

    for (int inc = 0; inc < descriptionLabels.length; inc++) {
      descriptionLabels[inc].setFont(plus1Font);
    }
    // With no layout manager each child needs an explicit size and location, which is why size
    // runs before every setLocation below.
    mainPanel.setLayout(null);
    // Requires a parent, which addNotify guarantees by the time setup runs.
    getParent().setBackground(bgColor);
    setOpaque(true);
    setBackground(bgColor);
    mainPanel.setOpaque(true);
    mainPanel.setBackground(bgColor);
    size(gameLabel);
    // The title sits at y 3 while yOffset began at 1, so the first text line starts at 1 plus the
    // title height, e.g. 51 for a 50-pixel title.
    gameLabel.setLocation(CENTER - gameLabel.getSize().width / 2, 3);
    yOffset += gameLabel.getSize().height;
    mainPanel.add(gameLabel);
    for (int inc = 0; inc < lines; inc++) {
      size(textLines[inc]);
      textLines[inc].setLocation(CENTER - textLines[inc].getSize().width / 2, yOffset);
      yOffset += textLines[inc].getSize().height;
      mainPanel.add(textLines[inc]);
    }
    logoLabel.setSize(logoIcon.getIconWidth(), logoIcon.getIconHeight());
    // The logo keeps its natural icon size with its top-left fixed at x 415, y 125, right of the
    // center column.
    logoLabel.setLocation(CENTER + 105, 125);
    mainPanel.add(logoLabel);
    add(mainPanel, BorderLayout.CENTER);
    doLayout();
  }

  /**
   * Blocks until the toolkit finishes loading the image, so the icon reports real width and height
   * when the logo label is sized; an interrupt just ends the wait early.
   */
  private Image getImage(String fileName) {
    MediaTracker tracker = new MediaTracker(this);
    Image image = null;
    image = Toolkit.getDefaultToolkit().getImage(fileName);
    tracker.addImage(image, 0);
    try {
      tracker.waitForID(0);
    }
    catch (InterruptedException e) {
    }
    return image;
  }

  /**
   * Sets the flag and repaints; behind clears the flag without repainting.
   */
  public void inFront() {
    inFront = true;
    repaint();
  }

  public void behind() {
    inFront = false;
  }

  /**
   * Sizes a label exactly to its font: width of its text in characters and height of one font
   * line, with minimum, maximum, preferred and current size all equal. Text wrapped in html and u
   * tags is measured without them, taking the part from 9 characters past the opening tag up to
   * the closing tag, so an underlined line is sized by its visible words. A null label is left
   * unchanged.
   */
  private void size(JLabel label) {
    Dimension size = null;
    int containerWidth = 0;
    int width = 0;
    int height = 0;

    if(label != null) {
      Font font = label.getFont();
      FontMetrics metrics = label.getFontMetrics(font);
      String text = label.getText();
      int index1 = text.indexOf("<html><u>");
      int index2 = text.indexOf("</u></html>");
      if(index1 > -1) {
        text = label.getText().substring(index1 + 9, index2);
      }
      width = metrics.charsWidth(text.toCharArray(), 0, text.length());
      height = metrics.getHeight();
      size = new Dimension(width, height);
      label.setMinimumSize(size);
      label.setMaximumSize(size);
      label.setPreferredSize(size);
      label.setSize(size);
    }
  }

  public void mouseClicked(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }
}
