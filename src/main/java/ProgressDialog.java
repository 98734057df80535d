/*
 * Shows a small window with up to two centred lines of text and a button that stays hidden until
 * needed. prompt hands its arguments to a worker thread through static fields, and that thread
 * builds the dialog. The dialog is modal and shows itself from its constructor, so it blocks that
 * thread rather than the caller. prompt polls until the shared static self is visible. The static
 * setText1 and setText2 methods rewrite the labels later. pauseForValidation shows the button and
 * polls until actionPerformed sets its flag. The location overrides keep the window on screen, and
 * setVisible first centres it over its parent.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ProgressDialog extends JDialog implements ActionListener {

	/**
	 * Static, so setText1 and setText2 act on the labels of whichever dialog last received that
	 * text; a dialog built with a null text leaves the earlier label in place.
	 */
	protected static JLabel label1 = null;
	private static JLabel label2 = null;

	private JPanel thePanel=null;
	private JPanel buttonPanel=null;
	private JButton ok=null;

	public ProgressDialog(String title, Frame parent, boolean modal ) {
		super( parent );

		// Set on every construction path, so prompt and the static setters find the newest dialog.
		self = this;
		getContentPane().setLayout( new BorderLayout() );

		setVisible( false );
		setTitle( title );
		setModal( modal );

		InternalWindowAdapter windowAdapter = new InternalWindowAdapter( this );

		addWindowListener( windowAdapter );
	}


	/**
	 * Volatile because the worker thread writes it while prompt's polling loop reads it.
	 */
	protected static volatile ProgressDialog self = null;
	protected ProgressDialog(Frame parent, String title, String text1, String text2 ) {
		this( title, parent, true );

		Font thisFont = new Font( "Helvetica" , Font.PLAIN, 12 );
		FontMetrics fm = getFontMetrics( thisFont );
		int tfHeight = fm.getMaxAscent() + fm.getMaxDescent() + 5;
		int inc = 0;
		int len = 0;
		int labelWidth = 0;
		int wid = 4;

		setTitle( title );
		getContentPane().setLayout( new BorderLayout() );
		thePanel = new JPanel();
		thePanel.setLayout( null );
		getContentPane().add( thePanel, BorderLayout.CENTER);

		if ( text1 != null ) {
			label1 = new JLabel( text1 );
			label1.setFont( thisFont );
			labelWidth = 4;
			len = text1.length();
			for ( inc = 0; inc < len; inc++ ) {
				labelWidth += fm.charWidth( text1.charAt( inc ) );
			}
			// Centres the label on x = 185, half the 370-pixel window; text measuring 100 pixels
			// gives labelWidth 104 and x 133.
			label1.setBounds( 185-labelWidth/2, 2, labelWidth, 20 );
			// wid stays 4 only when both texts are null; any text widens the window to 370.
			if ( wid < 370 )
				wid = 370;
			thePanel.add( label1 );
		}

		if ( text2 != null ) {
			label2 = new JLabel( text2 );
			label2.setFont( thisFont );
			labelWidth = 4;
			len = text2.length();
			for ( inc = 0; inc < len; inc++ ) {
				labelWidth += fm.charWidth( text2.charAt( inc ) );
			}
			label2.setBounds( 185-labelWidth/2, 20, labelWidth, 20 );
			if ( wid < 370 )
				wid = 370;
			thePanel.add( label2 );
		}

		buttonPanel = new JPanel();
		ok = new JButton( "            " );
		ok.addActionListener( this );
		// Hidden until pauseForValidation gives it text and shows it.
		ok.setVisible( false );
		buttonPanel.add( ok );
		getContentPane().add( buttonPanel, BorderLayout.SOUTH);

		setSize(wid, 140);
		// The dialog is modal, so this call blocks the constructing thread until the dialog is
		// hidden or disposed.
		setVisible(true);

	}


	public static void setText1( String text ) {
		Font thisFont = new Font( "Helvetica" , Font.PLAIN, 12 );
		// Measures with the same font as the constructor, so a new text is re-centred the same
		// way.
		FontMetrics fm = self.getFontMetrics( thisFont );
		if ( text != null ) {
			label1.setText( text );
			int inc = 0;
			int len = 0;
			int labelWidth = 0;
			labelWidth = 4;
			len = text.length();
			for ( inc = 0; inc < len; inc++ ) {
				labelWidth += fm.charWidth( text.charAt( inc ) );
			}
			label1.setBounds( 185-labelWidth/2, 2, labelWidth, 20 );
		}
	}


	/**
	 * Volatile because actionPerformed sets it on the event thread while the polling loop reads it
	 * on the caller's thread.
	 */
	private volatile boolean okWasPressed = false;
	public void pauseForValidation( String buttonText ) {

		okWasPressed = false;
		ok.setText( buttonText );
		ok.setVisible( true );
		ok.setEnabled( true );
		ok.grabFocus();
		// Polls every 500 ms, so the method can return up to half a second after the click.
		while ( !okWasPressed ) {
			try {
				Thread.sleep( 500 );
			}
			catch ( Exception ex ) {}
		}
		ok.setVisible( false );
	}

	public static void setText2( String text ) {
		Font thisFont = new Font( "Helvetica" , Font.PLAIN, 12 );
		FontMetrics fm = self.getFontMetrics( thisFont );
		if ( text != null ) {
			label2.setText( text );
			int inc = 0;
			int len = 0;
			int labelWidth = 0;
			labelWidth = 4;
			len = text.length();
			for ( inc = 0; inc < len; inc++ ) {
				labelWidth += fm.charWidth( text.charAt( inc ) );
			}
			label2.setBounds( 185 - labelWidth/2, 20, labelWidth, 20 );
		}
	}


	public void addNotify() {
		super.addNotify();
	}

	/**
	 * The arguments reach the worker thread through static fields. The wait lasts until that
	 * thread's new dialog is showing, or the thread has ended, and then self is returned.
	 */
	public static ProgressDialog prompt( final Frame parent, String title, String text1, String text2 ) {

		statParent = parent;
		statTitle = title;
		statText1 = text1;
		statText2 = text2;

		// The modal show blocks this thread instead of the caller.
		Thread thread = new Thread( "Progress Dialog" ) {
			public void run() {
				new ProgressDialog( statParent, statTitle, statText1, statText2 );
			}
		};

		// Cleared before the thread starts, so the loop waits for the new dialog and not an older
		// one.
		self = null;
		thread.start();

		// Ends once the dialog is visible, or when the thread dies, for instance if construction
		// threw; in that case the returned value may be null or a hidden dialog.
		do {
			try {
				Thread.sleep(100);
			}
			catch ( Exception ex ) {}
		} while ( thread.isAlive() && ( self == null || !self.isVisible() ) );

		return self;

	}

	private static Frame statParent = null;
	private static String statTitle = null;
	private static String statText1 = null;
	private static String statText2 = null;


	public void setLocation( Point where ) {
		Point whereElse = checkLocation( where.x, where.y );
		super.setLocation( whereElse );
	}

	public void setLocation( int x, int y ) {
		Point whereElse = checkLocation( x, y );
		super.setLocation( whereElse.x, whereElse.y );
	}

	public void setBounds( int x, int y, int width, int height ) {
		Point whereElse = checkLocation( x, y );
		super.setBounds( whereElse.x, whereElse.y, width, height );
	}


	/**
	 * Clamps the right and bottom edges first, then the left and top. On a 1024-wide screen, a
	 * 370-wide dialog at x 800 moves to 654. A dialog wider than the screen ends up at x 0.
	 */
	public Point checkLocation( int x, int y ) {
		boolean move = false;
		Point moveTo = new Point( x, y );
		Dimension mySize = getSize();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		if ( ( mySize.width + x ) > screenSize.width ) {
			x = screenSize.width - mySize.width;
			move = true;
		}
		if ( ( mySize.height + y ) > screenSize.height ) {
			y = screenSize.height - mySize.height;
			move = true;
		}
		if ( x < 0 ) {
			move = true;
			x = 0;
		}
		if ( y < 0 ) {
			move = true;
			y = 0;
		}
		if ( move ) {
			moveTo.x = x;
			moveTo.y = y;
		}

		return moveTo;
	}

	public void setVisible( boolean b ) {

		Component parent = getParent();
		Dimension parentSize = parent.getSize();
		// A hidden parent is treated as sitting at (50, 50). A parent at (100, 100) sized 800x600
		// puts a 370x140 dialog at (315, 330), which then passes through checkLocation.
		Point parentWhere = parent.isVisible() ? parent.getLocationOnScreen() : new Point( 50, 50 );
		Dimension mySize = getSize();
		setLocation(
			( parentWhere.x + ( parentSize.width / 2 ) - ( mySize.width / 2 ) ),
			( parentWhere.y + ( parentSize.height / 2 ) - ( mySize.height / 2 ) )
		);

		super.setVisible( b );
	}



	
	static class InternalWindowAdapter extends WindowAdapter { 
		private final ProgressDialog dialog;

		InternalWindowAdapter( ProgressDialog dialog ) {
			this.dialog = dialog;
		}
		public void windowClosing( WindowEvent event ) {
			Object object = event.getSource();
			// Disposes only for close events from its own dialog.
			if ( object == dialog )
				dialog.ProgressWindowClosing( event );
		}
	}
	
	void ProgressWindowClosing( WindowEvent event ) {
		dispose();
	}

	public void actionPerformed( ActionEvent event ) {
		okWasPressed = true;
	}

}
