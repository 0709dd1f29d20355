/*
 * Helpers that unpack received packets and check or build a device-bound license, built on
 * KeyedGrabbler's key-driven byte permutation. A packet loses its 8-byte trailer in
 * GetGrabbledDataOutOfReceivedPacket, then GetGrabbledData picks a grabbler by the final byte,
 * undoes the permutation and trims '/' padding, while CheckDataStatus inspects the last 8 bytes
 * separately. CheckLicense and GenerateLicenseRequest decode their grabbled inputs the same way:
 * Base64, ungrabble while ignoring the last byte, drop '/', map '_' to '/', then Base64 again.
 * Both also use the telephony device ID. All methods are static and share no state.
 */
package Lanteto.Android.Utility;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.util.ArrayList;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.util.encoders.Base64;

public class GrabbleUtil {
	
	/**
	 * this function strips the 8 trailing bytes of the received packet
	 * and returns new array with the remaining data
	 * @param packet
	 * @return
	 */
	public static byte[] GetGrabbledDataOutOfReceivedPacket(byte[] packet)
	{
		// The packet must hold at least 8 bytes, or the array size goes negative and this throws.
		byte[] content=new byte[packet.length-8];		
		System.arraycopy(packet, 0, content, 0, content.length);
		return content;
	}
	
	/**
	 * gets data from incoming packet, ungrabbles it and removes trailing '/' padding
	 */
	public static byte[] GetGrabbledData(byte[] content, KeyedGrabbler []grabblers)
	{
		if (content == null || content.length == 0 || grabblers == null)
			return null;
		
		// The last byte picks the grabbler and is not part of the payload, so only the bytes
		// before it are ungrabbled.
		byte key = content[content.length - 1];
		if (key < 0 || key >= grabblers.length || grabblers[key] == null)
			return null;
		
		byte[] data = new byte[content.length - 1];
		System.arraycopy(content, 0, data, 0, data.length);
		data=grabblers[key].Ungrabble(data);		
		
		//remove trailing '/' padding
		int index = -1;
		char bs = '/';
		// Walks back from the end while bytes are '/', leaving index at the first byte of that
		// trailing run; for "ab//" index ends at 2 and "ab" is kept, and for all-'/' data the
		// result is empty.
		for (int i = data.length - 1; i >= 0; i--)
			if (data[i] == bs)
				index = i;
			else
				break;

		if (index != -1)
		{
			byte[] newbytes = new byte[index];
			System.arraycopy(data, 0, newbytes, 0, newbytes.length);
			data = newbytes;
		}	
		
		return data;
	}
	
	public static byte[] PostUngrabble(byte[] data)
	{
		// The output can only shrink, so an input-sized buffer is enough and is trimmed to j at
		// the end.
		byte[] stream = new byte[data.length];
		byte b;
		int j = 0;
		for (int i = 0; i < data.length; i++)
		{
			b = data[i];
			switch (b)
			{
			// The three-byte sequence A\A stands for one '/', so "xA\Ay" becomes "x/y"; a lone 'A'
			// is copied unchanged.
			case 'A':
				if (i <= data.length - 3 && data[i + 1] == '\\' && data[i + 2] == 'A')
				{
					stream[j++] = '/';
					i += 2;
				}
				else
					stream[j++] = b;
				break;
			case '\\':
				if (i < data.length - 1 && data[i + 1] == '\\')
				{
					stream[j++] = '\\';
					i += 1;
				}
				else
					stream[j++] = b;
				break;
			// Raw '/' bytes are padding here and are dropped, which is why '/' can only come back
			// through the A\A sequence.
			case '/':
				// filter / bytes
				break;
			default:
				stream[j++] = b;
				break;

			}
		}

		byte[] res = new byte[j];
		System.arraycopy(stream, 0, res, 0, j);
		return res;
	}
	
	public static String ReadDataString(byte[] uncompressedContent, int beginIndex)
	{
		try
		{
			// The string's chars lie just before the length field: with beginIndex 11 and strLen
			// 3, the chars start at 11 - 7 = 4 and span 6 bytes, ending at 9. Any exception, such
			// as a bad index, yields null.
			int index = beginIndex - 1;
			short strLen = BitUtil.ByteArrayToShort(uncompressedContent, index);
			
			char[] result = BitUtil.ByteArrayToCharArray(uncompressedContent, beginIndex - ((strLen * 2) + 2 - 1), strLen * 2);			
			return new String(result);
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	
	public static ArrayList CheckDataStatus(byte[] data)
	{
		// The trailer is valid only when its bytes 0 and 7 are both zero and bytes 1 and 6 are
		// equal; byte 1 is the status.
		int status = data[data.length - 8 + 1];
		if (data[data.length - 8] != data[data.length - 8 + 7] || data[data.length - 8] != 0 || status != data[data.length - 8 + 6])
			return null;
		
		if(status < 0)
		{
			// Maps a signed byte to 0..255, so -128 becomes 128.
			status = 256 + status;
		}
		
		ArrayList res = new ArrayList();
		res.add(status);
		
		String str = "";
		// Only statuses of 128 or more carry a text body, read from everything before the trailer;
		// otherwise the list holds the status and an empty string.
		if (status >= 128)
			str = new String(BitUtil.ByteArrayToCharArray(data, 0, data.length - 8));
		res.add(str);
		
		return res;
	}
	
	/**
	 * verifies the license file content against this device
	 */	
	public static boolean CheckLicense(Context cntx,
			String licenseFileContent,
			String[] keys, 
			String[] licStrs,
			String[] firstValues, 
			String appID)
	{
		boolean areEqual;
		try
		{
			// first parse n's string
			String nstrA = new String(new KeyedGrabbler(keys[0].getBytes()).Ungrabble(Base64.decode(firstValues[0]), true)).replace("/", "").replace('_', '/');

			String nstrB = new String(new KeyedGrabbler(keys[1].getBytes()).Ungrabble(Base64.decode(firstValues[3]), true)).replace("/", "").replace('_', '/');
			
			String nstrC = new String(new KeyedGrabbler(keys[2].getBytes()).Ungrabble(Base64.decode(firstValues[1]), true)).replace("/", "").replace('_', '/');

			String nstrD = new String(new KeyedGrabbler(keys[3].getBytes()).Ungrabble(Base64.decode(firstValues[2]), true)).replace("/", "").replace('_', '/');
			
			// The modulus pieces are joined in the order firstValues 0, 3, 1, 2, paired with keys
			// 0 to 3, and this order must match how they were split.
			String nstr = nstrA + nstrB + nstrC + nstrD;
			
			byte[] _mbytes = Base64.decode(nstr);
			
			// now e
			String expstr = new String(new KeyedGrabbler(keys[11].getBytes()).Ungrabble(Base64.decode("QS8vQkFRAA=="), true)).replace("/", "").replace('_', '/');
			byte[] expbytes = Base64.decode(expstr);
			// A zero byte is prepended so BigInteger reads the modulus as positive; the license
			// value gets the same treatment below.
			byte[] mbytes = new byte[_mbytes.length + 1];
			System.arraycopy(_mbytes, 0, mbytes, 1, _mbytes.length);
			mbytes[0] = 0;
			
			byte[] vv = Base64.decode(licenseFileContent);
			byte[] value = new byte[vv.length + 1];
			System.arraycopy(vv, 0, value, 1, vv.length);
			value[0] = 0;
			
			BigInteger m = new BigInteger(mbytes);
			BigInteger e=new BigInteger(expbytes);
			BigInteger v=new BigInteger(value);
			// The license value raised to the exponent modulo m must end with the SHA-1 digest of
			// the test string built below.
			BigInteger modpow = v.modPow(e, m);
			
			byte[] modpowbytes = modpow.toByteArray();
			
			// lets calculate our value
			// first we need to get device id from phone
			String deviceID = GrabbleUtil.GetDeviceID(cntx);
			
			SHA1Digest d = new SHA1Digest();
			
			// Uses the char code of the first ID character: for '3', code 51 gives 1, squared 1,
			// so ch is "1".
			String ch = Integer.toString(((deviceID.charAt(0) % 10) * (deviceID.charAt(0) % 10)) % 10);

			String test = (new String(Base64.decode(new String(new KeyedGrabbler(keys[4].getBytes()).Ungrabble(Base64.decode(licStrs[0]), true)).replace
			("/", "").replace('_', '/')))) + deviceID
			+ new String(Base64.decode(new String(new KeyedGrabbler(keys[5].getBytes()).Ungrabble(Base64.decode(licStrs[1]), true)).replace("/", "").replace('_', '/'))) + deviceID
			+ new String(Base64.decode(new String(new KeyedGrabbler(keys[6].getBytes()).Ungrabble(Base64.decode(licStrs[2]), true)).replace("/", "").replace('_', '/'))) + ch
			+ new String(Base64.decode(new String(new KeyedGrabbler(keys[7].getBytes()).Ungrabble(Base64.decode(licStrs[3]), true)).replace("/", "").replace('_', '/')))
			+ new String(Base64.decode(new String(new KeyedGrabbler(keys[8].getBytes()).Ungrabble(Base64.decode(appID), true)).replace("/", "").replace('_', '/')))
			+ new String(Base64.decode(new String(new KeyedGrabbler(keys[9].getBytes()).Ungrabble(Base64.decode(licStrs[4]), true)).replace("/", "").replace('_', '/')));
			
			byte[] bytes = test.getBytes();
			
			d.update(bytes, 0, bytes.length);
			byte[] out=new byte[100];
			int result = d.doFinal(out, 0);
			
			areEqual = true;
			// Compares the last result bytes (20 for SHA-1) from the end. A modpow result shorter
			// than the digest throws, and that is caught below as a failed check.
			for (int counter = 0; counter < result && areEqual; counter++)
			{
				if (modpowbytes[modpowbytes.length - counter - 1] == out[result - counter - 1])
					areEqual = true;
				else
				    areEqual=false;
			}
		}
		catch(Throwable t)
		{
			// Any failure, including bad Base64, a null device ID or index errors, counts as an
			// invalid license.
			areEqual = false;
		}

		return areEqual;
	}
	
	public static String GenerateLicenseRequest(Context cntx, String productKey, String appID, String key)
	{
		String imei = GetDeviceID(cntx);
		int digit = (imei.charAt(0) % 10);
		// The digit is the first char code mod 10, so an ID starting with '3' gives 1.
		String serialstring = HashString(imei + "." + productKey + "." + digit, 4);
		
		String hashDrive = HashString("DriveSerial", 4);		
		ArrayList<String> driveSplited = SplitString(10, hashDrive);
		
		ArrayList<String> strings = SplitString(10, serialstring);
		// The drive chunks go in front of the serial chunks. Since the chunks are later joined
		// without separators, splitting does not change the text.
		strings.addAll(0, driveSplited);
		strings.add(ToStringWithPadding(hashDrive.length(), 3));
		strings.add(ToStringWithPadding(4, 2));
		
		// The decoded app ID must be a number of at most 4 digits, because ToStringWithPadding
		// cannot pad a longer value.
		int appIDRaw = Integer.parseInt(new String(Base64.decode(new String(new KeyedGrabbler(key.getBytes()).Ungrabble(Base64.decode(appID), true)).replace("/", "").replace('_', '/'))));
		strings.add(ToStringWithPadding(appIDRaw, 4));
		strings.add(ToStringWithPadding(10, 4));
		
		// One check digit is placed at the very start and one at the very end of the request.
		int leftMagic = GetLeftMagicDigit(imei);
		int rightMagic = GetRightMagicDigit(imei);
		
		strings.add(0, Integer.toString(leftMagic));
		strings.add(Integer.toString(rightMagic));
		
		
		StringBuilder builder = new StringBuilder();
		for (String s : strings)
			builder.append(s);
		
		return builder.toString();
	}
	
	private static String GetDeviceID(Context cntx)
	{
        TelephonyManager telephonyManager = (TelephonyManager)  cntx.getSystemService(Context.TELEPHONY_SERVICE);        
        String deviceID = telephonyManager.getDeviceId(); 
        return deviceID;
	}
	
	private static String HashString(String str, int rounds)
	{
		String serialstring = str;
		// Each round Base64-encodes the previous result, so the length grows by about 4/3 per
		// round, for example 3 chars become 4.
		for (int counter = 0; counter < rounds; counter++)
		{
			byte[] serialBytes = serialstring.getBytes();
			serialstring = new String(Base64.encode(serialBytes));
		}

		return serialstring;
	}
	
	private static ArrayList<String> SplitString(int splitSize, String serialstring)
	{
		// Yields ceil(length / splitSize) chunks with a shorter last chunk: length 25 and size 10
		// give chunks of 10, 10 and 5, and an empty string gives none.
		int loopcounts = (int)Math.ceil((float)serialstring.length() / splitSize);
		
		int lastStartIndex = 0;
		ArrayList<String> strings = new ArrayList<String>();
		
		for (int counter = 0; counter < loopcounts; counter++)
		{
			int i = splitSize;
			if (lastStartIndex + splitSize >= serialstring.length())
				i = serialstring.length() - lastStartIndex;
			strings.add(serialstring.substring(lastStartIndex, i + lastStartIndex));
			lastStartIndex += i;
		}
		
		return strings;
	}
	
	private static String ToStringWithPadding(int value, int totalLen)
	{
		String intstr = Integer.toString(value);
		// A value wider than totalLen makes this size negative and throws.
		char []padding = new char[totalLen - intstr.length()];
		for (int index = 0; index < padding.length; index++)
			padding[index] = '0';
		
		return new String(padding) + intstr;
	}

	private static byte GetRightMagicDigit(String serial)
	{
		byte core = 1;
		for (int counter = 0; counter < serial.length(); counter++)
		{
			byte digit = (byte)(serial.charAt(counter) % 10);
			// A running sum of char codes mod 10, starting at 1: for "12" the codes 49 and 50 give
			// (1+9)%10 = 0, then 0.
			core = (byte)((core + digit) % 10);
		}
		return core;
	}

	private static byte GetLeftMagicDigit(String serial)
	{
		byte core = 1;
		for (int counter = 0; counter < serial.length(); counter++)
		{
			byte digit = (byte)(serial.charAt(counter) % 10);
			// A running product mod 10, so any char whose code ends in 0 fixes the result at 0
			// from then on.
			core = (byte)(core * digit % 10);
		}
		return core;
	}
	
}
