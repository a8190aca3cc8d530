/*
 * Reads a single-file sound archive: open checks the header and loads the index into memory,
 * lookupWord binary-searches that index by word, and readEntry returns the bytes stored after the
 * matched word. The layout is 16 header bytes (seed, key, count, checksum, each big-endian), 48
 * table bytes, count five-byte index records, then entry data from offset count*5+64. Stored bytes
 * are masked with terms mixing key, the keys table and the record index, and each byte's mask
 * depends on the previously unmasked byte, so bytes must be processed in order.
 */
package cn.telleto.android.digitize.dictionary;

import cn.telleto.android.digitize.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class LocalSoundParser {
    private RandomAccessFile file;

	/**
	 * Per-file table read from the header and used in every unmasking step.
	 */
	private final int[] keys = new int[48];
	private int seed = 0;
	private int key = 0;
	private int count = 0;
	private int checksum = 0;
	private byte[] data = null;

	public LocalSoundParser() {
		file = null;
	}

	private byte[] readEntry(int index) throws IOException {
		// Record i holds a one-byte name length and the four-byte end offset of its entry; an
		// entry starts where the previous one ends, or right after the index for record 0.
		int offset = count * 5 + 64;
		if (index > 0) {
			offset = (((data[(index * 5 - 4)] & 0xFF) << 24)
					+ ((data[(index * 5 - 3)] & 0xFF) << 16)
					+ ((data[(index * 5 - 2)] & 0xFF) << 8) + (data[(index * 5 - 1)] & 0xFF)
					^ key + (index - 1 & 0xFFFF) * (index - 1 & 0x7FFF)
					+ (index - 1 & 0xFF) * keys[((index - 1) % 47)])
					& 0x7FFFFFFF;
		}
		// Because + binds tighter than ^, each stored value is XORed with key plus the
		// index-derived terms.
		int nameLength = (data[(index * 5)] & 0xFF) ^ key
				+ (index & 0xFFFF) * (index & 0x7FFF) + (index & 0xFF)
				* keys[((index + 10) % 48)];
		nameLength &= 255;
		long value2 = ((data[(index * 5 + 1)] & 0xFF) << 24)
				+ ((data[(index * 5 + 2)] & 0xFF) << 16)
				+ ((data[(index * 5 + 3)] & 0xFF) << 8)
				+ (data[(index * 5 + 4)] & 0xFF) ^ key
				+ (index & 0xFFFF) * (index & 0x7FFF) + (index & 0xFF)
				* keys[(index % 47)];
		value2 &= 2147483647L;
		int endOffset = (int) value2;
		// Example: start 1000, name length 5 and end 1200 give 195 bytes read from offset 1005.
		int length = endOffset - (offset + nameLength);

		// the sound data follows the stored word
		file.seek(offset + nameLength);

		byte[] wordData = new byte[length];
		file.read(wordData);

		long value1 = offset;
		value1 >>= 2;

		long value4 = offset + length;
		value4 &= 255L;
		for (int k = 0; k < length; k++) {
			int index1 = (int) (((k * k + 13 & 0xFFFFFFFFL) + length) % 48);
			long value5 = (value1 << 5 & 0x3FFFFFFF)
					+ (value1 & 0x3FFFFFFF);
			value1 = keys[index1] + (value4 + (value5 + k));

			value4 = ((wordData[k] & 0xFF) ^ key + (index & 0x7FFF) * k + k * k
					+ value1) & 255L;

			wordData[k] = (byte) value4;
		}
		return wordData;
	}

	/**
	 * Accepts the file only when the hash over the index equals checksum, the low 16 bits of seed
	 * hold the expected value, and count is positive. On rejection the file is closed and state
	 * cleared, so lookupWord then sees count zero.
	 */
	private boolean readHeader() throws IOException {
		boolean result = false;

		seed = (file.read() << 24);
		seed += (file.read() << 16);
		seed += (file.read() << 8);
		seed += file.read();
		key = (file.read() << 24);
		key += (file.read() << 16);
		key += (file.read() << 8);
		key += file.read();

		count = (file.read() << 24);
		count += (file.read() << 16);
		count += (file.read() << 8);
		count += file.read();

		checksum = (file.read() << 24);
		checksum += (file.read() << 16);
		checksum += (file.read() << 8);
		checksum += file.read();

		key ^= 9492357;
		int signature = 5381 + key + seed;

		for (int k = 0; k < 48; k++) {
			int j = 9492357 >> k % 26;
			int value = file.read() ^ j;
			keys[k] = (value & 0xFF);
			int value1 = signature & 0x3FFFFFFF;

			signature = value1 + (signature << 5 & 0x3FFFFFFF);

			signature ^= keys[k];
		}

		// count is stored masked by the signature built over the keys table, so it is usable only
		// after that loop.
		count ^= signature;

		signature = key ^ seed ^ count;

		data = new byte[count * 5];
		file.read(data, 0, data.length);

		for (int k = 0; k < count * 5; k++) {
			int value = (k & 0x3FF) * (k & 0xFFF) + keys[(k % 48)];
			value += (data[k] & 0xFF);
			
			value += (signature & 0xFFFF);

			int value1 = signature << 5;
			value1 += (k & 0x1F);
			value1 ^= value;

			signature = value1;
		}
		result = checksum == signature && (seed & 0xFFFF) == 301 && count > 0;
		
		if (!result) {
            file.close();
            file = null;
            seed = 0;
            key = 0;
            count = 0;
            checksum = 0;
            data = null;
        }
		return result;
	}
	
	/**
	 * Clears all state so lookupWord returns null until the next open; a failure while closing is
	 * only logged.
	 */
	public final void close() {
		seed = 0;
		key = 0;
		count = 0;
		checksum = 0;
		data = null;
		if (null != file) {
			try {
				file.close();
			} catch (IOException e) {
			    AppLog.logThrowable("LocalSoundParser", e);
			}
			file = null;
		}
	}

	/**
	 * Returns false without opening when the file is missing; I/O failures while opening or
	 * reading the header propagate.
	 */
	public final boolean open(String fileName) throws IOException {
		File dictFile = new File(fileName);
		if (!dictFile.exists()) {
			return false;
		}
		file = new RandomAccessFile(dictFile, "r");
		return readHeader();
	}

	/**
	 * The binary search assumes records are sorted by String.compareTo of their UTF-8 names;
	 * returns null when nothing matches, when no file is open (count is zero), or when an
	 * exception is caught and logged.
	 */
	public final byte[] lookupWord(String word) {
		byte[] result = null;
		try {
			int x1 = 0;
			int x2 = count - 1;

			while (x1 <= x2) {
				int phraseIndex = (x1 + x2) / 2;

				long value = data[phraseIndex * 5] & 255;
				int value1 = (int) ((value ^ key + (phraseIndex & 0xFFFF)
						* (phraseIndex & 0x7FFF) + (phraseIndex & 0xFF)
						* keys[((phraseIndex + 10) % 48)]) & 255L);

				long offset = count * 5 + 64;
				if (phraseIndex > 0) {
					offset = (((data[(phraseIndex * 5 - 4)] & 0xFF) << 24)
							+ ((data[(phraseIndex * 5 - 3)] & 0xFF) << 16)
							+ ((data[(phraseIndex * 5 - 2)] & 0xFF) << 8) + (data[(phraseIndex * 5 - 1)] & 0xFF) ^ key + 
							(phraseIndex - 1 & 0xFFFF) * (phraseIndex - 1 & 0x7FFF) + 
									(phraseIndex - 1 & 0xFF) * keys[((phraseIndex - 1) % 47)]
							) & 0x7FFFFFFF;
				}
				file.seek(offset);

				// Only the name bytes are read here; the sound bytes after them are read by
				// readEntry on a match.
				byte[] wordData = new byte[value1];
				file.read(wordData);

				long value2 = (offset >> 1) * value1;

				long value3 = offset & 255L;
				for (int i = 0; i < value1; i++) {
					int k_i = (i * i + 31) % 47;

					value2 = keys[k_i] + (value3 + ((value2 & 0x3FFFFFFF)
							+ (value2 << 5 & 0x3FFFFFFF) + i));

					value3 = ((wordData[i] & 255) ^ key + (phraseIndex & 0x7FFF) * i
							+ i * i + value2) & 255L;

					wordData[i] = (byte) value3;
				}
				value1 = word.compareTo(new String(wordData, "UTF8"));

				if (value1 == 0) {
					result = readEntry(phraseIndex);
					break;
				}

				if (value1 > 0)
					x1 = phraseIndex + 1;
				else
					x2 = phraseIndex - 1;
			}
		} catch (Exception e) {
		    AppLog.logThrowable("LocalSoundParser", e);
		}
		return result;
	}
}
