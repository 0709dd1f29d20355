/*
 * Compresses and decompresses whole byte arrays in memory with GZIP. zipBytes gives a complete
 * GZIP stream that unzipBytes can turn back into the original bytes.
 */
package Lanteto.Android.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {
	public static byte[] zipBytes(byte[] bytes) throws IOException
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(output);
		gz.write(bytes, 0, bytes.length);
		// Closing finishes the GZIP stream and writes its trailer; toByteArray before close would
		// return incomplete output.
		gz.close();
		return output.toByteArray();
	}
	public static byte[] unzipBytes(byte[] bytes) throws IOException
	{
		
		ByteArrayInputStream tempIStream = new ByteArrayInputStream(bytes,0,bytes.length);
		// Input without a GZIP header fails here with an IOException, before the copy loop runs.
		GZIPInputStream gzin = new GZIPInputStream(tempIStream);
		ByteArrayOutputStream fout = new ByteArrayOutputStream();
		try {

			// copy the decompressed bytes to the output buffer.
			int c = gzin.read();
			while (c != (-1)) {
				fout.write(c);
				c = gzin.read();
			}

			fout.close();
		} catch (EOFException e) {
			fout.close();
			throw e;
		} finally {
			gzin.close();
		}
		return fout.toByteArray();
	}
}
