/*
 * Five font sizes as int constants, rising by 2 from 12 to 20.
 */
package Lanteto.Android.Utility;

public class FontSizeEnum {
	public final static int XSmall = 12;
	public final static int Small = 14;
	public final static int Medium = 16;
	public final static int Large = 18;
	public final static int XLarge = 20;
}
