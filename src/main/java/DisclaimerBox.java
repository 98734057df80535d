import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * displays a modal dialog asking the user to agree to the
 * terms of use of the program.
 *
 */
public class DisclaimerBox
	extends JDialog
	implements ActionListener, WindowListener
	{

	/**
	 * These are indexes into agreeButton: "No" at 0, "Yes" at 1.
	 */
	private final int NO = 0;
	private final int YES = 1;
	/**
	 * set to true after user responds
	 */
	public boolean answered = false, answeredYes = false;
	private String descriptionText = "HOLDEM 3D TERMS OF USE, LICENSE AGREEMENT";
	private String disclaimerText = null;
	private String agreeText = "By pressing Yes, I certify I agree with these terms: ";
	private String licenseText = "Purchasing and installing a license will get rid of this window. We promise!";
	private String disclaimerFileName = null;
	/**
	 * owning window
	 */
	private JFrame parent = null;
	/**
	 * panel holding everything
	 */
	private JPanel mainPanel = new JPanel();
	private JPanel descriptionPanel = new JPanel();
	private JPanel disclaimerPanel = new JPanel();
	private JPanel lowerPanel = new JPanel(new BorderLayout());
	private JPanel agreePanel = new JPanel();
	private JLabel descriptionLabel = new JLabel(descriptionText);
	private JLabel agreeLabel = new JLabel(agreeText);
	private JLabel licenseLabel = new JLabel(licenseText);
	private JTextArea disclaimerTextArea = null;
	private JScrollPane disclaimerScrollPane = null;
	/**
	 * buttons used to agree with the disclaimer
	 */
	private JButton[] agreeButton = { new JButton("No"), new JButton("Yes") };
	private JPanel webLaunchPanel = new JPanel();
	private JLabel webTextLabel = new JLabel("To buy, visit our website: ");
	private WebLaunchLabel webLaunchLabel = new WebLaunchLabel();

	/**
	 * constructor
	 * @param parent owner
	 * @param disclaimerFileName file holding the disclaimer text
	 */
	public DisclaimerBox(JFrame parent, String disclaimerFileName)
		{
		setLayout(new BorderLayout());
		this.parent = parent;
		this.disclaimerFileName = disclaimerFileName;
		init();
		// attach the window listener
		addWindowListener(this);
		// The dialog is modal, so this returns only after it has been answered and disposed.
		showNow();
		}	// end constructor

	public void addNotify()
		{
		super.addNotify();
		// The initial focus goes to No, not Yes.
		agreeButton[NO].grabFocus();
		}	// end addNotify

	/**
	 * reads the disclaimer text file
	 */
	private PlainDocument readDisclaimer()
		{
		FileReader				fileReader = null;
		BufferedReader			reader = null;
		PlainDocument			document = new PlainDocument();
		String					aLine = null;
		
		try
			{
			// If the file cannot be opened, the exception is caught below and the document is
			// returned empty.
			fileReader = new FileReader(disclaimerFileName);
			reader = new BufferedReader(fileReader);

			System.out.println("Reading disclaimer document");
			try
				{
				while (((aLine = reader.readLine()) != null))
					try
						{
						// Each line is stored with "\n", so any original line endings become a
						// single newline.
						document.insertString(document.getLength(), aLine + "\n", null);
						}	// end try
					catch (Exception ey)
						{
						ey.printStackTrace();
						}	// end catch
				}	// end try
			catch (IOException ex)
				{
				ex.printStackTrace();
				}	// end catch

			}	// end try
		catch(Exception ei)
			{
			ei.printStackTrace();
			}	// end catch
		// Close the readers no matter what happens before it
		try { reader.close(); fileReader.close(); } catch(Exception ex) {}

		// Never null; the document may be empty or hold only the lines read before an error.
		return document;
		}	// end readDisclaimer

	/**
	 * initializes this <code>DisclaimerBox</code>
	 */
	private void init()
		{
		Dimension	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension	parentSize = parent.getSize();
		Point		parentLocation = parent.getLocation();
		Dimension	size = new Dimension(540,410);
		Document document = readDisclaimer();
		String documentText = null;

		// set properties
		setSize(size);
		// There is no title bar or close box, and windowClosing does nothing, so only Yes or No
		// dismisses the dialog.
		setUndecorated(true);
		getContentPane().add(mainPanel);

		descriptionLabel = new JLabel(descriptionText);
		descriptionLabel.setFont(new Font("Serif", Font.PLAIN, 14));
		descriptionPanel.add(descriptionLabel);
		mainPanel.add(descriptionPanel, BorderLayout.NORTH);

		// An empty document gives "" here; the fallback message is used only when getText throws.
		try{ documentText = document.getText(0, document.getLength()); }
		catch(Exception ex)
			{ ex.printStackTrace(); documentText = "Disclaimer text is missing"; }	// end catch
		// 14 rows by 54 columns set the preferred size of the text area inside the scroll pane.
		disclaimerTextArea = new JTextArea(document, documentText, 14, 54);
		disclaimerScrollPane = new JScrollPane(disclaimerTextArea);
		disclaimerTextArea.setBorder(new EmptyBorder(2, 6, 2, 6));
		disclaimerScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		disclaimerTextArea.setLineWrap(true);
		disclaimerTextArea.setWrapStyleWord(true);
		// JComponent clamps alignment values to the 0..1 range, so these act as 1.0.
		disclaimerTextArea.setAlignmentX(5.0F);
		disclaimerTextArea.setAlignmentY(5.0F);
		disclaimerTextArea.setEditable(false);
		disclaimerTextArea.setFont(new Font("Serif", Font.PLAIN, 13));
		disclaimerPanel.add(disclaimerScrollPane);
		mainPanel.add(disclaimerPanel, BorderLayout.CENTER);

		agreeLabel.setFont(new Font("Serif", Font.PLAIN, 14));
		agreePanel.add(agreeLabel);
		for(int inc = 0; inc < 2; inc++)
			{
			agreeButton[inc].setFont(new Font("Serif", Font.PLAIN, 14));
			agreeButton[inc].addActionListener(this);
			agreePanel.add(agreeButton[inc]);
			}	// end for
		lowerPanel.add(agreePanel, BorderLayout.NORTH);

		webTextLabel.setFont(new Font("Serif", Font.PLAIN, 14));
		webLaunchPanel.add(webTextLabel);
		webLaunchPanel.add(webLaunchLabel);
		lowerPanel.add(webLaunchPanel, BorderLayout.CENTER);

		licenseLabel.setFont(new Font("Serif", Font.PLAIN, 14));
		lowerPanel.add(licenseLabel, BorderLayout.SOUTH);

		mainPanel.add(lowerPanel, BorderLayout.SOUTH);

		// show gui
		setLocation((screenSize.width / 2) - (size.width / 2), (screenSize.height / 2) - (size.height / 2));
		mainPanel.setDoubleBuffered(true);
		doLayout();
		agreeButton[YES].setEnabled(true);
		// This must be set before showNow calls setVisible, so that setVisible blocks.
		setModal(true);
		}	// end init

	/**
	 * starts waiting for the answer in the background, then shows the dialog
	 */
	public void showNow()
		{
		new Thread()
			{
			public void run() { awaitAnswer(); }
			}.start();
		// show gui
		setVisible(true);
		}	// end showNow

	/**
	 * waits for user input
	 */
	final void awaitAnswer()
		{
		while(!answered)
			{
			try{ Thread.sleep(150); } catch(Exception ex) {}
			}	// end while
		removeWindowListener(this);
		setVisible(false);
		dispose();
		}	// end awaitAnswer

	/**
	 * called when the user presses a button
	 * @param evt the button press
	 */
	public void actionPerformed(ActionEvent evt)
		{
		JButton button = (JButton)evt.getSource();

		// Any button other than Yes leaves answeredYes false.
		if (button == agreeButton[YES]) answeredYes = true;
		// set answered to true so we know to dispose of the dialog
		answered = true;
		}	// end actionPerformed

	/**
	 * Invoked when a window is activated.
	 * @param event contains the event details
	 */
	public void windowActivated(WindowEvent event) { }	// end windowActivated

	/**
	 * Invoked when a window has been closed as the
	 * result of calling dispose on the window.
	 * @param event contains the event details
	 */
	public void windowClosed(WindowEvent event) {}	// end windowClosed

	/**
	 * Invoked when the user attempts to close the window
	 * from the window's system menu.
	 * @param event contains the event details
	 */
	public void windowClosing(WindowEvent event) {}	// end windowClosing

	/**
	 * Invoked when a window is no longer the active window.
	 * If not already answered, this window is brought
	 * back in front.
	 * @param event contains the event details
	 */
	public void windowDeactivated(WindowEvent event)
		{
		// Keeps the dialog in front of other windows until it is answered.
		if (!answered) { this.toFront(); }
		}	// end windowDeactivated

	/**
	 * Invoked when a window is changed from a minimized
	 * to a non-minimized state.
	 * @param event contains the event details
	 */
	public void windowDeiconified(WindowEvent event) { }	// end windowDeiconified

	/**
	 * Invoked when a window is changed from a non-minimized
	 * to a minimized state.
	 * @param event contains the event details
	 */
	public void windowIconified(WindowEvent event) { }	// end windowIconified

	/**
	 * Invoked the first time a window is made visible.
	 * @param event contains the event details
	 */
	public void windowOpened(WindowEvent event) { }	// end windowOpened
	
	}	// end DisclaimerBox
