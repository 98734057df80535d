/*
 * Shows an undecorated 640×480 dialog, centred on the screen, whose background is an image loaded
 * from a file and tiled to fill the window, with a bold status line set in the lower middle. The
 * constructor builds and shows the window at once and stores itself in the static instance, so the
 * static say method can change the text from anywhere. The inner image panel paints nothing until
 * addNotify has flagged the dialog as having a native peer.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SplashBox extends JDialog
{
    /**
     * Set by each constructor call, so it points at the latest box; say does nothing while it is
     * null.
     */
    public static SplashBox instance = null;

    private String fileName    = null;

    private String title       = null;

    private JPanel splashPanel = null;

    private JPanel infoPanel   = null;

    private JLabel infoLabel   = new JLabel();

    /**
     * Written by addNotify and read by ImagePanel.paintComponent, which skips painting until it is
     * true.
     */
    private boolean visible    = false;

    public SplashBox(String fileName, String title)
    {
        instance = this;

        this.fileName = fileName;
        this.title = title;

        initialize();
    }

    /**
     * Marks the dialog as displayable just before its native peer is made, which lets the image
     * panel start painting.
     */
    public void addNotify()
    {
        visible = true;

        super.addNotify();
    }

    private Image getImage(String fileName)
    {
        // Toolkit.getImage loads in the background; waiting on the tracker makes the image's width
        // and height known before the panel paints it. If the wait is interrupted, the image is
        // returned as it stands.
        MediaTracker tracker = new MediaTracker(this);
        Image image = null;

        image = Toolkit.getDefaultToolkit().getImage(fileName);
        tracker.addImage(image, 0);
        try
        {
            tracker.waitForID(0);
        }
        catch(InterruptedException ie)
        {
            // Ignore for now.
        }

        return(image);
    }

    private void initialize()
    {
        JLabel splashLabel   = null;
        Image splashImage    = null;
        ImageIcon splashIcon = null;
        
        Dimension size       = new Dimension(640, 480);
        Dimension screenSize = null;

        JPanel boxPanel = new JPanel();
        
        JLabel spaceLabel = null;
        
        BoxLayout infoLayout = null;

        try
        {
            screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        }
        catch(Exception exception)
        {
            screenSize = new Dimension(640, 480);
        }

        // Centres the fixed 640×480 size: a 1920×1080 screen gives (960 − 320, 540 − 240) = (640,
        // 300), and the fallback screen size gives (0, 0).
        Point where = new Point((screenSize.width / 2) - (size.width / 2),
                                (screenSize.height / 2) - (size.height / 2));

        splashImage = getImage(fileName);

        setLocation(where);
        setBackground(Color.black);
        getContentPane().setBackground(Color.black);
        // Must run before setVisible, since Swing refuses to change decoration once the dialog is
        // displayable.
        setUndecorated(true);

        splashPanel = new ImagePanel(this, splashImage);
        splashPanel.setOpaque(false);
        splashPanel.setDoubleBuffered(true);
        getContentPane().add(splashPanel);

        infoPanel = new JPanel(null);
        infoLayout = new BoxLayout(infoPanel, BoxLayout.Y_AXIS);
        infoPanel.setLayout(infoLayout);
        infoPanel.setOpaque(false);
        
        infoLabel.setOpaque(false);
        infoLabel.setFont(new Font(null, Font.BOLD, 20));
        
        boxPanel.setOpaque(false);
        
        // Eight blank rows in the vertical box push the status text down the window; the
        // flow-layout boxPanel then centres the label across it.
        for(int inc = 0; inc < 8; inc++)
        {
            spaceLabel = new JLabel(" ");
            spaceLabel.setOpaque(false);
            infoPanel.add(spaceLabel);
        }

        boxPanel.add(infoLabel);

        infoPanel.add(boxPanel);

        splashPanel.add(infoPanel, BorderLayout.CENTER);

        setSize(size);

        setVisible(true);
    }

    protected static class ImagePanel extends JPanel
    {
        private Image image;
        private final SplashBox box;
        
        public ImagePanel(SplashBox box, Image image)
        {
            super(new BorderLayout());

            this.box = box;
            this.image = image;
        }

        public void paintComponent(Graphics graphics)
        {
            Dimension d = getSize();
            int clientWidth = d.width;
            int clientHeight = d.height;

            int imageWidth = image.getWidth(this);
            int imageHeight = image.getHeight(this);

            // Adding 1 covers a partly visible last tile: a 640-wide panel with a 200-wide image
            // gives 4 columns, at x 0, 200, 400 and 600.
            int numWide = (clientWidth / imageWidth) + 1;
            int numHigh = (clientHeight / imageHeight) + 1;
            
            if(!box.visible) return;

            super.paintComponent(graphics);

            // The image is drawn once at the origin, and copyArea then copies that tile by
            // whole-tile offsets; the wide + high > 0 test skips the origin tile that is already
            // drawn.
            graphics.drawImage(image, 0, 0, this);

            for(int wide = 0; wide < numWide; wide++)
            {
                for(int high = 0; high < numHigh; high++)
                {
                    if(wide + high > 0)
                    {
                        graphics.copyArea(0, 0, imageWidth, imageHeight, wide * imageWidth, high * imageHeight);
                    }
                }
            }
        }
    }

    public static void say(String text)
    {
        if(instance != null)
        {
            instance.setText(text);
        }
    }

    public void setText(String text)
    {
        infoLabel.setText(text);
    }

    public void appendText(String text)
    {
        infoLabel.setText(infoLabel.getText() + text);
    }
}
