/**
 * STAND-IN: the project's licence key decoder is not part of this source. This stand-in always
 * refuses, so every licence key reads invalid and the trial stays in force.
 */
public final class Base36Decoder
{
  /**
  ** Always refuses the key.
  */
  public String decode(String key)
  {
    return null;
  }
}
