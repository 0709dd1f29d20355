/*
 * Provides a custom text ordering, a letter normalizer and reversible byte scrambling. The static
 * block turns the alphabet string into a rank map that CompareChar reads, and gives each uppercase
 * Latin letter the rank of its lowercase form. StringCompare strips characters outside that
 * alphabet and compares what is left rank by rank. Grabble picks one of the four KeyedGrabbler
 * instances at random and records which one in the last byte. UnGrabble and
 * UnGrabblePaddedThenTrim read that byte back to pick the same instance.
 */
package Lanteto.Android.Utility;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class Utility {
	/**
	 * Rank of each character, which is its position in alphabet; A to Z get the rank of the
	 * matching lowercase letter, so ordering ignores Latin case.
	 */
	static HashMap<Character,Integer> charCompare = new HashMap<Character, Integer>();
	static String alphabet = "'- !#$%&()*,./?@[\\]_{|}،+0123456789abcdefghijklmnopqrstuvwxyzءاآبپتثجچحخدذرزژسشصضطظعغفقکكگلمنهوی"+(char)1610;
	static String alphabetreg = "'\\- !#$%\\&\\(\\)\\*,\\./\\?@\\[\\\\\\]\\_\\{\\|\\}\\،+0123456789abcdefghijklmnopqrstuvwxyzءاآبپتثجچحخدذرزژسشصضطظعغفقکكگلمنهوی"+(char)1610;
	static String uppercases = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Negated character class built from the escaped alphabet plus A to Z, so replaceAll deletes
	 * every run of other characters, e.g. "a-b~c" becomes "a-bc".
	 */
	static String regularExpRemove = "[^"+alphabetreg+uppercases+"]+";
	/**
	 * UnGrabble picks an entry by the index stored in the last byte, so reordering or inserting
	 * entries changes how earlier output is read back.
	 */
	private static final KeyedGrabbler[] grabblers = {new KeyedGrabbler("tyazUTQ".getBytes()), new KeyedGrabbler("maple".getBytes()), new KeyedGrabbler("understak".getBytes()), new KeyedGrabbler("kindergatm".getBytes())};
	static Random grabbleRandom;
	
    static {
		char[] chars = alphabet.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			charCompare.put(new Character(chars[i]), i);
		}
		
		for(char ch : uppercases.toCharArray())
		{
			// Runs after all of alphabet is mapped, so the lowercase letter is already present and
			// lowerIndex is found for every letter A to Z.
			Integer lowerIndex = charCompare.get(new Character(Character.toLowerCase(ch)));
			charCompare.put(new Character(ch), lowerIndex);
		}
		// Seeded from the current time, so the key choice in Grabble differs between runs.
		grabbleRandom = new Random(Calendar.getInstance().getTimeInMillis());
	}
    public static int StringCompare(String s1, String s2)
	{
    	
    	if(s1.startsWith("i'v") ||s2.startsWith("i'v"))
    		System.out.println();
		char[] ch1 = s1.replaceAll(regularExpRemove,"").toCharArray();
		char[] ch2 = s2.replaceAll(regularExpRemove,"").toCharArray();
		int minLen = Math.min(ch1.length, ch2.length);
		int i = 0, compare = 0;
		// Stops at the first position whose ranks differ; that result decides the order.
		while(i < minLen && compare == 0)
		{
			compare = CompareChar(ch1[i],ch2[i]);
			i++;
		}
		if(compare == 0)
		{
			// Equal up to the shorter length, so the shorter string sorts first: "ab" against
			// "abc" gives 2 - 3 = -1.
			return ch1.length - ch2.length;			
		}
		else
			return compare;
	}
	
	/**
	 * returns a negative value when c sorts before d, 0 when they are equal and a positive value
	 * when d sorts before c; characters outside the alphabet sort first
	 */
	private static int CompareChar(char c, char d) {
		Character boxedC = new Character(c);
		Character boxedD = new Character(d);
		if(boxedC.compareTo(boxedD) == 0)
		{
			return 0;
		}
		else
		if(!charCompare.containsKey(boxedC))
		{
			return -1;
		}
		else
		if(!charCompare.containsKey(boxedD))
		{
			return +1;
		}
		// Both characters are ranked here, and 'A' against 'a' gives 0 because they share a rank.
		Integer indexC = charCompare.get(boxedC);
		Integer indexD = charCompare.get(boxedD);
		return indexC.compareTo(indexD);	
	}
	public static String GetStandardString(String str)
	{
		// Replaces each of these two letters with its alternate form, so text written with either
		// form ends up holding the same characters.
		return str.replace("ی", "ي").replace("ک", "ك");
	}
	
	public static byte[] Grabble(byte[] input)
	{
		// Picks one of the four grabblers, index 0 to 3.
		int keyIndex = grabbleRandom.nextInt(grabblers.length);
		byte[] grabble = grabblers[keyIndex].Grabble(input);
		// Overwrites the last byte of the grabbler's output with the index offset by 114, e.g.
		// index 2 is stored as 116.
		grabble[grabble.length - 1] = (byte)(keyIndex + 114);
		return grabble;
	}
	public static byte[] UnGrabble(byte[] grabbled)
	{
		// Reverses the offset from Grabble; all bytes before the last one are passed to that
		// grabbler.
		int keyindex = grabbled[grabbled.length - 1] - 114;
		byte[] input = new byte[grabbled.length - 1];
		System.arraycopy(grabbled, 0, input, 0, input.length);
		return grabblers[keyindex].Ungrabble(input);
	}
	public static byte[] TrimEnd(byte[] input, byte value)
	{
		// Stays -1 when every byte equals value or the input is empty, which gives an empty
		// result.
		int lastIndex = -1;
		for (int i = input.length - 1; i >= 0; i--) {
			if(input[i] != value)
			{lastIndex = i;break;}
				
		}
		byte[] result = new byte[lastIndex + 1];
		System.arraycopy(input, 0, result, 0, lastIndex + 1);
		return result;
	}
	public static int CalculateGrabbledColumnLen(int length)
	{
		// Takes the largest result over all grabblers: for length 10 and an indexes length of 4,
		// padding is 2, giving 10 + 2 + 1 = 13.
		int maxlen = Integer.MIN_VALUE;
		for (KeyedGrabbler grabbler : grabblers) {
			// Returns the length unchanged as soon as a null entry is met.
			if(grabbler == null)
				return length;
			int keylen = grabbler.indexes.length;
			int padding = 0;
			if(length % keylen != 0)
				padding = keylen - (length % keylen);
            maxlen = Math.max(length + padding + 1, maxlen);//plus 1 because of the key index byte stored with the grabbled bytes
		}
		return maxlen;
	}
	/**
	 * Drops trailing zero bytes to find the key byte, ungrabbles, then strips trailing '/' bytes.
	 * A 13-byte array ending in three zeros gives len 10, so byte 9 is the key byte and bytes 0 to
	 * 8 are ungrabbled.
	 */
	public static byte[] UnGrabblePaddedThenTrim(byte[] grabbled) {
		int len = grabbled.length;
		for(int i=grabbled.length-1;i>=0;i--)
			if(grabbled[i] == 0)
				len--;
			else
				break;
		return TrimEnd(UnGrabble(grabbled, len), (byte)'/');
	}
	/**
	 * Same as UnGrabble, but it reads only the first len bytes, so the key byte is at len - 1.
	 */
	public static byte[] UnGrabble(byte[] grabbled, int len) {
		int keyindex = grabbled[len - 1] - 114;
		byte[] input = new byte[len - 1];
		System.arraycopy(grabbled, 0, input, 0, input.length);
		return grabblers[keyindex].Ungrabble(input);
	}
	
	
}
