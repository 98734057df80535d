/**
 * STAND-IN: the project's own decoder for its hidden strings is not part of this source. This
 * stand-in is a Decoder with an empty character set and swap list, so decode() hands back its
 * input less the leading rounds character, undecoded.
 */
public final class QuotableDecoder extends Decoder
	{

	public QuotableDecoder()
		{
		super(new char[0], new int[0]);
		}	// end QuotableDecoder
	}	// end QuotableDecoder
