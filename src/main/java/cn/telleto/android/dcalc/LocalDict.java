package cn.telleto.android.dcalc;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A dictionary kept as a CDB (constant database) file: one record per word, its key with its
 * uwid as data.
 */
final class LocalDict {
	// Key stream of the offline dictionary file, as download.OfflineDictInstaller reads it.
	private static final int seedBase = 23691;
	private static final int seedOffset = 16430;
	private static final int seedDenom = 24729;
	private static final int fillByteLen = 9041;

	private RandomAccessFile cdbFile = null;
	// Records run from offset 2048 up to the first hash table.
	private int dataEnd = 0;

	/**
	 * MainActivity gives 0 for the dictionary and 1 for its index; both are read alike.
	 */
	LocalDict(int mode) {
	}

	/**
	 * Converts an offline dictionary file (header of 17 bytes, then records masked with the key
	 * stream, each ending with "DICT") to a CDB file of key to uwid. False when the file is
	 * missing, its checksum does not fold to zero or a record is broken.
	 */
	static boolean cryptDict2CDB(String from, String to) {
		try {
			RandomAccessFile in = new RandomAccessFile(from, "r");
			byte[] dict = new byte[(int) in.length()];
			in.readFully(dict);
			in.close();

			// Bytes from offset 9 on are XORed into lane n % 8; a valid file leaves every lane 0.
			byte[] checkSum = new byte[8];
			for (int i = 9; i < dict.length; i++)
				checkSum[(i - 9) % 8] ^= dict[i];
			for (int i = 0; i < 8; i++) {
				if (checkSum[i] != 0)
					return false;
			}

			// The seed is the 4 bytes at offset 5, read big-endian; only its low 16 bits feed each
			// step.
			int seed = (int) number(dict, 5, 4);
			byte[] keyStream = new byte[fillByteLen];
			for (int i = 0; i < fillByteLen; i++) {
				// Always non-negative and without overflow: at most 23691 * 65535 + 16430 =
				// 1,552,606,115, below 2^31. The modulus grows by one with i.
				seed = (seedBase * (seed & 0xffff) + seedOffset) % (seedDenom + i);
				keyStream[i] = (byte) seed;
			}
			// Decoding starts after the 17-byte header, and the key stream repeats every
			// fillByteLen bytes.
			for (int i = 17; i < dict.length; i++)
				dict[i] ^= keyStream[(i - 17) % fillByteLen];

			// 记录结构：压缩标志(1) 键长(2) 数据长(3) uwid(4) 数据版本(4) 键 数据 "DICT"(4)
			ByteArrayOutputStream cdb = new ByteArrayOutputStream();
			cdb.write(new byte[2048]);
			List<int[]> slots = new ArrayList<int[]>();
			int pos = 17;
			while (pos < dict.length) {
				// Field offsets in a record: key length at pos+1, data length at pos+3, uwid at
				// pos+6, key from pos+14.
				int keyLen = (int) number(dict, pos + 1, 2);
				int tagPos = pos + 14 + keyLen + (int) number(dict, pos + 3, 3);
				// A wrong tag fails the whole conversion. A record running past the end throws,
				// which also returns false.
				if (!new String(dict, tagPos, 4, "UTF-8").equals("DICT"))
					return false;
				byte[] key = new String(dict, pos + 14, keyLen, "UTF-8").getBytes("UTF-8");
				// The uwid is stored as decimal text; bytes 00 00 01 02 become "258".
				byte[] uwid = String.valueOf(number(dict, pos + 6, 4)).getBytes("UTF-8");
				// Records with an empty key are dropped and get no slot.
				if (key.length > 0) {
					// Record offsets start at 2048, so they are never 0. An offset of 0 marks a
					// free slot below.
					slots.add(new int[]{hash(key), cdb.size()});
					writeInt(cdb, key.length);
					writeInt(cdb, uwid.length);
					cdb.write(key);
					cdb.write(uwid);
				}
				pos = tagPos + 4;
			}

			// 256 hash tables, each with twice as many slots as it has records.
			int[] header = new int[512];
			for (int table = 0; table < 256; table++) {
				int len = 0;
				for (int[] slot : slots) {
					if ((slot[0] & 255) == table)
						len += 2;
				}
				int[] entries = new int[len * 2];
				for (int[] slot : slots) {
					if ((slot[0] & 255) != table)
						continue;
					// Linear probing from hash >>> 8. len is nonzero here because this table has
					// at least one record.
					int i = (slot[0] >>> 8) % len;
					while (entries[i * 2 + 1] != 0)
						i = (i + 1) % len;
					entries[i * 2] = slot[0];
					entries[i * 2 + 1] = slot[1];
				}
				header[table * 2] = cdb.size();
				header[table * 2 + 1] = len;
				for (int entry : entries)
					writeInt(cdb, entry);
			}
			// The header goes last into the 2048 reserved bytes as 256 little-endian pairs of
			// table offset and slot count.
			byte[] bytes = cdb.toByteArray();
			for (int i = 0; i < 512; i++) {
				for (int b = 0; b < 4; b++)
					bytes[i * 4 + b] = (byte) (header[i] >>> (8 * b));
			}

			FileOutputStream out = new FileOutputStream(to);
			out.write(bytes);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Unsigned big-endian number of len bytes at offset. */
	private static long number(byte[] bytes, int offset, int len) {
		long value = 0;
		for (int i = 0; i < len; i++)
			value = (value << 8) | (bytes[offset + i] & 255);
		return value;
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		for (int b = 0; b < 4; b++)
			out.write(value >>> (8 * b));
	}

	/** The cdb hash: h = ((h << 5) + h) ^ c from 5381. */
	private static int hash(byte[] key) {
		int h = 5381;
		for (byte c : key)
			h = ((h << 5) + h) ^ (c & 255);
		return h;
	}

	/**
	 * Opens a CDB file written by cryptDict2CDB. The flag is true for the dictionary and false
	 * for its index; both are opened alike.
	 */
	boolean initDict(String path, boolean isDict) {
		try {
			cdbFile = new RandomAccessFile(path, "r");
			// The first header int is table 0's offset, which is where the records end. The file
			// is little-endian, so the bytes are reversed.
			dataEnd = Integer.reverseBytes(cdbFile.readInt());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Every record as a line "key\tuwid\n", in file order.
	 */
	String searchForKeyUwids() {
		StringBuilder lines = new StringBuilder();
		try {
			byte[] data = new byte[dataEnd - 2048];
			cdbFile.seek(2048);
			cdbFile.readFully(data);
			int pos = 0;
			while (pos < data.length) {
				// number reads big-endian; reversing gives back the little-endian ints that
				// writeInt wrote.
				int keyLen = Integer.reverseBytes((int) number(data, pos, 4));
				int uwidLen = Integer.reverseBytes((int) number(data, pos + 4, 4));
				lines.append(new String(data, pos + 8, keyLen, "UTF-8")).append('\t')
						.append(new String(data, pos + 8 + keyLen, uwidLen, "UTF-8")).append('\n');
				pos += 8 + keyLen + uwidLen;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After a read error, the lines gathered so far are still returned.
		return lines.toString();
	}

	void close() {
		try {
			cdbFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
