import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * panel that holds doc
 *
 */
public final class DocumentationPanel
	extends JPanel
	implements HyperlinkListener, ItemListener
	{

	private static String defaultUrlString = "file:doc/index.htm";
	private boolean showNavBar = false;
	private boolean inFront = false;
	private boolean firstTime = true;
	private String urlString = null;
	private JEditorPane editorPane = null;
	private JPanel scrollPanel = new JPanel();
	private JPanel controlPanel = new JPanel();
	private JComboBox urlComboBox = new JComboBox();
	private JScrollPane scrollPane = null;
	private JViewport viewport = null;
	private Dimension scrollPanelSize = new Dimension(580, 410);
	private Dimension viewportSize = new Dimension(580, 410);
	private Hashtable beenThere = new Hashtable();

	public void inFront()
		{
		inFront = true;
		this.repaint();
		}	// end inFront

	public void behind()
		{
		inFront = false;
		}	// end behind

	/**
	 * Creates a new instance of DocumentationPanel
	 */
	public DocumentationPanel()
		{
		this(defaultUrlString, false);
		}	// end constructor

	public DocumentationPanel(String urlString, boolean showNavBar)
		{
		this.urlString = urlString;
		this.showNavBar = showNavBar;
		}	// end constructor

	public void addNotify()
		{
		super.addNotify();
		// The page is loaded on the first addNotify only; later re-adds of the panel keep the
		// current page.
		if (firstTime)
			{
			firstTime = false;
			setup(urlString);
			}	// end if
		}	// end addNotify

	private void setup(String urlString)
		{
		setLayout(new BorderLayout());

		if (showNavBar)
			{
			urlComboBox.addItemListener(this);
			controlPanel.add(urlComboBox);
			add(controlPanel, BorderLayout.NORTH);
			}	// end if
		scrollPane = new JScrollPane(scrollPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		viewport = scrollPane.getViewport();

		try
			{
			editorPane = new JEditorPane();
			editorPane.setEditable(false);
			// Any URL containing ".txt" is shown in a monospaced font.
			if (urlString.indexOf(".txt") > -1)
				editorPane.setFont(new Font("Courier", Font.PLAIN, 14));
			editorPane.addHyperlinkListener(this);
			this.surf(urlString);
			}	// end try
		catch(Exception ex)
			{
			ex.printStackTrace();
			}	// end catch
		scrollPanel.setDoubleBuffered(true);
		scrollPanel.setMaximumSize(scrollPanelSize);
		scrollPanel.setPreferredSize(scrollPanelSize);
		viewport.add(editorPane);
		add(scrollPane, BorderLayout.CENTER);
		}	// end setup

	public void itemStateChanged(ItemEvent event)
		{
		Object source = event.getSource();

		if (event.getStateChange() == ItemEvent.SELECTED)
			{
			if (source == urlComboBox)
				surf((URL)beenThere.get(urlComboBox.getSelectedItem()));
			}	// end if
		}	// end itemStateChanged

	private void surf(String urlString)
		{
		URL url = null;
		URI uri = null;

		// an existing local file is turned into a file URL,
		// anything else is treated as a URL as given
		File file = new File(urlString);

		try
			{
			if (file.exists())
				{
				uri = file.toURI();
				url = uri.toURL();
				urlString = url.toExternalForm();
				}	// end if
			else url = new URL(urlString);

			surf(url);
			}	// end try
		catch(Exception ex)
			{
			ex.printStackTrace();
			}	// end catch
		}	// end surf

	private int index = 0;

	private void surf(URL url)
		{
		try
			{
			urlString = url.toExternalForm();
			
			if (showNavBar)
				{
				// setSelectedItem can fire itemStateChanged, which calls surf again with the same
				// URL; that pass finds it in beenThere, and reselecting the current item fires no
				// further event.
				if (beenThere.get(urlString) == null)
					{
					beenThere.put(urlString, url);
					urlComboBox.addItem(urlString);
					urlComboBox.setSelectedItem(urlString);
					}	// end if
				else
					{
					urlComboBox.setSelectedItem(urlString);
					}	// end else
				}	// end if

			// A missing target surfaces as FileNotFoundException and is reported as a bad link.
			editorPane.setPage(url);
			}	// end try
		catch(FileNotFoundException fnfEx) { System.out.println("Bad link: " + urlString); }
		catch(Throwable thrown) { thrown.printStackTrace(); }
		}	// end surf

	/**
	 * Invoked when a hypertext link is clicked.
	 * @param event contains the event details
	 */
	public void hyperlinkUpdate(HyperlinkEvent event)
		{
		URL url = null;

		// Only clicks are followed; hover enter and exit events are ignored.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{
			JEditorPane pane = (JEditorPane) event.getSource();

			try
				{
				url = event.getURL();
				surf(url);
				}	// end try
			catch(Throwable t) { t.printStackTrace(); }
			}	// end if
		}	// end hyperlinkUpdate

	/**
	 * retrieves the font, font metrics, string from the
	 * given label, then computes and sets the preferred
	 * minimum, maximum, and current size of that label.
	 * @param label the label to be sized
	 */
	private void size(JLabel label)
		{
		Dimension			size = null;
		int					width = 0, height = 0;
		Font				font = label.getFont();
		FontMetrics			metrics = label.getFontMetrics(font);
		String				text = label.getText();

		width = metrics.charsWidth(text.toCharArray(), 0, text.length());
		height = metrics.getHeight();
		size = new Dimension(width, height);
		label.setMinimumSize(size);
		label.setMaximumSize(size);
		label.setPreferredSize(size);
		label.setSize(size);
		}	// end size
	}	// end DocumentationPanel
