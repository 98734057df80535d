import java.awt.Frame;

/**
 * Asks whether to play another game once a game is over.
 */
public final class PlayAgainBox
{
   /**
    * Blocks until answered; true for Yes.
    */
   public static boolean showQuestion(Frame parent, boolean busted)
   {
      return YesNo.prompt(parent,
            "Play Again?",
            busted ? "You are busted!" : "The game is over.",
            null,
            "Would you like to play again?");
   }
}
