import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * displays a modal dialog giving the user a chance to select
 * the card deck to use.
 *
 */
public class DeckSelectionBox
	extends JDialog
	implements ActionListener, WindowListener
	{

	/**
	 * dialog response constants
	 */
	private static final int SELECT = 0;
	private static final int CANCEL = 1;
	/**
	 * dialog title
	 */
	private static final String title = "Deck Selector";
	//
	// private instance variables
	//
	/**
	 * set to true after user responds
	 */
	public volatile boolean answered = false, selectedDeck = false;
	/**
	 * owning window
	 */
	private JFrame parent = null;
	/**
	 * panel holding everything
	 */
	private JPanel mainPanel = new JPanel(new BorderLayout());
	private JPanel viewPanel = new JPanel();
	private BoxLayout viewLayout = new BoxLayout(viewPanel, BoxLayout.Y_AXIS);
	private JScrollPane viewScrollPane = new JScrollPane(viewPanel);
	private JPanel upperPanel = new JPanel(new BorderLayout());
	private JLabel note1Label
		= new JLabel("Changing the entire deck will take several seconds...");
	private JLabel note2Label
		= new JLabel("Remember to press Apply afterward to make the change permanent.");
	private JPanel lowerPanel = new JPanel(new BorderLayout());
	private JPanel optionPanel = new JPanel();
	private JRadioButton[] deckButtons = new JRadioButton[Settings.decks.length];
	private ButtonGroup deckButtonGroup = new ButtonGroup();
	private int deckButtonCount = 0;
	/**
	 * buttons used to confirm or cancel the deck selection
	 */
	private JButton[] optionButton = { new JButton("Select"), new JButton("Cancel") };

	/**
	 * constructor
	 * @param parent owner
	 */
	public DeckSelectionBox(JFrame parent)
		{
		this.parent = parent;
		initialize();
		// The dialog is modal, so this call does not return until it is hidden and disposed;
		// callers can read answered and selectedDeck as soon as the constructor returns.
		showNow();
		}	// end constructor

	public void addNotify()
		{
		super.addNotify();
		// Runs once the native peer exists, so the Select button holds the focus when the dialog
		// appears.
		optionButton[SELECT].grabFocus();
		}	// end addNotify

	/**
	 * creates a panel containing sample cards from the given deck
	 * @param deckname deck name
	 * @return new panel
	 */
	private JPanel getDeck(String deckname)
		{
		Dimension cardSize = null;
		Dimension size = null;
		JPanel deckPanel = new JPanel();
		BoxLayout deckLayout = new BoxLayout(deckPanel, BoxLayout.X_AXIS);
		JRadioButton deckButton = new JRadioButton(deckname);
		Insets margin = new Insets(1, 3, 1, 3);
		JLabel spacerLabel = new JLabel(" ");
		// The deck named "standard" uses the images directly under the images folder; every other
		// deck uses images/Decks/<name>/.
		String fileBase = deckname.equals("standard")
			? Settings.installDir + "/images/"
			: Settings.installDir + "/images/Decks/" + deckname + "/";

		// Each getImage call blocks until its file has loaded, so every deck costs five
		// synchronous loads.
		Image cardBack = getImage(fileBase + "2C.jpg"),
			card9C = getImage(fileBase + "9C.jpg"),
			cardJH = getImage(fileBase + "JH.jpg"),
			cardQS = getImage(fileBase + "QS.jpg"),
			cardKD = getImage(fileBase + "KD.jpg");
		JLabel labelBack = new CardLabel(cardBack, false),
			label9C = new CardLabel(card9C, true),
			labelJH = new CardLabel(cardJH, true),
			labelQS = new CardLabel(cardQS, true),
			labelKD = new CardLabel(cardKD, true);

		deckPanel.setLayout(deckLayout);

		// deckButtonCount indexes deckButtons, which has one slot per entry of Settings.decks, so
		// getDeck may run at most once per deck.
		deckButtons[deckButtonCount] = deckButton;
		deckButtonGroup.add(deckButton);
		// The ButtonGroup keeps a single selection; the row matching the current Settings.deck
		// starts selected.
		if (deckname.equals(Settings.deck))
			deckButton.setSelected(true);
		// Six card widths hold the radio button plus the five sample cards, and 10 pixels more go
		// to the spacer and edges; a 71x96 card gives a 436x106 row.
		cardSize = labelBack.getSize();
		size = new Dimension((cardSize.width * 6) + 10, cardSize.height + 10);
		deckPanel.setMinimumSize(size);
		deckPanel.setMaximumSize(size);
		deckPanel.setPreferredSize(size);
		deckPanel.setSize(size);
		deckPanel.setBackground(Color.black);

		deckButton.setMargin(margin);
		deckButton.setBorder(BorderFactory.createRaisedBevelBorder());
		deckButton.setBorderPainted(true);
		// The button is sized like a card so that it fills exactly one of the six width slots.
		deckButton.setMinimumSize(cardSize);
		deckButton.setMaximumSize(cardSize);
		deckButton.setPreferredSize(cardSize);
		deckButton.setSize(cardSize);
		deckPanel.add(deckButton);
		deckButtonCount++;

		spacerLabel.setBackground(Color.black);
		deckPanel.add(spacerLabel);

		deckPanel.add(labelBack);
		deckPanel.add(label9C);
		deckPanel.add(labelJH);
		deckPanel.add(labelQS);
		deckPanel.add(labelKD);

		return deckPanel;
		}	// end getDeck

	private Image getImage(String fileName)
		{
		// waitForID returns once loading has finished or failed, and no error status is checked,
		// so the caller gets the image either way.
		MediaTracker tracker = new MediaTracker(this);
		Image image = null;

		image = Toolkit.getDefaultToolkit().getImage(fileName);
		tracker.addImage(image, 0);
		try
			{
			// If the wait is interrupted, the image is returned even though it may still be
			// loading.
			tracker.waitForID(0);
			}	// end try
		catch(InterruptedException ie)
			{
			}	// end catch

		return image;
		}	// end getImage

	/**
	 * initializes this <code>DeckSelectionBox</code>
	 */
	private void initialize()
		{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension parentSize = parent.getSize();
		Point parentLocation = parent.getLocation();
		Dimension size = new Dimension(640, 480);
		Dimension viewSize = new Dimension(620, 370);
		int deckCount = Settings.decks.length;

		// The size is fixed and resizing is off, so the 620x370 view and the fixed-width rows
		// always fit; on a 1024x768 screen the dialog is placed at (192, 144).
		setSize(size);
		setTitle(title);
		setLayout(new BorderLayout());
		addWindowListener(this);
		setResizable(false);
		mainPanel.setDoubleBuffered(true);
		
		upperPanel.add(note1Label, BorderLayout.NORTH);
		upperPanel.add(note2Label, BorderLayout.SOUTH);
		mainPanel.add(upperPanel, BorderLayout.NORTH);
		
		viewPanel.setLayout(viewLayout);
		viewPanel.setBackground(Color.black);
		// All decks are loaded here, before the dialog is shown, which is why opening it takes
		// time.
		for(int inc = 0; inc < deckCount; inc++)
			{
			System.out.println("Loading images for " + Settings.decks[inc]);
			viewPanel.add(getDeck(Settings.decks[inc]));
			}	// end for
		viewScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		viewScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		viewScrollPane.setMinimumSize(viewSize);
		viewScrollPane.setMaximumSize(viewSize);
		viewScrollPane.setPreferredSize(viewSize);
		viewScrollPane.setSize(viewSize);
		viewScrollPane.setBackground(Color.black);
		mainPanel.add(viewScrollPane, BorderLayout.CENTER);

		// The loop bound 2 matches optionButton, where index 0 is SELECT and index 1 is CANCEL.
		for(int inc = 0; inc < 2; inc++)
			{
			optionButton[inc].setFont(new Font("Serif", Font.PLAIN, 14));
			optionButton[inc].addActionListener(this);
			optionPanel.add(optionButton[inc]);
			}	// end for

		lowerPanel.add(optionPanel, BorderLayout.NORTH);

		mainPanel.add(lowerPanel, BorderLayout.SOUTH);

		// show gui
		getContentPane().add(mainPanel);
		setLocation((screenSize.width / 2) - (size.width / 2),
			(screenSize.height / 2) - (size.height / 2));
		doLayout();
		// This must be set before showNow calls setVisible, or setVisible would not block.
		setModal(true);
		}	// end initialize

	/**
	 * starts waiting for the answer in the background, then shows the dialog
	 */
	public void showNow()
		{
		// The watcher starts before setVisible, because setVisible blocks on a modal dialog; the
		// watcher's dispose is what lets it return.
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
		// Polls every 150 ms, so closing can lag behind the answer by up to that long.
		while(!answered)
			{
			try{ Thread.sleep(150); } catch(Exception ex) {}
			}	// end while
		// Stops listener callbacks before the window is hidden and disposed.
		removeWindowListener(this);
		setVisible(false);
		dispose();
		}	// end awaitAnswer

	/**
	 * changes the deck in a background thread, then marks the dialog answered
	 */
	private void changeDeck()
		{
		// Both buttons stay disabled while the deck is rebuilt, so a second change or a cancel
		// cannot start meanwhile.
		optionButton[SELECT].setEnabled(false);
		optionButton[CANCEL].setEnabled(false);
		new Thread("Change Deck")
			{
			public void run()
				{
				Deck deck = Deck.getInstance();

				// Thread has no setCursor, so these cursor calls act on the dialog; setPriority
				// acts on this thread.
				setPriority(Thread.MAX_PRIORITY);
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				deck.deckChanged();
				setCursor(Cursor.getDefaultCursor());
				// Set only after deckChanged returns, so the dialog stays open for the whole
				// rebuild.
				answered = true;
				}	// end run
			}.start();
		}	// end changeDeck

	/**
	 * called when the user presses a button
	 * @param evt the button press
	 */
	public void actionPerformed(ActionEvent evt)
		{
		// Only the option buttons register this listener, so the source is always a JButton.
		JButton button = (JButton)evt.getSource();

		if (button == optionButton[SELECT])
			{
			// When no radio button is selected, Select only sets this flag and the dialog stays
			// open until Cancel.
			selectedDeck = true;
			for(int inc = 0; inc < deckButtons.length; inc++)
				if (deckButtons[inc].isSelected())
					{
					// The radio button text is the deck name passed to getDeck, taken from
					// Settings.decks.
					Settings.deck = deckButtons[inc].getText();
					changeDeck();
					}	// end if
			// Returns without setting answered; the changeDeck thread sets it when the rebuild is
			// done.
			return;
			}	// end if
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
	public void windowClosing(WindowEvent event) { answered = true; }	// end windowClosing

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
	
	}	// end DeckSelectionBox
