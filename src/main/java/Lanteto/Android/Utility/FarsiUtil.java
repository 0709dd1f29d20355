/*
 * Replaces each character found in the charInfos table with one of four glyph values chosen by its
 * neighbours, and can reverse the result. Arabize treats a character as linked backward when the
 * previous character is in theSet1, and forward when the next one is in theSet1 or theSet2. It
 * then writes the matching entry's midGlyph, endGlyph, iniGlyph or isoGlyph. With reverse set,
 * ArabicReverse swaps parentheses through GetStandardString and reverses the shaped text, keeping
 * runs of ASCII letters, digits and listed punctuation in their original order. All tables are
 * static and only read by the methods.
 */
package Lanteto.Android.Utility;

public class FarsiUtil {
		/**
		 * Each entry holds a character and four glyph values that Arabize reads back as iniGlyph,
		 * midGlyph, endGlyph and isoGlyph. Arabize scans from the start by character, so the first
		 * entry for a character is the one used.
		 */
		private static charInfo[] charInfos ={
	new charInfo((char)1584,(char)65196, (char)65195, (char)65196, (char)65195)                               
,	new charInfo((char)1583,(char)65194, (char)65193, (char)65194, (char)65193)                               
,	new charInfo((char)1580,(char)65182, (char)65183, (char)65184, (char)65181)                               
,	new charInfo((char)1581,(char)65186, (char)65187, (char)65188, (char)65185)                               
,	new charInfo((char)1582,(char)65190, (char)65191, (char)65192, (char)65189)                               
,	new charInfo((char)1607,(char)65258, (char)65259, (char)65260, (char)65257)                               
,	new charInfo((char)1593,(char)65226, (char)65227, (char)65228, (char)65225)                               
,	new charInfo((char)1594,(char)65230, (char)65231, (char)65232, (char)65229)                               
,	new charInfo((char)1601,(char)65234, (char)65235, (char)65236, (char)65233)                               
,	new charInfo((char)1602,(char)65238, (char)65239, (char)65240, (char)65237)                               
,	new charInfo((char)1579,(char)65178, (char)65179, (char)65180, (char)65177)                               
,	new charInfo((char)1589,(char)65210, (char)65211, (char)65212, (char)65209)                               
,	new charInfo((char)1590,(char)65214, (char)65215, (char)65216, (char)65213)                               
,	new charInfo((char)1591,(char)65218, (char)65219, (char)65220, (char)65217)                               
,	new charInfo((char)1603,(char)65242, (char)65243, (char)65244, (char)65241)                               
,	new charInfo((char)1605,(char)65250, (char)65251, (char)65252, (char)65249)                               
,	new charInfo((char)1606,(char)65254, (char)65255, (char)65256, (char)65253)                               
,	new charInfo((char)1578,(char)65174, (char)65175, (char)65176, (char)65173)                               
,	new charInfo((char)1575,(char)65166, (char)65165, (char)65166, (char)65165)                               
,	new charInfo((char)1604,(char)65246, (char)65247, (char)65248, (char)65245)                               
,	new charInfo((char)1576,(char)65168, (char)65169, (char)65170, (char)65167)                               
,	new charInfo((char)1610,(char)65266, (char)65267, (char)65268, (char)65265)                               
,	new charInfo((char)1587,(char)65202, (char)65203, (char)65204, (char)65201)                               
,	new charInfo((char)1588,(char)65206, (char)65207, (char)65208, (char)65205)                               
,	new charInfo((char)1592,(char)65222, (char)65223, (char)65224, (char)65221)                               
,	new charInfo((char)1586,(char)65200, (char)65199, (char)65200, (char)65199)                               
,	new charInfo((char)1608,(char)65262, (char)65261, (char)65262, (char)65261)                               
,	new charInfo((char)1577,(char)65172, (char)65171, (char)65171, (char)65171)                               
,	new charInfo((char)1609,(char)65264, (char)65263, (char)65264, (char)65263)                               
,	new charInfo((char)1585,(char)65198, (char)65197, (char)65198, (char)65197)                               
,	new charInfo((char)1572,(char)65158, (char)65157, (char)65158, (char)65157)                               
,	new charInfo((char)1569,(char)65152, (char)65152, (char)65152, (char)65152)                               
,	new charInfo((char)1574,(char)65162, (char)65163, (char)65164, (char)65161)                               
,	new charInfo((char)1571,(char)65156, (char)65155, (char)65156, (char)65155)                               
,	new charInfo((char)1570,(char)65154, (char)65153, (char)65154, (char)65153)                               
,	new charInfo((char)1573,(char)65160, (char)65159, (char)65160, (char)65159)                               
,	new charInfo((char)1705,(char)64399, (char)64400, (char)64401, (char)64398)                               
,	new charInfo((char)1711,(char)64403, (char)64404, (char)64405, (char)64402)                               
,	new charInfo((char)1670,(char)64379, (char)64380, (char)64381, (char)64378)                               
,	new charInfo((char)1662,(char)64343, (char)64344, (char)64345, (char)64342)                               
,	new charInfo((char)1688,(char)64395, (char)64394, (char)64395, (char)64394)                               
,	new charInfo((char)1740,(char)65264, (char)65267, (char)65268, (char)65263)};

		 /**
		  * Characters that link forward: the character after one of these counts as linked
		  * backward. isFromTheSet1 checks exactly 28 entries, so the values of c1 and that bound
		  * must change together.
		  */
		 static int[] theSet1 = new int[28];
		 /**
		  * Characters that count only as a following neighbour: a character followed by one of
		  * these links forward, but a character preceded by one does not link back. isFromTheSet2
		  * checks exactly 13 entries, matching c2.
		  */
		 static int[] theSet2 = new int[13];
	     static { 
	     int[] c1 = {1580,1581,1582,1607,1593,1594,1601,1602,1579,1589,1590,1591,
						1603,1605,1606,1578,1604,1576,1610,1587,1588,1592,
						1711,1670,1662,1705,1740,
						1574}; 
		 theSet1 = c1; 
		 int[] c2 = { 1575,1571,1573,1570,1583,1584,1585,1586,1608,
		              1572,1577,1609,1688};
		 theSet2=c2;
	     };
		 
		 /**
		  * Walks standard from the last character to the first and appends each one. A digit, an
		  * ASCII letter or one of - , ; . / \ instead starts a run that is copied in its original
		  * order, so "!ab" becomes "ab!".
		  */
		 public static String ArabicReverse(String inputString)
		 {
			    // Parentheses are swapped before reversing, so "(x" ends as "x)" rather than "x(".
			    String standard = GetStandardString(inputString);
			    String outString = "";
			    for (int i = standard.length() - 1; i >= 0; i--)
			    {                                                           
				    if (standard.charAt(i) == '-' || standard.charAt(i) == ',' || standard.charAt(i) == ';' || standard.charAt(i) == '.' || 
				    standard.charAt(i) == '/' || standard.charAt(i) == '\\' || (standard.charAt(i) >= '0' && standard.charAt(i) <= '9') ||
				    (standard.charAt(i) >= 'a' && standard.charAt(i) <= 'z') || (standard.charAt(i) >= 'A' && standard.charAt(i) <= 'Z'))
				    {
					    String rev = "";
					    // Extends the run backward; unlike the test above, a space also continues
					    // it, so "!a b" becomes "a b!". The loop stops at the first other
					    // character, or at the start of the string with i at -1.
					    for (; i >= 0; i--)
					    {
						    if (standard.charAt(i) == '-' || standard.charAt(i) == ',' || standard.charAt(i) == ';' || standard.charAt(i) == '.' )
						    {
							    rev += standard.charAt(i);continue;
						    }
						    if (standard.charAt(i) == '/' || standard.charAt(i) == '\\' || standard.charAt(i) == ' ' || (standard.charAt(i) >= '0' && standard.charAt(i) <= '9'))
						    {
							    rev += standard.charAt(i);continue;
						    }
						    if ((standard.charAt(i) >= 'a' && standard.charAt(i) <= 'z') || (standard.charAt(i) >= 'A' && standard.charAt(i) <= 'Z'))
						    {
							    rev += standard.charAt(i);continue;
						    }
						    break;
					    }
					    // rev holds the run backward, so reading it from its end restores the
					    // run's original order.
					    for (int j = rev.length() - 1; j >= 0; j--)
						    outString += rev.charAt(j);
					    // the character that ended the run is handled by the next iteration
					    i++;
				    }else	outString += standard.charAt(i);
			    }
			    return outString;
		    }
		 /**
		  * Returns a new string of the same length; a null value throws NullPointerException.
		  */
		 static String GetStandardString(String value)
		    {
			    // Swaps each parenthesis for the other in one pass: "(a)" becomes ")a(".
			    char[] chars = value.toCharArray();
			    for (int i = 0; i < chars.length; i++)
				    chars[i] = chars[i] == '(' ? ')' : chars[i] == ')' ? '(' : chars[i];
			    return new String(chars);
		    }
		    

		 
		 /**
		  * Returns a string of the same length as the input, one output char per input char.
		  * Neighbour tests read inputString, not outString, so glyphs already written never affect
		  * later choices.
		  */
		 public static String Arabize(String inputString) {
			    char[] outString = inputString.toCharArray();
			    char ch;
			      
			    //**** lookup routine here
			    for (int i = 0; i < inputString.length() ; i++) {
			      ch = inputString.charAt(i);

			      //*** is it out of range, no need for processing
			      if ((ch == 0x640 || ch < 0x621 || ch > 0x64A)
					&& ch != 0x6CC && ch != 0x6A9 && ch != 0x6AF && ch != 0x686 && ch != 0x67E && ch != 0x698) continue;

			      int idx = 0;
			      while (idx < charInfos.length && charInfos[idx].character != inputString.charAt(i)) {
				    idx++;
			      }

			      boolean linkAfter;
			      // The last character has no successor, so it never links forward.
			      if (i == inputString.length() - 1) {
				    linkAfter = false;
			      }
			      else {
				    linkAfter = isFromTheSet1(inputString.charAt(i + 1)) || isFromTheSet2(inputString.charAt(i + 1));
			      }

			      boolean linkBefore;
			      if (i == 0) {
				    linkBefore = false;
			      }
			      else {
				    // Only theSet1 counts here, so a character after a theSet2 member never links
				    // back. For a theSet2 member followed by two theSet1 characters, the first of
				    // those gets iniGlyph and the second endGlyph.
				    linkBefore = isFromTheSet1(inputString.charAt(i - 1));
			      }

			      // Exactly one of the four tests holds. For three theSet1 characters in a row,
			      // the first gets iniGlyph, the second midGlyph and the third endGlyph; a
			      // character with no linking neighbour gets isoGlyph.
			      if (linkBefore && linkAfter)
				    outString[i] = charInfos[idx].midGlyph;
			      if (linkBefore && !linkAfter)
				    outString[i] = charInfos[idx].endGlyph;
			      if (!linkBefore && linkAfter)
				    outString[i] = charInfos[idx].iniGlyph;
			      if (!linkBefore && !linkAfter)
				    outString[i] = charInfos[idx].isoGlyph;
			    }
			    String result = new String(outString);
			    return result;
		 }
		 /**
		  * Shapes exactly as Arabize(String) does, with two differences. A Throwable from the
		  * glyph lookup is printed with the character code and idx, and that position keeps its
		  * input character. The result is also passed through ArabicReverse when reverse is true.
		  */
		 public static String Arabize(String inputString,boolean reverse){

			    char[] outString = inputString.toCharArray();
			    char ch;
			      
			    //**** lookup routine here
			    for (int i = 0; i < inputString.length() ; i++) {
			      ch = inputString.charAt(i);

			      //*** is it out of range, no need for processing
			      if ((ch == 0x640 || ch < 0x621 || ch > 0x64A)
					&& ch != 0x6CC && ch != 0x6A9 && ch != 0x6AF && ch != 0x686 && ch != 0x67E && ch != 0x698) continue;

			      int idx = 0;
			      while (idx < charInfos.length && charInfos[idx].character != inputString.charAt(i)) {
				    idx++;
			      }

			      boolean linkAfter;
			      if (i == inputString.length() - 1) {
				    linkAfter = false;
			      }
			      else {
				    linkAfter = isFromTheSet1(inputString.charAt(i + 1)) || isFromTheSet2(inputString.charAt(i + 1));
			      }

			      boolean linkBefore;
			      if (i == 0) {
				    linkBefore = false;
			      }
			      else {
				    linkBefore = isFromTheSet1(inputString.charAt(i - 1));
			      }

			      try{
			      if (linkBefore && linkAfter)
				    outString[i] = charInfos[idx].midGlyph;
			      if (linkBefore && !linkAfter)
				    outString[i] = charInfos[idx].endGlyph;
			      if (!linkBefore && linkAfter)
				    outString[i] = charInfos[idx].iniGlyph;
			      if (!linkBefore && !linkAfter)
				    outString[i] = charInfos[idx].isoGlyph;
			      }catch (Throwable t) {
						t.printStackTrace();
						System.out.println("EXCEPTION:" + (int)ch + "\t" + idx);
					}
			    }
			    // Reversal comes last, after every glyph choice has been made from the unreversed
			    // input.
			    return reverse? ArabicReverse(new String(outString)):new String(outString);
		     }

		 
		 /**
		  * Linear scan of the first 28 entries; ch is widened to int for each comparison.
		  */
		 static boolean isFromTheSet1(char ch)
		  {
		   for (int i = 0; i < 28; i++)
		    if (ch == theSet1[i])
		     return true;
		    return false;
		  }
		  static boolean isFromTheSet2(char ch)
		  {
		   for (int i = 0; i < 13; i++)
		    if (ch == theSet2[i])
		     return true;
		      return false;
		  }

}
