/**
* Reads numbers written in a given radix.
*/
public final class Base36Notation
{
  /**
  ** Returns the number that text writes in the given radix; "z" in 36 is 35.
  ** Throws NumberFormatException when text is not a number in that radix.
  */
  public static long base(String text, int radix)
  {
    return Long.parseLong(text, radix);
  }
}
