/*
 * Converts between Java primitive values and raw byte arrays, and joins and compares byte arrays.
 * Writers always emit the most significant byte first. Each reader comes in a pair: the plain form
 * reads most significant first from the given offset, and the BE form reads the same bytes in
 * reverse, least significant first. Float and double go through their raw IEEE bit patterns and
 * reuse the int and long routines, and char arrays reuse the short routines at two bytes per char.
 * All methods are static and keep no state.
 */
package Lanteto.Android.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class BitUtil {
	/**
	 * A few simple utility methods that are used for converting unsigned types
	 * to their larger types and bytes to their larger types.
	 **/
	
	/**
	 * Method: IntegerToByteArray
	 * ---------------------------------------------------------------------------
	 * Convert a 32-bit Integer to a byte array.
	 */
	public static final byte[] IntegerToByteArray(int i) {
		// Each byte is masked out and shifted down; the arithmetic shift of the top byte can leave
		// sign bits above bit 7, but the byte cast keeps only the low 8 bits. Output is most
		// significant first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
		byte[] b = null;
		int t = 0;
		t = (i & 0xff000000) >> 24;
		b = new byte[4];
		b[0] = (byte) t;
		t = (i & 0x00ff0000) >> 16;
		b[1] = (byte) t;
		t = (i & 0x0000ff00) >> 8;
		b[2] = (byte) t;
		t = (i & 0x000000ff);
		b[3] = (byte) t;
		return b;
	}

	/**
	 * Method: LongToByteArray
	 * --------------------------------------------------------------------------
	 * Convert a Long to a byte array.
	 */
	public static final byte[] LongToByteArray(long l) {
		// Same scheme as IntegerToByteArray over eight bytes, most significant first; 1L gives
		// seven zero bytes followed by 0x01.
		byte[] b = null;
		long t = 0;
		t = (l & 0xff00000000000000L) >> 56;
		b = new byte[8];
		b[0] = (byte) t;
		t = (l & 0x00ff000000000000L) >> 48;
		b[1] = (byte) t;
		t = (l & 0x0000ff0000000000L) >> 40;
		b[2] = (byte) t;
		t = (l & 0x000000ff00000000L) >> 32;
		b[3] = (byte) t;
		t = (l & 0x00000000ff000000L) >> 24;
		b[4] = (byte) t;
		t = (l & 0x0000000000ff0000L) >> 16;
		b[5] = (byte) t;
		t = (l & 0x000000000000ff00L) >> 8;
		b[6] = (byte) t;
		t = (l & 0x00000000000000ffL);
		b[7] = (byte) t;
		return b;
	}

	/**
	 * Method: DoubleToByteArray
	 * --------------------------------------------------------------------------
	 * Convert a Double to a byte array.
	 */
	public static final byte[] DoubleToByteArray(double d) {
		// Encodes the raw IEEE 754 bit pattern, so ByteArrayToDouble reads it back, negative zero
		// included.
		long l = Double.doubleToLongBits(d);
		return (LongToByteArray(l));
	}

	/**
	 * Method: FloatToByteArray
	 * --------------------------------------------------------------------------
	 * Convert a float to a byte array.
	 */
	public static final byte[] FloatToByteArray(float f) {
		// The float's bit pattern is written exactly like an int, and ByteArrayToFloat reverses
		// it.
		int i = Float.floatToIntBits(f);
		return (IntegerToByteArray(i));
	}

	/**
	 * Method: ByteArrayToInteger
	 * --------------------------------------------------------------------------
	 */
	public static final int ByteArrayToInteger(byte b[], int offset) {
		// Reads four bytes starting at offset, most significant first, so the array must hold at
		// least offset + 4 bytes or indexing throws. Adding 256 to a negative byte gives its
		// unsigned value 0..255 before shifting, so the OR does not spread sign bits: {0x00, 0x00,
		// 0x01, (byte)0xFF} gives 256 + 255 = 511.
		int i = 0;
		int t = 0;
		t = (int) ((b[offset + 0] < 0) ? b[offset + 0] + 256 : b[offset + 0]) << 24;
		i |= t;
		t = (int) ((b[offset + 1] < 0) ? b[offset + 1] + 256 : b[offset + 1]) << 16;
		i |= t;
		t = (int) ((b[offset + 2] < 0) ? b[offset + 2] + 256 : b[offset + 2]) << 8;
		i |= t;
		t = (int) ((b[offset + 3] < 0) ? b[offset + 3] + 256 : b[offset + 3]);
		i |= t;
		return i;
	}

	/**
	 * Method: BEByteArrayToInteger
	 * --------------------------------------------------------------------------
	 */
	public static final int BEByteArrayToInteger(byte b[], int offset) {
		// Mirror of ByteArrayToInteger: the byte at offset is the least significant and offset + 3
		// the most significant. So {1, 0, 0, 0} gives 1 here but 16777216 from ByteArrayToInteger.
		int i = 0;
		int t = 0;
		t = (int) ((b[offset + 3] < 0) ? b[offset + 3] + 256 : b[offset + 3]) << 24;
		i |= t;
		t = (int) ((b[offset + 2] < 0) ? b[offset + 2] + 256 : b[offset + 2]) << 16;
		i |= t;
		t = (int) ((b[offset + 1] < 0) ? b[offset + 1] + 256 : b[offset + 1]) << 8;
		i |= t;
		t = (int) ((b[offset + 0] < 0) ? b[offset + 0] + 256 : b[offset + 0]);
		i |= t;
		return i;
	}

	public static final int ByteArrayToInteger(byte[] ib) {
		return (ByteArrayToInteger(ib, 0));
	}

	public static final int BEByteArrayToInteger(byte[] ib) {
		return (BEByteArrayToInteger(ib, 0));
	}

	/**
	 * Method: ByteArrayToLong
	 * --------------------------------------------------------------------------
	 */
	public static final long ByteArrayToLong(byte b[], int offset) {
		// t is already a long when it is shifted, so shifts of 32 and more keep their bits; an int
		// shift count would be taken modulo 32. Bytes are read most significant first and need
		// offset + 8 bytes.
		long l = 0;
		long t = 0;
		t = (b[offset + 0] < 0) ? b[offset + 0] + 256 : b[offset + 0];
		t = t << 56;
		l |= t;
		t = (b[offset + 1] < 0) ? b[offset + 1] + 256 : b[offset + 1];
		t = t << 48;
		l |= t;
		t = (b[offset + 2] < 0) ? b[offset + 2] + 256 : b[offset + 2];
		t = t << 40;
		l |= t;
		t = (b[offset + 3] < 0) ? b[offset + 3] + 256 : b[offset + 3];
		t = t << 32;
		l |= t;
		t = (b[offset + 4] < 0) ? b[offset + 4] + 256 : b[offset + 4];
		t = t << 24;
		l |= t;
		t = (b[offset + 5] < 0) ? b[offset + 5] + 256 : b[offset + 5];
		t = t << 16;
		l |= t;
		t = (b[offset + 6] < 0) ? b[offset + 6] + 256 : b[offset + 6];
		t = t << 8;
		l |= t;
		t = (b[offset + 7] < 0) ? b[offset + 7] + 256 : b[offset + 7];
		l |= t;
		return l;
	}

	public static final long ByteArrayToLong(byte[] lb) {
		return (ByteArrayToLong(lb, 0));
	}

	/**
	 * Method: BEByteArrayToLong
	 * --------------------------------------------------------------------------
	 */
	public static final long BEByteArrayToLong(byte b[], int offset) {
		// Reverses ByteArrayToLong: the byte at offset is least significant and offset + 7 most
		// significant.
		long l = 0;
		long t = 0;
		t = (b[offset + 7] < 0) ? b[offset + 7] + 256 : b[offset + 7];
		t = t << 56;
		l |= t;
		t = (b[offset + 6] < 0) ? b[offset + 6] + 256 : b[offset + 6];
		t = t << 48;
		l |= t;
		t = (b[offset + 5] < 0) ? b[offset + 5] + 256 : b[offset + 5];
		t = t << 40;
		l |= t;
		t = (b[offset + 4] < 0) ? b[offset + 4] + 256 : b[offset + 4];
		t = t << 32;
		l |= t;
		t = (b[offset + 3] < 0) ? b[offset + 3] + 256 : b[offset + 3];
		t = t << 24;
		l |= t;
		t = (b[offset + 2] < 0) ? b[offset + 2] + 256 : b[offset + 2];
		t = t << 16;
		l |= t;
		t = (b[offset + 1] < 0) ? b[offset + 1] + 256 : b[offset + 1];
		t = t << 8;
		l |= t;
		t = (b[offset + 0] < 0) ? b[offset + 0] + 256 : b[offset + 0];
		l |= t;
		return l;
	}

	public static final long BEByteArrayToLong(byte[] lb) {
		return (BEByteArrayToLong(lb, 0));
	}

	/**
	 * Method: ByteArrayToDouble
	 * --------------------------------------------------------------------------
	 */
	public static final double ByteArrayToDouble(byte[] db, int offset) {
		// Reads the bit pattern most significant first, matching what DoubleToByteArray writes.
		return (Double.longBitsToDouble(ByteArrayToLong(db, offset)));
	}

	public static final double ByteArrayToDouble(byte[] db) {
		return (Double.longBitsToDouble(ByteArrayToLong(db)));
	}

	/**
	 * Method: ByteArrayToFloat()
	 * --------------------------------------------------------------------------
	 * Convert a byte array to a float using the byte layout used by BIG
	 * endian machines
	 */
	public static final float ByteArrayToFloat(byte[] fb, int offset) {
		return (Float.intBitsToFloat(ByteArrayToInteger(fb, offset)));
	}

	/**
	 * Method: ByteArrayToFloat()
	 * --------------------------------------------------------------------------
	 * Convert a byte array to a float using the byte layout used by BIG
	 * endian machines
	 */
	public static final float ByteArrayToFloat(byte[] fb) {
		return (Float.intBitsToFloat(ByteArrayToInteger(fb)));
	}

	/**
	 * Method: BEByteArrayToFloat()
	 * --------------------------------------------------------------------------
	 * Convert a byte array to a float using the byte layout used by LITTLE
	 * endian machines
	 */
	public static final float BEByteArrayToFloat(byte[] fb, int offset) {
		return (Float.intBitsToFloat(BEByteArrayToInteger(fb, offset)));
	}

	/**
	 * Method: BEByteArrayToFloat()
	 * --------------------------------------------------------------------------
	 * Convert a byte array to a float using the byte layout used by LITTLE
	 * endian machines
	 */
	public static final float BEByteArrayToFloat(byte[] fb) {
		return (Float.intBitsToFloat(BEByteArrayToInteger(fb)));
	}

	/**
	 * Method: ShortToByteArray
	 * --------------------------------------------------------------------------
	 * Convert a unsigned 16-bit integer value into a byte array.
	 */
	public static final byte[] ShortToByteArray(short s) {
		// s is promoted to int with sign extension before masking, but each mask keeps only the
		// wanted eight bits: (short) -2 gives {0xFF, 0xFE}.
		byte[] b = null;
		int t = 0;
		t = (s & 0xff00) >> 8;
		b = new byte[2];
		b[0] = (byte) t;
		t = (s & 0x00ff);
		b[1] = (byte) t;
		return b;
	}

	/**
	 * Method: ByteArrayToShort
	 * --------------------------------------------------------------------------
	 * Converts a byte array to a short.
	 */
	public static final short ByteArrayToShort(byte[] sb, int offset) {
		// Compound += narrows back to short after each step, so a high byte of 0x80 or more wraps
		// negative. For example, {0xFF, 0xFF} gives 65280, stored as -256, then adding 255 gives
		// -1.
		short s = 0;
		s += GetByteAsInt(sb[offset + 0]) << 8;
		s += GetByteAsInt(sb[offset + 1]);
		return s;
	}

	public static final short ByteArrayToShort(byte[] sb) {
		return (ByteArrayToShort(sb, 0));
	}

	/**
	 * Method: BEByteArrayToShort
	 * --------------------------------------------------------------------------
	 */
	public static final short BEByteArrayToShort(byte[] sb, int offset) {
		// Same as ByteArrayToShort, but the byte at offset + 1 is the high byte.
		short s = 0;
		s += GetByteAsInt(sb[offset + 1]) << 8;
		s += GetByteAsInt(sb[offset + 0]);
		return s;
	}

	public static final short BEByteArrayToShort(byte[] sb) {
		return (BEByteArrayToShort(sb, 0));
	}

	/**
	 * Method: CharArrayToByteArray
	 * ---------------------------------------------------------------------------
	 * Convert a character array to a byte array.
	 */
	public static final byte[] CharArrayToByteArary(char[] ca) {
		// Each char becomes two bytes, high byte first, so the output is exactly twice ca.length;
		// the buffer is sized to that up front.
		byte[] bs;
		ByteArrayOutputStream st;
		int counter = 0;
		st = new ByteArrayOutputStream(ca.length * 2);
		try {
			for (counter = 0; counter < ca.length; counter++) {
				// OutputStream declares write(byte[]) to throw IOException, so the loop must sit
				// in a try; on that path the method returns null.
				st.write(ShortToByteArray((short) ca[counter]));
			}
			bs = st.toByteArray();
			st.close();
		} catch (IOException ioe) {
			bs = null;
		}
		return (bs);
	}

	/**
	 * Method: ByteArrayToCharArray
	 * ---------------------------------------------------------------------------
	 * Convert a byte array to a character array.
	 */
	public static final char[] ByteArrayToCharArray(byte[] cab, int offset,
			int len) {
		// len / 2 rounds down, so an odd len leaves its last byte unread, and offset .. offset +
		// len - 1 must lie inside cab. Pairs are decoded high byte first, and the char cast turns
		// a negative short back into its unsigned 16-bit value, so output of CharArrayToByteArary
		// reads back unchanged.
		char[] result = new char[len / 2];
		int counter = 0;
		for (counter = 0; counter < result.length; counter++) {
			byte[] conv = new byte[2];
			conv[0] = cab[(counter * 2) + offset];
			conv[1] = cab[(counter * 2) + offset + 1];
			result[counter] = (char) ByteArrayToShort(conv);
		}
		return (result);
	}

	public static final char[] ByteArrayToCharArray(byte[] cab) {
		return (ByteArrayToCharArray(cab, 0, cab.length));
	}

	/**
	 * Method: BEByteArrayToCharArray
	 * ---------------------------------------------------------------------------
	 * Convert a byte array to a character array.
	 */
	public static final char[] BEByteArrayToCharArray(byte[] cab, int offset,
			int len) {
		// Pairs are decoded low byte first through BEByteArrayToShort, the reverse of what
		// CharArrayToByteArary writes: {0x00, 0x41} gives 0x4100.
		char[] result = new char[len / 2];
		int counter = 0;
		for (counter = 0; counter < result.length; counter++) {
			byte[] conv = new byte[2];
			conv[0] = cab[(counter * 2) + offset];
			conv[1] = cab[(counter * 2) + offset + 1];
			result[counter] = (char) BEByteArrayToShort(conv);
		}
		return (result);
	}

	public static final char[] BEByteArrayToCharArray(byte[] cab) {
		return (BEByteArrayToCharArray(cab, 0, cab.length));
	}

	/**
	 * Method: CombineByteArrays
	 * ---------------------------------------------------------------------------
	 * Concatenate several byte arrays into one block.
	 */
	public static final byte[] CombineByteArrays(Vector byteArrays) {
		// Makes two passes over the Vector: the first sums the lengths so the result is allocated
		// once, and the second copies each array in order. Every element must be a non-null byte[]
		// or a cast or length read throws; an empty Vector gives an empty array.
		int arrCount = byteArrays.size();
		int counter = 0;
		int totalLength = 0;
		for (counter = 0; counter < arrCount; counter++) {
			byte[] currentArray = (byte[]) byteArrays.elementAt(counter);
			totalLength += currentArray.length;
		}
		int arrindex = 0;
		int totalindex = 0;
		byte[] result = new byte[totalLength];
		for (counter = 0; counter < arrCount; counter++) {
			byte[] currentArray = (byte[]) byteArrays.elementAt(counter);
			for (arrindex = 0; arrindex < currentArray.length; arrindex++) {
				result[totalindex] = currentArray[arrindex];
				totalindex++;
			}
		}
		return (result);
	}

	/**
	 * Method: compareByteArrays
	 * ---------------------------------------------------------------------------
	 * A quick hack to compare byte arrays
	 */
	public static int compareByteArrays(byte[] a, byte[] b) {
		// Compares byte by byte, each taken unsigned; a shorter array that is a prefix of the
		// other comes first.
		for (int i = 0; i < a.length && i < b.length; i++)
			if (a[i] != b[i])
				return (GetByteAsInt(a[i]) - GetByteAsInt(b[i]));
		return (a.length - b.length);
	}
	
	public static final int GetByteAsInt(byte b){
		// Masking after promotion drops the sign bits and gives 0..255: (byte) -1 gives 255.
		return(0xff & b);
	}

}
