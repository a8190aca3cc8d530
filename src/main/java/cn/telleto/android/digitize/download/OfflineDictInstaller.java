/*
 * Installs an offline dictionary file into the local SQLCipher word table. installFile opens the
 * file and hands off to checkAndInstall, which checks an 8-byte striped XOR checksum over
 * everything after the 17-byte header, recovers the word count and a seed from that header, and
 * calls installWithSeed. installWithSeed expands the seed into a keystream, and importWords uses
 * it to unmask records, inserting each one into the database while reporting progress to the
 * calling NewOffLineDownActivity through its fields and handler messages. The open
 * RandomAccessFile and the parsed lengths are shared instance state, cleared by reset when an
 * install ends. Results are 0 on success and negative codes otherwise.
 */
package cn.telleto.android.digitize.download;

import android.content.Context;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Message;

import cn.telleto.android.digitize.activity.NewOffLineDownActivity;
import cn.telleto.android.digitize.dao.DatabaseHelper;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.SecureUtil;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.sqlcipher.database.SQLiteDatabase;

public final class OfflineDictInstaller {

    private static OfflineDictInstaller instance = null;
    /**
     * seedBase, seedOffset and seedDenom are the multiplier, increment and base modulus of the
     * keystream generator in installWithSeed.
     */
    private static int seedBase = 23691;
    private static int seedOffset = 16430;
    private static int seedDenom = 24729;
    /**
     * Length of the keystream; record decoding cycles through it by byte position modulo this
     * value.
     */
    private static int fillByteLen = 9041;
    /**
     * Open only between installFile and reset; every seek below is an absolute offset into this
     * file.
     */
    private RandomAccessFile dictFile;
    /**
     * Keystream seed, read as a big-endian unsigned 32-bit header field at offset 5 and cast to
     * int.
     */
    private int zipFlag = 0;
    /**
     * Word total unmasked from header offset 1; published to the activity as progressCount.
     */
    private int wordCount = 0;
    /**
     * keyLen and dataLen hold the lengths of the record currently being parsed.
     */
    private int keyLen = 0;
    private int dataLen = 0;
    private byte[] zipBytes = null;
    private byte[] checkSumBytes = null;
    private Context context;
    private String dictId;

    private OfflineDictInstaller(Context context, String dictId) {
        this.context = context;
        this.dictId = dictId;
    }

    /**
     * Validates the file and launches the install; returns importWords' code, or -1 after reset
     * when the checksum does not cancel or any exception occurs.
     */
    private int checkAndInstall() {
        int i = -1;
        try {
            // Offsets 9 to 16 hold the stored checksum, and the scan that follows starts right
            // after it at offset 17.
            this.dictFile.seek(9L);
            this.checkSumBytes = new byte[8];
            this.dictFile.read(this.checkSumBytes);

            for (i = 0; i < 8; i++)
                AppLog.logInfo("OffLineCikuInstall", "crc = " + this.checkSumBytes[i]);

            byte[] buf = new byte[65536];

            int readSize;
            int index = 0;

            while ((readSize = this.dictFile.read(buf)) != -1) {

                for (int i1 = 0; i1 < readSize; ++i1) {
                    // Each body byte is XORed into stripe index % 8, so body byte 10 lands in
                    // stripe 2; starting from the stored values, all eight stripes end at zero
                    // only when the stored checksum equals the XOR of each stripe.
                    this.checkSumBytes[index % 8] = (byte) (this.checkSumBytes[index % 8] & 255 ^ buf[i1] & 255);
                    this.checkSumBytes[index % 8] = (byte) (this.checkSumBytes[index % 8] & 255);
                    ++index;
                }
            }

            int num1 = 0;

            for (i = 0; i < 8; i++) {
                if (checkSumBytes[i] == 0)
                    ++num1;

                AppLog.logInfo("OffLineCikuInstall", "crc = " + checkSumBytes[i]);
            }

            byte[] zipFlagLen = new byte[4];
            byte[] xorKeyBytes;
            byte[] wordCountBytes;

            // The file is accepted only when all eight stripes cancel to zero.
            if (num1 == 8) {
                // Rereads the header: offsets 1-4 hold the masked word count, 5-8 the seed and
                // 9-16 the checksum again, re-read into a new array because the old one now holds
                // the zeroed stripes.
                this.dictFile.seek(1L);

                this.dictFile.read(zipFlagLen);
                this.zipBytes = new byte[4];
                this.dictFile.read(this.zipBytes);
                // Long.parseLong accepts values above Integer.MAX_VALUE, so FFFFFFFF parses to
                // 4294967295 and the cast then wraps it to -1.
                this.zipFlag = (int) Long.parseLong(toHex(this.zipBytes), 16);
                this.checkSumBytes = new byte[8];
                this.dictFile.read(this.checkSumBytes);
                // The word count is unmasked with four checksum bytes taken in the order 2, 1, 7,
                // 4.
                xorKeyBytes = new byte[]{this.checkSumBytes[2], this.checkSumBytes[1], this.checkSumBytes[7], this.checkSumBytes[4]};
                wordCountBytes = xorWithKey(zipFlagLen, xorKeyBytes);
                // Integer.parseInt throws on a value above 7FFFFFFF, which the catch below turns
                // into -1.
                this.wordCount = Integer.parseInt(toHex(wordCountBytes), 16);

                i = this.zipFlag;
                return this.installWithSeed(i);
            } else {
                this.reset();
                return -1;
            }
        } catch (Exception e) {
            this.reset();
            AppLog.logThrowable("OffLineCikuInstall", e);
            return -1;
        }
    }

    /**
     * Expands the seed into a fillByteLen-byte keystream and times the import. Each step keeps
     * only the low 16 bits of the previous value, so the product stays below Integer.MAX_VALUE and
     * the remainder is never negative; the modulus grows by one per index, starting at seedDenom
     * for index 0, and only the low byte of each value is stored.
     */
    private int installWithSeed(int seed) {
        byte[] extraByte = new byte[fillByteLen];

        for (int i = 0; i < fillByteLen; ++i) {
            seed = (seedBase * (seed & '\uffff') + seedOffset) % (seedDenom + i);
            extraByte[i] = (byte) (seed & 255 & 255);
        }
        long startTime = System.currentTimeMillis();
        int result = importWords(extraByte);
        long endTime = System.currentTimeMillis();
        AppLog.logInfo("OffLineCikuInstall", "安装耗时: " + (endTime - startTime) + "ms");
        return result;
    }

    /**
     * Builds a new installer on each call and stores it in the static instance, replacing any
     * earlier one; the context must be a NewOffLineDownActivity because importWords casts it.
     */
    public static OfflineDictInstaller create(Context context, String dictId) {
        instance = new OfflineDictInstaller(context, dictId);
        return instance;
    }

    /**
     * Renders bytes as big-endian uppercase hex, two digits per byte, so callers can parse
     * multi-byte fields: {0x01, 0x2C} gives "012C", which parses to 300.
     */
    private static String toHex(byte[] md5Byte) {
        String result = "";

        for (int i = 0; i < md5Byte.length; ++i) {
            String temp = Integer.toHexString(md5Byte[i] & 255);
            if (temp.length() == 1)
                temp = "0" + temp;
            result = result + temp.toUpperCase();
        }

        return result;
    }

    /**
     * XORs source in place and returns the same array; index i uses dictWid[i % fillByteLen], so
     * the key must be at least as long as source (both are 4 bytes here).
     */
    private static byte[] xorWithKey(byte[] source, byte[] dictWid) {

        for (int i = 0; i < source.length; ++i) {
            source[i] = (byte) (source[i] & 255 ^ dictWid[(i + 0) % fillByteLen] & 255);
        }

        return source;
    }

    /**
     * Decodes records from file offset 17 and inserts them inside transactions committed every
     * 1000 words. Returns 0 at end of file; -1 on a bad tag, a missing activity or an exception;
     * -2 on a disk I/O error; -3 when stopped by the activity; and -4 without a database. The
     * finally block resets the file, posts message 2 when an activity exists and ends any open
     * transaction, which commits it only if it was marked successful.
     */
    private int importWords(byte[] xorKeyBytes) {
        SQLiteDatabase sqLiteDatabase = null;
        NewOffLineDownActivity activity = null;

        try {
            // A null context casts to null and is handled below; a context of another type throws
            // ClassCastException, which ends in -1.
            activity = (NewOffLineDownActivity) this.context;
            if (activity == null) {
                return -1;
            }
            // progressCount is the expected total, and progressTotal is the running count the
            // handler reads.
            activity.progressCount = this.wordCount;
            activity.installTip = dictId;
            activity.progressTotal = 0;

            AppLog.logInfo("OffLineCikuInstall", "单词总数：" + this.wordCount);

            sqLiteDatabase = DatabaseHelper.getDatabase();
            if (sqLiteDatabase == null) {
                return -4;
            }
            sqLiteDatabase.beginTransaction();
            // Records start right after the header; keystream position pos 0 matches file offset
            // 17 and keeps advancing across records without restarting.
            this.dictFile.seek(17);

            byte[] headBytes = new byte[14];
            byte[] zip = new byte[4];
            final byte[] buf1 = new byte[65536];
            // buf1size is the number of bytes in buf1, or -1 once the file is exhausted, and
            // buf2size is the read cursor within it; both start at 0, so the first field loop
            // refills the buffer at once.
            int buf1size = 0;
            int buf2size = 0;
            int pos = 0;

            while (true) {
                // End of file after a full record: counts one extra progress step and marks the
                // transaction successful, so that the finally block commits it when 0 is returned.
                if (buf1size == -1) {
                    ++activity.progressTotal;
                    sqLiteDatabase.setTransactionSuccessful();
                    return 0;
                }

                while (true) {
                    // On a stop request or end of file, control goes back to the outer check while
                    // installRunning is set, and that check finishes on end of file; otherwise the
                    // open transaction ends unmarked, dropping the words since the last 1000-word
                    // commit, and -3 is returned.
                    if (activity.exitPending || buf1size == -1) {
                        if (activity.installRunning) {
                            // 仍在运行：回到外层重新检查
                            break;
                        }
                        if (sqLiteDatabase.inTransaction()) {
                            sqLiteDatabase.endTransaction();
                        }
                        return -3;
                    }

                    // 记录结构：压缩标志(1) 键长(2) 数据长(3) uwid(4) 数据版本(4) 键 数据 "DICT"(4)
                    int count = 0;
                    // Each field loop copies and unmasks bytes until the field is full, refilling
                    // buf1 whenever the cursor reaches its end, so a field may span 64 KiB buffer
                    // boundaries; the one-byte flag comes first.
                    while (count < 1 && buf1size != -1) {
                        while (buf2size < buf1size && count < 1) {
                            headBytes[count] = (byte) ((buf1[buf2size] ^ xorKeyBytes[pos % fillByteLen]) & 255);
                            ++count;
                            ++buf2size;
                            ++pos;
                        }

                        if (buf2size == buf1size) {
                            buf1size = this.dictFile.read(buf1);
                            buf2size = 0;
                        }
                    }

                    // The flag is stored with the word and also passed to
                    // SecureUtil.transformBytes.
                    byte gzip = headBytes[0];

                    count = 0;
                    while (count < 2 && buf1size != -1) {
                        while (buf2size < buf1size && count < 2) {
                            headBytes[count] = (byte) ((buf1[buf2size] ^ xorKeyBytes[pos % fillByteLen]) & 255);
                            ++count;
                            ++buf2size;
                            ++pos;
                        }

                        if (buf2size == buf1size) {
                            buf1size = this.dictFile.read(buf1);
                            buf2size = 0;
                        }
                    }

                    // Two-byte big-endian key length, e.g. 00 0C gives 12.
                    this.keyLen = Integer.parseInt(toHex(new byte[]{headBytes[0], headBytes[1]}), 16);

                    count = 0;
                    while (count < 3 && buf1size != -1) {
                        while (buf2size < buf1size && count < 3) {
                            headBytes[count] = (byte) ((buf1[buf2size] ^ xorKeyBytes[pos % fillByteLen]) & 255);
                            ++count;
                            ++buf2size;
                            ++pos;
                        }

                        if (buf2size == buf1size) {
                            buf1size = this.dictFile.read(buf1);
                            buf2size = 0;
                        }
                    }

                    // Three-byte big-endian data length, at most FFFFFF (16777215).
                    this.dataLen = Integer.parseInt(toHex(new byte[]{headBytes[0], headBytes[1], headBytes[2]}), 16);

                    count = 0;
                    while (count < 4 && buf1size != -1) {
                        while (buf2size < buf1size && count < 4) {
                            headBytes[count] = (byte) ((buf1[buf2size] ^ xorKeyBytes[pos % fillByteLen]) & 255);
                            ++count;
                            ++buf2size;
                            ++pos;
                        }

                        if (buf2size == buf1size) {
                            buf1size = this.dictFile.read(buf1);
                            buf2size = 0;
                        }
                    }

                    // Four-byte unsigned id kept as its decimal string; parsing as a Long keeps
                    // values above 7FFFFFFF positive.
                    String wid = "" + Long.parseLong(toHex(new byte[]{headBytes[0], headBytes[1], headBytes[2], headBytes[3]}), 16);

                    count = 0;
                    while (count < 4 && buf1size != -1) {
                        while (buf2size < buf1size && count < 4) {
                            headBytes[count] = (byte) ((buf1[buf2size] ^ xorKeyBytes[pos % fillByteLen]) & 255);
                            ++count;
                            ++buf2size;
                            ++pos;
                        }

                        if (buf2size == buf1size) {
                            buf1size = this.dictFile.read(buf1);
                            buf2size = 0;
                        }
                    }

                    // The data version is the four unmasked bytes decoded as UTF-8 text.
                    String dataver = new String(new byte[]{headBytes[0], headBytes[1], headBytes[2], headBytes[3]}, "UTF-8");

                    byte[] keyBytes = new byte[this.keyLen];
                    count = 0;
                    while (count < this.keyLen && buf1size != -1) {
                        while (buf2size < buf1size && count < this.keyLen) {
                            keyBytes[count] = (byte) ((buf1[buf2size] ^ xorKeyBytes[pos % fillByteLen]) & 255);
                            ++count;
                            ++buf2size;
                            ++pos;
                        }

                        if (buf2size == buf1size) {
                            buf1size = this.dictFile.read(buf1);
                            buf2size = 0;
                        }
                    }

                    // The key is keyLen bytes of UTF-8 text.
                    String wordKey = new String(keyBytes, "UTF-8");

                    byte[] dataBytes = new byte[this.dataLen];
                    count = 0;
                    while (count < this.dataLen && buf1size != -1) {
                        while (buf2size < buf1size && count < this.dataLen) {
                            dataBytes[count] = (byte) ((buf1[buf2size] ^ xorKeyBytes[pos % fillByteLen]) & 255);
                            ++count;
                            ++buf2size;
                            ++pos;
                        }

                        if (buf2size == buf1size) {
                            buf1size = this.dictFile.read(buf1);
                            buf2size = 0;
                        }
                    }

                    count = 0;
                    while (count < 4 && buf1size != -1) {
                        while (buf2size < buf1size && count < 4) {
                            zip[count] = (byte) ((buf1[buf2size] ^ xorKeyBytes[pos % fillByteLen]) & 255);
                            ++count;
                            ++buf2size;
                            ++pos;
                        }

                        if (buf2size == buf1size) {
                            buf1size = this.dictFile.read(buf1);
                            buf2size = 0;
                        }
                    }

                    // Every record must end with the DICT tag; any other value means parsing has
                    // lost its place, so the import returns -1 and the uncommitted batch is
                    // dropped.
                    String tagString = new String(zip, "UTF-8");

                    if (!tagString.equals("DICT")) {
                        return -1;
                    }

                    // Records with an empty key are not stored but still count toward progress.
                    if (!StringUtils.isEmpty(wordKey) && !StringUtils.isEmpty(wid)) {
                        // The stored payload is whatever SecureUtil.transformBytes returns for the
                        // unmasked data, the id and the flag.
                        byte[] byteData = SecureUtil.transformBytes(dataBytes, wid, gzip);

                        try {
                            // cachetime records the insert time in epoch milliseconds.
                            sqLiteDatabase.execSQL("insert into word(uwid,key,data,gzip,dataver,cachetime) VALUES(?,?,?,?,?,?);", new Object[]{wid, wordKey, byteData, Integer.valueOf(gzip), dataver, Long.valueOf(System.currentTimeMillis())});
                        } catch (Exception e) {
                            // 单条写入失败时跳过该词
                        }
                    }

                    ++activity.progressTotal;
                    // Every 1000 words the batch is committed and a fresh transaction begun, so a
                    // later failure loses at most the words since then; the 100 ms pause falls
                    // between transactions.
                    if (activity.progressTotal % 1000 == 0) {
                        sqLiteDatabase.setTransactionSuccessful();
                        sqLiteDatabase.endTransaction();
                        Thread.sleep(100);
                        sqLiteDatabase.beginTransaction();
                    }

                    // 刷新进度
                    Message message = new Message();
                    message.what = 1;
                    // Message 1 is posted after every record, including records that were not
                    // stored.
                    activity.handler.sendMessage(message);
                }
            }
        } catch (SQLiteDiskIOException e) {
            // Disk I/O errors get their own code, -2, so callers can tell them apart from other
            // failures.
            AppLog.logThrowable("OffLineCikuInstall", e);
            return -2;
        } catch (Exception e) {
            AppLog.logThrowable("OffLineCikuInstall", e);
            return -1;
        } finally {
            this.reset();
            if (activity != null) {
                // 安装结束
                final Message message = new Message();
                message.what = 2;
                activity.handler.sendMessage(message);
            }
            if (sqLiteDatabase != null) {
                if (sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
        }
    }

    /**
     * Closes the dictionary file and clears the per-record lengths and zipBytes; does nothing when
     * no file is open, and a close failure is only logged.
     */
    private void reset() {
        if (this.dictFile != null) {
            try {
                this.dictFile.close();
            } catch (IOException e) {
                AppLog.logThrowable("OffLineCikuInstall", e);
            }
            this.dictFile = null;
            this.keyLen = 0;
            this.dataLen = 0;
            this.zipBytes = null;
        }
    }

    /**
     * Opens the path read-only and runs the whole install on the calling thread, returning its
     * code; a missing file gives -1, and the checked exception comes from the RandomAccessFile
     * constructor.
     */
    public final int installFile(String dictFileStr) throws FileNotFoundException {
        File dictFileFile = new File(dictFileStr);
        if (dictFileFile.exists()) {
            this.dictFile = new RandomAccessFile(dictFileFile, "r");
            return this.checkAndInstall();
        } else {
            this.reset();
            return -1;
        }
    }
}
