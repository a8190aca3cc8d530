package cn.telleto.android.digitize.dictionary;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.dao.DatabaseHelper;
import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.parser.WordParser;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.SecureUtil;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * The dictionary engine. It holds the words of the dictionary file in the assets
 * (StringUtils.getDictFileName(), in the offline package format that OfflineDictInstaller reads)
 * and those that installed packages put in the word table. Each word has a key, a uwid and a JSON
 * text; "key\tuwid\tjson" is the line WordParser reads. A uwid with the flag bit set is a
 * Chinese-English word, any other an English-Chinese one: the boolean arguments below are true
 * for English-Chinese. Lookups load the data first when it is not loaded.
 */
public final class DictionaryManager {
    private static final String TAG = "DictionaryManager";
    /**
     * One cap shared by both directions in getSuggestions.
     */
    private static final int SUGGESTION_COUNT = 20;
    // Key stream of the dictionary file, as OfflineDictInstaller builds it.
    private static final int SEED_BASE = 23691;
    private static final int SEED_OFFSET = 16430;
    private static final int SEED_DENOM = 24729;
    /**
     * Length of the key stream. The stream repeats after this many bytes, so file byte 17 + 9041
     * uses the same key byte as byte 17.
     */
    private static final int FILL_BYTE_LEN = 9041;

    private static DictionaryManager instance = null;

    // Words by key, sorted ignoring case: [0] English-Chinese, [1] Chinese-English.
    private final TreeMap[] dicts = { new TreeMap(String.CASE_INSENSITIVE_ORDER),
            new TreeMap(String.CASE_INSENSITIVE_ORDER) };
    /**
     * Maps uwid to Word across both directions. A later word with the same uwid replaces the
     * earlier one.
     */
    private final Map words = new HashMap();
    /**
     * True only after a load that read at least one word.
     */
    private boolean loaded = false;

    private static final class Word {
        String key;
        String uwid;
        String text;
        boolean e2c;
        int level;
        // first letter of the key, or of the pinyin of a Chinese key
        String index;

        String line() {
            return key + "\t" + uwid + "\t" + text;
        }
    }

    private DictionaryManager() {
    }

    public static synchronized DictionaryManager getInstance() {
        if (instance == null) {
            instance = new DictionaryManager();
        }
        return instance;
    }

    /**
     * Does nothing before the first getInstance. clear takes the instance lock.
     */
    public static void releaseAll() {
        if (instance != null) {
            instance.clear();
        }
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    /**
     * Reads the dictionary file and then the word table, so a word installed from a package
     * replaces the file's word of the same key. Loaded only when some word was read.
     */
    public synchronized void load() {
        // Earlier words are dropped first. If the file read fails, the table words are still added
        // below.
        clear();
        try {
            InputStream in = DigitizeApplication.getInstance().getAssets()
                    .open(StringUtils.getDictFileName());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            readDictionary(out.toByteArray());
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            if (db != null) {
                cursor = db.rawQuery("select uwid,key,data from word", null);
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    addWord(cursor.getString(1), cursor.getString(0),
                            new String(cursor.getBlob(2), "UTF-8"));
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            DatabaseTool.closeCursor(cursor);
        }
        // When nothing was read, loaded stays false and every lookup runs load again.
        loaded = !words.isEmpty();
    }

    /**
     * Drops all words; the next lookup loads them again, with any package installed since.
     */
    public synchronized void clear() {
        dicts[0].clear();
        dicts[1].clear();
        words.clear();
        loaded = false;
    }

    /**
     * The file: header of 17 bytes (masked word count at 1, key stream seed at 5, checksum at 9),
     * then records masked with the key stream, each "gzip(1) keyLen(2) dataLen(3) uwid(4)
     * dataver(4) key data DICT", the data decoded by SecureUtil.transformBytes. Nothing is read
     * when the checksum does not fold to zero; a record without its tag ends the reading.
     */
    private void readDictionary(byte[] dict) throws Exception {
        // XOR of every byte from offset 9 on, the stored checksum included, folded into 8 columns
        // by (i − 9) % 8. Byte 17 lands in column 0 and byte 26 in column 1. The check runs on the
        // masked bytes, before unmasking.
        byte[] checkSum = new byte[8];
        for (int i = 9; i < dict.length; i++) {
            checkSum[(i - 9) % 8] ^= dict[i];
        }
        for (int i = 0; i < 8; i++) {
            if (checkSum[i] != 0) {
                return;
            }
        }
        // The seed comes from the unmasked header; only bytes from offset 17 on are masked.
        int seed = (int) readNumber(dict, 5, 4);
        byte[] keyStream = new byte[FILL_BYTE_LEN];
        for (int i = 0; i < FILL_BYTE_LEN; i++) {
            // seed & 0xffff keeps the product non-negative and inside int: 23691 × 65535 + 16430 =
            // 1,552,606,115 < 2^31. The modulus grows by one each step, 24729 for i = 0 and 24730
            // for i = 1. The key byte is the low 8 bits.
            seed = (SEED_BASE * (seed & 0xffff) + SEED_OFFSET) % (SEED_DENOM + i);
            keyStream[i] = (byte) seed;
        }
        for (int i = 17; i < dict.length; i++) {
            dict[i] ^= keyStream[(i - 17) % FILL_BYTE_LEN];
        }
        int pos = 17;
        while (pos < dict.length) {
            // The record at pos holds gzip at pos, keyLen at pos+1, dataLen at pos+3, uwid at
            // pos+6, dataver at pos+10 (not read) and the key at pos+14. For pos 17, keyLen 5 and
            // dataLen 100: the key is 31–35, the data 36–135, the tag 136–139, and the next pos is
            // 140.
            int keyLen = (int) readNumber(dict, pos + 1, 2);
            int tagPos = pos + 14 + keyLen + (int) readNumber(dict, pos + 3, 3);
            // A record running past the end throws here. load logs it and keeps the words read so
            // far.
            if (!"DICT".equals(new String(dict, tagPos, 4, "UTF-8"))) {
                return;
            }
            String uwid = String.valueOf(readNumber(dict, pos + 6, 4));
            byte[] data = SecureUtil.transformBytes(
                    Arrays.copyOfRange(dict, pos + 14 + keyLen, tagPos), uwid, dict[pos]);
            addWord(new String(dict, pos + 14, keyLen, "UTF-8"), uwid, new String(data, "UTF-8"));
            pos = tagPos + 4;
        }
    }

    /** Unsigned big-endian number of len bytes at offset. */
    private static long readNumber(byte[] bytes, int offset, int len) {
        long value = 0;
        for (int i = 0; i < len; i++) {
            // & 255 undoes sign extension, so byte 0xFF adds 255, not −1. The bytes 00 00 01 02
            // give 258.
            value = (value << 8) | (bytes[offset + i] & 255);
        }
        return value;
    }

    private void addWord(String key, String uwid, String text) {
        Word word = new Word();
        word.key = key;
        word.uwid = uwid;
        word.text = text;
        word.e2c = !StringUtils.hasFlagBit(uwid);
        word.level = ParserTool.getIntOrDefault(ParserTool.parseJsonObject(text), "level");
        String letters = key;
        if (!word.e2c) {
            // the pinyin is the "symbol" of the Chinese pronunciation
            letters = ParserTool.getJsonString(ParserTool.getJsonString(
                    ParserTool.getJsonString(text, "pron"), "cn"), "symbol");
        }
        // Tone marks are split off, so "ài" gives "a".
        word.index = Normalizer.normalize(letters, Normalizer.Form.NFD).substring(0, 1).toLowerCase();
        // A later word with the same key replaces the earlier one in its direction's map.
        dicts[word.e2c ? 0 : 1].put(key, word);
        words.put(uwid, word);
    }

    private void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private TreeMap dict(boolean e2c) {
        // Every lookup by direction loads first, so callers need not call load.
        ensureLoaded();
        return dicts[e2c ? 0 : 1];
    }

    /**
     * By key (ignoring case) in either direction, else by uwid.
     */
    private Word find(String word) {
        if (StringUtils.isEmpty(word)) {
            return null;
        }
        // English-Chinese is searched first, so a key present in both directions resolves to the
        // English-Chinese word.
        Word found = (Word) dict(true).get(word);
        if (found == null) {
            found = (Word) dict(false).get(word);
        }
        if (found == null) {
            found = (Word) words.get(word);
        }
        return found;
    }

    /**
     * The entry of a word, given by its key or its uwid; null when the dictionary has neither.
     */
    public synchronized DictionaryEntry getEntry(String word) {
        Word found = find(word);
        return found == null ? null : WordParser.parseWordEntry(found.line(), found.e2c);
    }

    /**
     * The dictionary's key for a key in another case or a uwid; other words stay as they are.
     */
    public synchronized String normalizeWord(String word) {
        Word found = find(word);
        return found == null ? word : found.key;
    }

    /**
     * Up to SUGGESTION_COUNT words whose key starts with prefix, ignoring case, in key order. Each
     * item holds the key to search, the headword, its meaning and the uwid.
     */
    public synchronized List getSuggestions(String prefix) {
        List items = new ArrayList();
        // A blank prefix gives an empty list.
        String start = prefix.trim();
        for (int i = 0; i < 2 && start.length() > 0; i++) {
            // tailMap starts at the first key not below the prefix, ignoring case. Keys sharing
            // the prefix follow in a row, so the first non-match ends this direction.
            Iterator iterator = dict(i == 0).tailMap(start).values().iterator();
            // English-Chinese fills first; Chinese-English only gets whatever places of the 20 are
            // left.
            while (items.size() < SUGGESTION_COUNT && iterator.hasNext()) {
                Word word = (Word) iterator.next();
                if (!word.key.regionMatches(true, 0, start, 0, start.length())) {
                    break;
                }
                DictionaryEntry entry = WordParser.parseWordEntry(word.line(), word.e2c);
                SuggestionItem item = new SuggestionItem();
                item.setKey(word.key);
                item.setWord(entry.getHeadword());
                item.setParaphrase(entry.getMeaning());
                item.setUwid(word.uwid);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * The word with this uwid as a MemoItem, null when there is none.
     */
    public synchronized MemoItem getItem(String uwid) {
        // Looks up by uwid only, unlike enrichItem, which also takes a key.
        ensureLoaded();
        Word found = (Word) words.get(uwid);
        return found == null ? null : WordParser.parseMemoEntry(found.line(), found.e2c);
    }

    /**
     * Fills item in place from the dictionary's word; an unknown word leaves it as it is.
     */
    public synchronized MemoItem enrichItem(MemoItem item, String word) {
        Word found = find(word);
        if (found != null) {
            WordParser.fillMemoEntry(item, found.line(), found.e2c);
        }
        return item;
    }

    /**
     * uwid to key of every word of one direction.
     */
    public synchronized Map loadWordMap(boolean e2c) {
        Map map = new HashMap();
        for (Iterator iterator = dict(e2c).values().iterator(); iterator.hasNext();) {
            Word word = (Word) iterator.next();
            map.put(word.uwid, word.key);
        }
        return map;
    }

    /**
     * The keys of one direction, ascending.
     */
    public synchronized List getKeys(boolean e2c) {
        return new ArrayList(dict(e2c).keySet());
    }

    /**
     * The levels the words of one direction have, ascending.
     */
    public synchronized List getLevels(boolean e2c) {
        TreeSet levels = new TreeSet();
        for (Iterator iterator = dict(e2c).values().iterator(); iterator.hasNext();) {
            levels.add(Integer.valueOf(((Word) iterator.next()).level));
        }
        return new ArrayList(levels);
    }

    /**
     * The index of one direction: the first letters of its keys, or of their pinyin, ascending.
     */
    public synchronized List getIndexList(boolean e2c) {
        TreeSet letters = new TreeSet();
        for (Iterator iterator = dict(e2c).values().iterator(); iterator.hasNext();) {
            letters.add(((Word) iterator.next()).index);
        }
        return new ArrayList(letters);
    }

    /**
     * The uwids for a key, or for an index letter of getIndexList when no word has that key, as
     * 4-byte big-endian numbers; null when there is none.
     */
    public synchronized byte[] getIndexBytes(String key, boolean e2c) {
        List found = new ArrayList();
        // An exact key wins: a one-letter key that is also a word returns only that word, not the
        // letter's list.
        Word word = (Word) dict(e2c).get(key);
        if (word != null) {
            found.add(word);
        } else {
            for (Iterator iterator = dict(e2c).values().iterator(); iterator.hasNext();) {
                word = (Word) iterator.next();
                // Compared case-sensitively; index is lower case, so an upper-case letter matches
                // nothing here.
                if (word.index.equals(key)) {
                    found.add(word);
                }
            }
        }
        return toIndexBytes(found);
    }

    /**
     * The uwids of the words of one level, as getIndexBytes(String, boolean) gives them.
     */
    public synchronized byte[] getIndexBytes(int level, boolean e2c) {
        List found = new ArrayList();
        for (Iterator iterator = dict(e2c).values().iterator(); iterator.hasNext();) {
            Word word = (Word) iterator.next();
            if (word.level == level) {
                found.add(word);
            }
        }
        return toIndexBytes(found);
    }

    private static byte[] toIndexBytes(List found) {
        // Returns null, not an empty array, when no word matched.
        if (found.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[found.size() * 4];
        for (int i = 0; i < found.size(); i++) {
            // Each uwid becomes 4 big-endian bytes, so 258 gives 00 00 01 02. Bits above 32 are
            // dropped.
            long uwid = Long.parseLong(((Word) found.get(i)).uwid);
            for (int b = 0; b < 4; b++) {
                bytes[i * 4 + b] = (byte) (uwid >> (24 - 8 * b));
            }
        }
        return bytes;
    }
}
