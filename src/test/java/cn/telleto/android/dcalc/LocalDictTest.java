/*
 * Checks three things: that LocalDict converts a masked dictionary file into a CDB file and lists
 * its keys with their numbers, that it refuses a file whose checksum does not match, and that
 * MainActivity survives a dictionary load that fails. dictFile builds input files byte by byte.
 * cdbGet reads the CDB result without using LocalDict, so the converter's output is checked
 * against the file format itself.
 */
package cn.telleto.android.dcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalDictTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An offline dictionary file: header of 17 bytes, records masked with the key stream. */
	static byte[] dictFile(int seed, Object... keyUwids) throws Exception {
		// Each record is a zero byte, a two-byte big-endian key length, a three-byte data length,
		// the low four bytes of the number, the text 0001, the key, the data and the text DICT.
		// For pear that is 14 + 4 + 12 + 4 = 34 bytes.
		ByteArrayOutputStream records = new ByteArrayOutputStream();
		for (int i = 0; i < keyUwids.length; i += 2) {
			byte[] key = ((String) keyUwids[i]).getBytes("UTF-8");
			long uwid = (Long) keyUwids[i + 1];
			byte[] data = ("data of " + keyUwids[i]).getBytes("UTF-8");
			records.write(0);
			records.write(new byte[]{(byte) (key.length >> 8), (byte) key.length});
			records.write(new byte[]{(byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
			// Only bytes 4 to 7 of the big-endian long are written, so 4000000000 still fits as an
			// unsigned 32-bit value, although it is above the signed int range.
			records.write(ByteBuffer.allocate(8).putLong(uwid).array(), 4, 4);
			records.write("0001".getBytes("UTF-8"));
			records.write(key);
			records.write(data);
			records.write("DICT".getBytes("UTF-8"));
		}
		byte[] body = records.toByteArray();
		// The key stream has 9041 bytes, each the low byte of a recurrence started from seed;
		// bodies longer than that reuse it from the start.
		byte[] keyStream = new byte[9041];
		int s = seed;
		for (int i = 0; i < 9041; i++) {
			s = (23691 * (s & 0xffff) + 16430) % (24729 + i);
			keyStream[i] = (byte) s;
		}
		byte[] file = new byte[17 + body.length];
		// Byte 0 stays zero, bytes 1 to 4 hold the masked count, bytes 5 to 8 the seed big-endian,
		// and bytes 9 to 16 the checksum. Each body byte, after masking, is XORed into checksum
		// byte i % 8.
		ByteBuffer.wrap(file, 5, 4).putInt(seed);
		for (int i = 0; i < body.length; i++) {
			file[17 + i] = (byte) (body[i] ^ keyStream[i % 9041]);
			file[9 + i % 8] ^= file[17 + i];
		}
		// word count, masked with checksum bytes 2, 1, 7 and 4
		int count = keyUwids.length / 2;
		// For three words the count bytes are 0, 0, 0, 3, so file[4] is 3 XOR file[13] and the
		// other three count bytes equal their checksum bytes.
		file[1] = (byte) ((count >> 24) ^ file[11]);
		file[2] = (byte) ((count >> 16) ^ file[10]);
		file[3] = (byte) ((count >> 8) ^ file[16]);
		file[4] = (byte) (count ^ file[13]);
		return file;
	}

	static String writeFile(File file, byte[] bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file.getPath();
	}

	/** Looks a key up through the CDB hash tables, as a cdb reader does. */
	static String cdbGet(byte[] cdb, String keyText) throws Exception {
		byte[] key = keyText.getBytes("UTF-8");
		// The cdb hash: start at 5381, then for each byte multiply by 33 and XOR the byte in,
		// wrapping in 32-bit int arithmetic.
		int h = 5381;
		for (byte c : key)
			h = ((h << 5) + h) ^ (c & 255);
		ByteBuffer b = ByteBuffer.wrap(cdb).order(ByteOrder.LITTLE_ENDIAN);
		// The low byte of the hash picks one of 256 little-endian header entries, each a table
		// position and a slot count; a count of 0 means no key hashes to that byte.
		int table = b.getInt((h & 255) * 8), len = b.getInt((h & 255) * 8 + 4);
		if (len == 0)
			return null;
		// Probing starts at (h >>> 8) % len, which the unsigned shift keeps non-negative, and
		// moves one slot at a time with wraparound. An empty slot (position 0) ends the search,
		// and a record matches only if the hash, key length and key text are all equal.
		for (int n = 0, i = (h >>> 8) % len; n < len; n++, i = (i + 1) % len) {
			int pos = b.getInt(table + i * 8 + 4);
			if (pos == 0)
				return null;
			if (b.getInt(table + i * 8) == h && b.getInt(pos) == key.length
					&& new String(cdb, pos + 8, key.length, "UTF-8").equals(keyText))
				return new String(cdb, pos + 8 + key.length, b.getInt(pos + 4), "UTF-8");
		}
		return null;
	}

	@Test
	public void convertsDictionaryToCdbAndListsKeyUwids() throws Exception {
		String from = writeFile(folder.newFile("dict"),
				dictFile(40321, "apple", 12345L, "香蕉", 4000000000L, "pear", 7L));
		String to = new File(folder.getRoot(), "dict.dict").getPath();

		assertTrue(LocalDict.cryptDict2CDB(from, to));
		byte[] cdb = new byte[(int) new File(to).length()];
		RandomAccessFile in = new RandomAccessFile(to, "r");
		in.readFully(cdb);
		in.close();
		// The number is stored as decimal text, and 4000000000 comes back as itself, not as the
		// negative value a signed 32-bit read would give.
		assertEquals("4000000000", cdbGet(cdb, "香蕉"));
		assertEquals("7", cdbGet(cdb, "pear"));
		assertNull(cdbGet(cdb, "plum"));

		LocalDict dict = new LocalDict(0);
		assertTrue(dict.initDict(to, true));
		// Keys come back in file order, one key TAB number line each, ending with a newline.
		assertEquals("apple\t12345\n香蕉\t4000000000\npear\t7\n", dict.searchForKeyUwids());
		dict.close();
	}

	@Test
	public void refusesFileWithBadChecksum() throws Exception {
		byte[] file = dictFile(40321, "apple", 12345L);
		// Changing body byte 3 means checksum byte 3, which is file[12], no longer matches the XOR
		// of the bytes it covers.
		file[20] ^= 1;
		String from = writeFile(folder.newFile("dict"), file);

		assertFalse(LocalDict.cryptDict2CDB(from, new File(folder.getRoot(), "dict.dict").getPath()));
	}

	@Test
	public void mainActivityTakesFailurePathWithEmptyAssetNames() throws Exception {
		Field loadThread = MainActivity.class.getDeclaredField("loadThread");
		loadThread.setAccessible(true);
		// The static field may still hold a thread from an earlier test in this JVM; clearing it
		// means the thread read after setup is the one this activity started.
		loadThread.set(null, null);
		final AtomicReference<Throwable> crash = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// The handler records any exception that escapes the load thread, so a crash there fails
		// the test. The old handler is restored before any assertion can throw.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				crash.set(e);
			}
		});

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Thread thread = (Thread) loadThread.get(null);
		assertNotNull(thread);
		// Waits at most ten seconds; if the thread is still running after that, the isAlive
		// assertion fails.
		thread.join(10000);
		Thread.setDefaultUncaughtExceptionHandler(before);
		MainActivity activity = controller.get();

		assertFalse(thread.isAlive());
		assertNull(crash.get());
		assertFalse(activity.canSearch);
		assertFalse(activity.loaded);
		controller.destroy();
		assertTrue(activity.isDestroyed());
	}
}
