/*
 * Decompresses zlib data in 1024-byte steps into an output buffer sized from the input length. On
 * any failure it logs the error and returns the input array itself, so the returned value alone
 * does not show whether decompression succeeded.
 */
package cn.telleto.android.digitize.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class ZipUtils {
	public static byte[] inflate(final byte[] b) {
		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(b);

		byte[] data = b;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(b.length);
		try {
			byte[] buf = new byte[1024];
			while (!decompresser.finished()) {
				int i = decompresser.inflate(buf);
				// A step that yields zero bytes and still needs input or a preset dictionary means
				// the data cannot finish; throwing here stops the loop from spinning forever.
				if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("incomplete zlib data");
				}
				baos.write(buf, 0, i);
			}
			data = baos.toByteArray();
		} catch (Exception e) {
			AppLog.logThrowable("ZipUtils", e);
		} finally {
			try {
				baos.close();
			} catch (IOException e) {
				AppLog.logThrowable("ZipUtils", e);
			}
		}

		decompresser.end();
		return data;
	}
}
