import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

//
// An undecorated modal dialog that shows a help document
// and stays in front until the user presses "Ok".
//
public class FirstRunBox extends JDialog implements ActionListener, WindowListener {
	//
	// Controls when this window is allowed to close:
	//
	public volatile boolean answered = false;
	private String descriptionText = "Helpful information";
	private String disclaimerText = null;
	private String rolodexText = "Ok? ";
	//
	// the help file to load and view
	//
	private String helpFileUrl = "file:/doc/Helpful.htm";
	//
	// the window which opened this dialog
	//
	private JFrame parent = null;
	private JPanel mainPanel = new JPanel(new BorderLayout());
	private JPanel lowerPanel = new JPanel(new BorderLayout());
	//
	// a panel which stays on the bottom of the lower panel
	// to control exiting of the window
	//
	private JPanel okPanel = new JPanel();
	private JLabel descriptionLabel = new JLabel(descriptionText);
	private JLabel rolodexLabel = new JLabel(rolodexText);
	private JButton okButton = new JButton("Ok");

	//
	// Builds the dialog and shows it right away.
	//
	public FirstRunBox(JFrame parent, String helpFileUrl) {
		super();
		setLayout(new BorderLayout());
		this.parent = parent;
		this.helpFileUrl = helpFileUrl;
		init();
		//
		// keeps the window in front until answered
		//
		addWindowListener(this);
		// setVisible on a modal dialog blocks, so the constructor does not return until the dialog
		// is answered.
		showNow();
	}

	//
	// give keyboard focus to the Ok button
	//
	public void addNotify() {
		// The button can only take focus once the peer exists, so this must come after
		// super.addNotify().
		super.addNotify();
		okButton.grabFocus();
		return;
	}

	//
	// lays out the documentation panel and the Ok controls
	// and centers the dialog on the screen
	//
	private void init() {
		Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
		// parent must not be null, because it is dereferenced here.
		parent.getSize();
		parent.getLocation();
		Dimension size = new Dimension(640, 480);
		String documentText = null;
		setSize(size);
		// Must be called before the dialog becomes displayable, which is why it is done here,
		// before showNow.
		setUndecorated(true);
		mainPanel.add(new DocumentationPanel(helpFileUrl, false), BorderLayout.CENTER);
		rolodexLabel.setFont(new Font("Serif", Font.PLAIN, 14));
		okPanel.add(rolodexLabel);
		okButton.setFont(new Font("Serif", Font.PLAIN, 14));
		okButton.addActionListener(this);
		okPanel.add(okButton);
		lowerPanel.add(okPanel, BorderLayout.SOUTH);
		//
		// we need to see this below the text
		//
		mainPanel.add(lowerPanel, BorderLayout.SOUTH);
		//
		// center on the screen
		//
		setLocation(dimension.width / 2 - size.width / 2, dimension.height / 2 - size.height / 2);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.setDoubleBuffered(true);
		doLayout();
		setModal(true);
	}

	//
	// starts a thread which closes the window once answered,
	// then shows the window
	//
	public void showNow() {
		// The waiting thread has to start first, because setVisible(true) blocks until the dialog
		// is hidden and that thread is what hides it.
		new AnswerWaitThread(this).start();
		setVisible(true);
		return;
	}

	//
	// called from the waiting thread: polls until the user
	// answers, then hides and disposes of the window
	//
	final void awaitAnswer() {
		// Polls every 150 ms. Setting answered from any thread closes the dialog.
		while (!answered) {
			try {
				Thread.sleep(150);
			} catch (Exception e) {}
		}
		// Removed first, so toFront is no longer called while the window is being hidden and
		// disposed. Both happen on the event thread.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeWindowListener(FirstRunBox.this);
				setVisible(false);
				dispose();
			}
		});
	}

	//
	// any button press counts as an answer
	//
	public void actionPerformed(ActionEvent event) {
		JButton button = (JButton) event.getSource();
		if (button == okButton) {
			answered = true;
		}
		answered = true;
		return;
	}

	public void windowActivated(WindowEvent event) {}

	public void windowClosed(WindowEvent event) {}

	public void windowClosing(WindowEvent event) {
		// closing the window counts as an answer too
		answered = true;
	}

	//
	// stay in front until answered
	//
	public void windowDeactivated(WindowEvent event) {
		if (!answered) {
			toFront();
		}
	}

	public void windowDeiconified(WindowEvent event) {}

	public void windowIconified(WindowEvent event) {}

	public void windowOpened(WindowEvent event) {}
}
