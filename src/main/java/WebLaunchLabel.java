import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * A label that shows a web address underlined and opens it in the desktop browser when clicked.
 */
public final class WebLaunchLabel extends JLabel {
  private String address = null;

  /**
   * Shows the company's site.
   */
  public WebLaunchLabel() {
    this("www.samplegames.example");
  }

  /**
   * The address is the last word of the text, so "Web: www.samplegames.example" opens
   * http://www.samplegames.example.
   */
  public WebLaunchLabel(String text) {
    super("<html><u>" + text + "</u></html>");
    this.address = text.substring(text.lastIndexOf(' ') + 1);

    if (this.address.indexOf("://") < 0) {
      this.address = "http://" + this.address;
    }

    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        launch();
      }
    });
  }

  /**
   * A failure to open the browser is only logged.
   */
  final void launch() {
    try {
      System.out.println("Opening " + this.address);
      Desktop.getDesktop().browse(new URI(this.address));
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
