/**
 * The purpose of this class is to decode the given String.
 * It uses a given character set. The swap list given indicates
 * what order the characters should be swapped: a character equal
 * to the nth element of the character set is replaced with the
 * character set element at the index given by the nth element
 * of the swap list.
 *
 */
public class Decoder
	{

	/**
	 * characters used in the encoding and decoding process
	 */
	private char[] characterSet = null;
	/**
	 * order in which characters are swapped
	 */
	private int[] swapList = null;
	/**
	 * length of the characterSet array
	 */
	private int characterSetSize = 0;

	/**
	 * Creates a new instance of Decoder
	 * @param characterSet the array of characters that will be used
	 *		  in the encoding and decoding process
	 * @param swapList the order in which the given characters should be
	 *		  repositioned during this process
	 */
	public Decoder(char[] characterSet, int[] swapList)
		{
		// The arrays are kept by reference, not copied; every swapList value must be a valid index
		// into characterSet.
		this.characterSet = characterSet;
		this.swapList = swapList;
		characterSetSize = characterSet.length;
		}	// end Decoder

	/**
	 * decodes the previously encoded String source; its first
	 * character gives the number of swap rounds
	 * @param source the encoded string
	 * @return a decoded String representation of source.
	 */
	public String decode(String source)
		{
		char[] encoded = source.toCharArray();
		// The first character sets the number of rounds: 'A' (65) gives 1 round, 'C' gives 3, and
		// '@' or anything lower gives none.
		int seed = encoded[0] - 64;
		int length = encoded.length;
		int last = length - 1;
		// The result is one character shorter than the source; an empty source throws at
		// encoded[0].
		char[] original = new char[length - 1];

		System.arraycopy(encoded, 1, original, 0, length - 1);

		// Characters not in characterSet pass through unchanged; the break keeps each character to
		// one substitution per round.
		for(int inc = 0; inc < seed; inc++)
			for(int offset = 0; offset < last; offset++)
				for(int convert = 0; convert < characterSetSize; convert++)
					if (original[offset] == characterSet[convert])
						{
						original[offset] = characterSet[swapList[convert]];
						break;
						}	// end if

		return new String(original);
		}	// end decode

	/**
	 * swaps every character after the first one once
	 * @param source the swapped String
	 * @param keyOffset not used
	 * @return the unswapped String
	 */
	public String swapBack(String source, int keyOffset)
		{
		char[] original = source.toCharArray();
		int length = original.length;

		// Starts at 1, so the first character is returned unchanged and the length is kept.
		for(int offset = 1; offset < length; offset++)
			for(int convert = 0; convert < characterSetSize; convert++)
				if (original[offset] == characterSet[convert])
					{
					original[offset] = characterSet[swapList[convert]];
					break;
					}	// end if

		return new String(original);
		}	// end swapBack
	}	// end Decoder
