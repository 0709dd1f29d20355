/*
 * Holds one character code and its end, initial, middle and isolated glyph forms; the constructor
 * keeps only the first char of each code point.
 */
package Lanteto.Android.Utility;

public class charInfo{
	public charInfo(int base, int end, int initial,
			int middle, int isolated)
	{
		character=Character.toChars(base)[0];
		endGlyph=Character.toChars(end)[0];
		iniGlyph=Character.toChars(initial)[0];
		midGlyph=Character.toChars(middle)[0];
		isoGlyph=Character.toChars(isolated)[0];
	}
	public char character;
	public char endGlyph, iniGlyph, midGlyph, isoGlyph;
}
