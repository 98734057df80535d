import java.awt.Component;

import javax.swing.JOptionPane;

public class Ok {

/**
 * static utility method to show a JOptionPane message dialog block
 */

public static final void showMessage (Component parent, String title, String message) {


	// A null message shows nothing; otherwise the modal dialog blocks until dismissed.
	if (message != null) {

		JOptionPane.showMessageDialog (parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

}



} //Class Ok
