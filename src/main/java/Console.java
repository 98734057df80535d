/*
 * Shows a read-only, word-wrapped scrolling text log inside a Swing panel; the most recently
 * constructed Console is the target of the static write method, which also echoes each line to
 * standard output.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.PlainDocument;

public final class Console extends JPanel {

  private static Console instance = null;

  private String consoleText = null;

  private JTextArea consoleTextArea = null;
  private JScrollPane consoleScrollPane = null;
  private PlainDocument document = new PlainDocument();

  public Console() {

    instance = this;

    setLayout(new BorderLayout());

    init();

  }

  public void addNotify() {

    super.addNotify();

  }

  /**
   * Appends the line plus a newline to the shared document and moves the caret to the end so the
   * view scrolls to it; a Console must be constructed first, because instance is used without a
   * null check.
   */
  public static void write(String line) {

    String aLine = null;

    try {

      instance.document.insertString(instance.document.getLength(),
                                     line + "\n",
                                     null);
      System.out.println(line);

    }
    catch (Exception ey) { ey.printStackTrace(); }

    instance.consoleTextArea.setCaretPosition(instance.document.getLength());

  }

  private void init() {

    Dimension size = new Dimension(170, 80);
    String documentText = null;

    this.setSize(size);

    // The text area is built on the same document that write appends to; if reading it fails,
    // fallback text is shown instead.
    try { documentText = document.getText(0, document.getLength()); }
    catch (Exception ex) {

      ex.printStackTrace();
      documentText = "Disclaimer text is missing";

    }

    consoleTextArea = new JTextArea(document, documentText, 5, 45);
    consoleTextArea.setBackground(getBackground());
    consoleTextArea.setForeground(getForeground());
    consoleScrollPane = new JScrollPane(consoleTextArea);
    consoleScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    consoleTextArea.setLineWrap(true);
    consoleTextArea.setWrapStyleWord(true);
    consoleTextArea.setAlignmentX(5f);
    consoleTextArea.setAlignmentY(5f);
    consoleTextArea.setEditable(false);
    consoleTextArea.setFont(new Font("Serif",Font.PLAIN,11));
    this.add(consoleScrollPane, BorderLayout.CENTER);
    this.setDoubleBuffered(true);

    this.doLayout();

  }



}
