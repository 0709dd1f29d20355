/*
 * Decodes fixed-width numbers, length-prefixed strings and booleans from streams, files and
 * ByteBuffers by handing raw bytes to BitUtil. It also loads a downscaled Bitmap and drains a
 * stream into a byte array. Overloads are picked by the argument's static type, so a
 * FileInputStream held in an InputStream variable reaches the InputStream versions, whose
 * ReadInt64 and ReadUTF8 use other BitUtil converters and byte counts.
 */
package Lanteto.Android.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class FileUtil {

	/**
	 * These readers read until the buffer is full, so a short read waits for the rest; a stream
	 * that ends first throws EOFException.
	 */
	public static long ReadInt64(InputStream st) throws IOException {
		byte[] buf = new byte[8];
		new DataInputStream(st).readFully(buf);
		long value = BitUtil.BEByteArrayToLong(buf);
		return value;
	}

	/**
	 * The count byte is the number of bytes to read, not half of it as in the other ReadUTF8
	 * overloads. At end of stream read() gives -1, and the array allocation then throws
	 * NegativeArraySizeException.
	 */
	public static String ReadUTF8(InputStream st) throws IOException {
		int size = st.read();
		byte[] buf = new byte[size];
		new DataInputStream(st).readFully(buf);
		String str = new String(BitUtil.BEByteArrayToCharArray(buf));
		return str;
	}

	public static int ReadInt(InputStream st) throws IOException {
		byte[] buf = new byte[4];
		new DataInputStream(st).readFully(buf);
		int value = BitUtil.ByteArrayToInteger(buf, 0);
		return value;
	}

	public static long ReadInt64(FileInputStream fst) throws IOException {
		byte[] buf = new byte[8];
		new DataInputStream(fst).readFully(buf);
		long value = BitUtil.ByteArrayToLong(buf);
		return value;
	}

	/**
	 * Reads twice the count byte: a count of 3 reads 6 bytes and hands them to
	 * BitUtil.ByteArrayToCharArray.
	 */
	public static String ReadUTF8(FileInputStream fst) throws IOException {
		int size = fst.read();
		byte[] buf = new byte[size * 2];
		new DataInputStream(fst).readFully(buf);
		String str = new String(BitUtil.ByteArrayToCharArray(buf));
		return str;
	}

	public static int ReadInt(FileInputStream fst) throws IOException {
		byte[] buf = new byte[4];
		new DataInputStream(fst).readFully(buf);
		int value = BitUtil.ByteArrayToInteger(buf, 0);
		return value;
	}

	public static float ReadFloat(FileInputStream fst) throws IOException {
		byte[] buf = new byte[4];
		new DataInputStream(fst).readFully(buf);
		float value = BitUtil.ByteArrayToFloat(buf);
		return value;
	}

	public static int ReadInt16(InputStream fst) throws IOException {
		byte[] buf = new byte[2];
		new DataInputStream(fst).readFully(buf);
		int value = BitUtil.ByteArrayToShort(buf, 0);
		return value;
	}

	/**
	 * The ByteBuffer readers advance the buffer's position and throw BufferUnderflowException when
	 * fewer bytes remain than they need.
	 */
	public static int ReadInt(ByteBuffer buffer) throws IOException {
		byte[] buf = new byte[4];
		buffer.get(buf);
		int value = BitUtil.ByteArrayToInteger(buf, 0);
		return value;
	}

	public static long ReadInt64(ByteBuffer buffer) throws IOException {
		byte[] buf = new byte[8];
		buffer.get(buf);
		long value = BitUtil.ByteArrayToLong(buf);
		return value;
	}

	public static String ReadUTF8(ByteBuffer buffer) throws IOException {
		// The count byte is taken unsigned, 0 to 255.
		int size = buffer.get() & 0xff;
		byte[] buf = new byte[size * 2];
		buffer.get(buf);
		String str = new String(BitUtil.ByteArrayToCharArray(buf));
		return str;
	}

	/**
	 * Reads the same number of bytes as the FileInputStream version, twice the count byte, but
	 * converts them with BEByteArrayToCharArray.
	 */
	public static String ReadUTF8(RandomAccessFile file) throws IOException {
		int size = file.read();
		byte[] buf = new byte[size * 2];
		file.readFully(buf);
		String str = new String(BitUtil.BEByteArrayToCharArray(buf));
		return str;
	}

	public static String ReadUTF8(DataInputStream dis) throws IOException {
		int size = dis.read();
		byte[] buf = new byte[size * 2];
		dis.readFully(buf);
		String str = new String(BitUtil.BEByteArrayToCharArray(buf));
		return str;
	}

	/**
	 * Any nonzero byte, negative ones included, reads as true.
	 */
	public static boolean ReadBoolean(ByteBuffer buffer) throws IOException {
		int value = buffer.get();
		return value != 0;
	}

	public static float ReadFloat(ByteBuffer buffer) throws IOException {
		byte[] buf = new byte[4];
		buffer.get(buf);
		float value = BitUtil.ByteArrayToFloat(buf);
		return value;
	}

	/**
	 * Opens the file twice: once to read only the image's width and height, then again to decode
	 * it with the sample scale found. An IOException, such as a missing file, is caught and yields
	 * null.
	 */
	public Bitmap decodeFile(File f, int size) {
		Bitmap loadedImg = null;
		try {
			// decode the image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();

			// find the sample scale value
			final int REQUIRED_SIZE = size;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				// Stops halving once either side would drop below size. For 1000x800 with size
				// 200, halving runs twice, giving scale 4.
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// Scale stays 1, a full-size decode, when either side halved is already below size,
			// e.g. 300x800 with size 200.
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			loadedImg = BitmapFactory.decodeStream(in, null, o2);
			in.close();
		}
		catch (IOException e) {

		}
		return loadedImg;
	}

	/**
	 * Reads until len bytes have arrived or the stream ends, so the result can be shorter than
	 * len, and the last chunk can run past len. An IOException is passed on to the caller.
	 */
	public static byte[] FetchDataOutOfStream(InputStream content, int len) throws IOException {
		// Reads chunks of up to 1024 bytes. With len 1500 and full chunks, two reads return 2048
		// bytes; a len of zero or less returns an empty array without reading.
		byte[] buffer = new byte[1024];
		int read;
		int readlen = 0;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		while (readlen < len ) {
			read = content.read(buffer, 0, 1024);
			if (read == -1) {
				break;
			}
			output.write(buffer, 0, read);
			readlen += read;
		}
		return output.toByteArray();
	}
}
