/*
 * Shows a modal Swing Yes/No dialog with up to three centred prompt lines and reports which answer
 * was chosen. The static prompt method builds the dialog and then polls the shared volatile flags
 * every 200 ms. The Yes or No button, or closing the window, sets wasok and then raises response,
 * which ends that wait. Every move or resize is passed through checkLocation, which keeps the
 * dialog on screen, and setVisible centres the dialog on its parent before showing or hiding it.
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

public class YesNo
   extends JDialog 
   implements ActionListener 
{
   /**
    * Holds the dialog most recently built by the prompt constructor; both that constructor and
    * prompt assign it.
    */
   private static YesNo self = null;

   /**
    * Raised by a button or by closing the window, and polled by prompt; volatile so the polling
    * thread sees the write made on the event thread.
    */
   private static volatile boolean response = false;
   /**
    * The answer itself: true only after Yes, false after No or a window close.
    */
   protected static volatile boolean wasok = false;

   /**
    * Starts hidden and installs the close handler, so every constructor chain shares the
    * close-counts-as-No behaviour.
    */
   public YesNo(Frame parent) 
   {
      super(parent);
      getContentPane().setLayout(new BorderLayout());
      setVisible(false);
      setTitle("Yes/No");
      InternalWindowAdapter aInternalWindowAdapter = new
      InternalWindowAdapter(this);
      addWindowListener(aInternalWindowAdapter);
   }
   
   public YesNo(Frame parent, boolean modal) 
   {
      this(parent);
      setModal(modal);
   }
   
   public YesNo(Frame parent, String title, boolean modal) 
   {
      this(parent, modal);
      setTitle(title);
   }

   private JPanel thePanel = null;
   private JLabel label1 = null;
   private JLabel label2 = null;
   private JLabel label3 = null;
   private JButton ok = null;
   private JButton cancel = null;

   /**
    * Lays out components by absolute pixel positions in a 370-wide dialog. Each label is 4 px plus
    * the sum of its character widths, centred on x=185: a 104-px label starts at 133. The three
    * rows sit at y=2, 20 and 38. If every prompt is null, wid stays 4 and the dialog is only 4 px
    * wide.
    */
   protected YesNo(Frame parent,
            String title,
            String promptString1, 
            String promptString2, 
            String promptString3)
   { 
      this (parent, true);
      
      self = this;
      
      Font thisFont = new Font("Helvetica", Font.PLAIN, 12);
      
      FontMetrics fm = getFontMetrics(thisFont);
      int tfHeight = fm.getMaxAscent() + fm.getMaxDescent() + 5;
      int wid = 4;
      
      System.out.println (promptString1);
      System.out.println (promptString2);
      System.out.println (promptString3);
      
      setTitle(title);
      getContentPane().setLayout(new BorderLayout());
      thePanel = new JPanel();
      thePanel.setLayout(null);
      getContentPane().add(thePanel,BorderLayout.CENTER);
      
      if (promptString1 != null)
      {
         label1 = new JLabel(promptString1);
         label1.setFont(thisFont);
         int labelWidth = 4;
         int len = promptString1.length();
         for (int inc = 0; inc < len; inc ++)
         {
            labelWidth += fm.charWidth(promptString1.charAt(inc));
         }
         label1.setBounds(185 - labelWidth/2, 2, labelWidth, 20);
         if (wid < 370)
         {
            wid = 370;
         }
         thePanel.add(label1);
      }
      
      if (promptString2 != null)
      {
         label2 = new JLabel(promptString2);
         label2.setFont(thisFont);
         int labelWidth = 4;
         int len = promptString2.length();
         for (int inc = 0; inc < len; inc ++)
         {
            labelWidth += fm.charWidth(promptString2.charAt(inc));
         }
         label2.setBounds(185 - labelWidth/2, 20, labelWidth, 20);
         if (wid < 370)
         {
            wid = 370;
         }
         thePanel.add(label2);
      }
      
      if (promptString3 != null)
      {
         label3 = new JLabel(promptString3);
         label3.setFont(thisFont);
         int labelWidth = 4;
         int len = promptString3.length();
         for (int inc = 0; inc < len; inc ++)
         {
            labelWidth += fm.charWidth(promptString3.charAt(inc));
         }
         label3.setBounds(185 - labelWidth/2, 38, labelWidth, 20);
         if (wid < 370)
         {
            wid = 370;
         }
         thePanel.add(label3);
      }
      
      ok = new JButton("Yes");
      thePanel.add(ok);
      ok.setFont(thisFont);
      // With wid=370, Yes spans 105–180 and No spans 190–265, leaving 10 px between them either
      // side of centre 185.
      ok.setBounds(wid/2-80, 65, 75, 30);
      ok.addActionListener(this);
      
      cancel = new JButton("No");
      thePanel.add(cancel);
      cancel.setFont(thisFont);
      cancel.setBounds(wid/2+5, 65, 75, 30);
      cancel.addActionListener(this);
      
      // Sizing precedes setVisible so the centring in setVisible uses the final 370x140 size.
      this.setSize(wid, 140);
      // The dialog is modal, so this call blocks until the dialog is disposed; the constructor
      // returns only after an answer.
      setVisible(true);   
   }
   
   
   public void addNotify()
   {
      super.addNotify();
      // Gives "No" the initial focus. Only the prompt constructor builds cancel, before calling
      // setVisible(true); the public constructors have none.
      if (cancel != null)
         cancel.requestFocus();
   }
   
   /**
    * Resets response before building the dialog, so an answer from an earlier call cannot end this
    * wait. Interrupts are swallowed, and the loop keeps sleeping in 200 ms steps until the flag is
    * raised.
    */
   public static boolean prompt (Frame parent, 
             String title,
             String promptString1, 
             String promptString2, 
             String promptString3)
   {  
      response = false;
      
      self = new YesNo(parent,
            title,
            promptString1, 
            promptString2, 
            promptString3);
      
      // Wait until one of the buttons has been pressed
      while (response == false)
      {
         try
         {
            Thread.sleep(200);
         }
         catch (InterruptedException ex) { }
      }
      
      return wasok;
   }
   
   public void actionPerformed(ActionEvent event) 
   {
      Object onWhat = event.getSource();

      // Disposing closes the modal dialog, which lets the blocked setVisible call in the
      // constructor return. The flags are set just after.
      dispose();
      
      if (onWhat == ok)
      {
         System.out.println("Yes");
         wasok = true;
         response = true;
      }
      else
      if (onWhat == cancel)
      {
         System.out.println("No");
         wasok = false;
         response = true;
      }
   }
   
   /**
    * Routing every location setter through checkLocation means no caller can place the dialog
    * partly off screen.
    */
   public void setLocation(Point where)
   {
      Point whereElse = checkLocation(where.x, where.y);
      super.setLocation(whereElse);
   }
   
   public void setLocation(int x, int y)
   {
      Point whereElse = checkLocation(x, y);
      super.setLocation(whereElse.x, whereElse.y);
   }
   
   public void setBounds(int x, int y, int width, int height)
   {
      Point whereElse = checkLocation(x, y);
      super.setBounds(whereElse.x, whereElse.y, width, height);   
   }

   
   // Keeps the dialog fully on screen
   public Point checkLocation(int x, int y)
   {
      // Right and bottom overflow are corrected first, then negatives are clamped to 0. A dialog
      // larger than the screen therefore ends up at the origin. Example: with a 1920-px screen and
      // a 370-px dialog, x=1700 overflows and becomes 1550.
      boolean move = false;
      Point moveTo = new Point (x,y);
      
      Dimension mySize = this.getSize();
      
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension screenSize = toolkit.getScreenSize();
      if ((mySize.width + x) > screenSize.width)
      {
         x = screenSize.width - mySize.width;
         move = true;
      }
      if ((mySize.height + y) > screenSize.height)
      {
         y = screenSize.height - mySize.height;
         move = true;
      }
      if (x < 0)
      {
         move = true;
         x = 0;
      }
      if (y < 0)
      {
         move = true;
         y = 0;
      }
      
      if (move)
      {
         moveTo.x = x;
         moveTo.y = y;
      }
      return (moveTo);
   }
   
   
   /**
    * Centres on the parent for both show and hide. With the parent at (100,100) and size 800x600,
    * a 370x140 dialog goes to (315,330). A hidden parent is treated as sitting at (50,50).
    */
   public void setVisible(boolean b)
   {
      Component parent = this.getParent();
      Dimension parentSize = parent.getSize();
      Point parentWhere;
      if (parent.isVisible())
      {
         parentWhere = parent.getLocationOnScreen();
      }
      else
      {
         parentWhere = new Point (50, 50);
      }
      Dimension mySize = getSize();

      this.setLocation(parentWhere.x + parentSize.width / 2 - mySize.width / 2, 
                       parentWhere.y + parentSize.height / 2 - mySize.height / 2);
      super.setVisible(b);
   } 
   
   /**
    * Forwards only closing events whose source is the wrapped dialog.
    */
   static class InternalWindowAdapter 
   extends WindowAdapter 
   {
      private final YesNo dialog;
      InternalWindowAdapter(YesNo dialog) 
      {
         this.dialog = dialog;
      }
      public void windowClosing(WindowEvent event) 
      {
         Object object = event.getSource();
         if (object == dialog)
            dialog.YesNo_WindowClosing(event);
      }
   }
   
   /**
    * Unlike the button path, the flags are set before dispose, and the result is a No answer.
    */
   void YesNo_WindowClosing(WindowEvent event) {
        // Closing the window counts as "No"
        wasok = false;
        response = true;
        dispose();
    }
   
}
