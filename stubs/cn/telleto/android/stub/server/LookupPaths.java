package cn.telleto.android.stub.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the lookup paths of the app's servers: the word sounds of audio.lexicon.example,
 * "/" + sound code + ".mp3" as UrlFactory.audioUrl asks for them, one for each sound code ("scode"
 * of a pronunciation) of the words of the dictionary in the assets and of the offline package,
 * each a short tone computed from its word, as a WAV file. (The error reports of
 * UrlFactory.errorReportUrl go to feedback.php, which SettingPaths answers.)
 */
public final class LookupPaths {

    /** The dictionary of the assets, from the project's folder (the working folder of the JVM). */
    static final String DICT = "src/main/assets/mmy.dict";

    private static final Pattern SCODE = Pattern.compile("\"scode\"\\s*:\\s*\"([^\"]+)\"");

    /** Adds the sound paths to the server's. */
    static void register(Map<String, StubServer.Handler> paths) {
        try {
            addSounds(paths, Files.readAllBytes(Paths.get(DICT)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        addSounds(paths, PackagePaths.FILE);
    }

    /**
     * One sound path for each sound code of each word of a dictionary file, read as
     * DictionaryManager reads it: the records after the 17 bytes of the header are masked with the
     * key stream of the seed at byte 5, each "gzip(1) keyLen(2) dataLen(3) uwid(4) dataver(4) key
     * data DICT", the data masked with the MD5 of the uwid and the gzip byte.
     */
    static void addSounds(Map<String, StubServer.Handler> paths, byte[] file) {
        byte[] dict = file.clone();
        int seed = (int) number(dict, 5, 4);
        byte[] stream = new byte[9041];
        for (int i = 0; i < stream.length; i++) {
            seed = (23691 * (seed & 0xffff) + 16430) % (24729 + i);
            stream[i] = (byte) seed;
        }
        for (int i = 17; i < dict.length; i++) {
            dict[i] ^= stream[(i - 17) % stream.length];
        }
        for (int pos = 17; pos + 14 < dict.length;) {
            int keyLen = (int) number(dict, pos + 1, 2);
            int dataLen = (int) number(dict, pos + 3, 3);
            String uwid = String.valueOf(number(dict, pos + 6, 4));
            String word = new String(dict, pos + 14, keyLen, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(dict, pos + 14 + keyLen, pos + 14 + keyLen + dataLen);
            byte[] mask = md5(uwid);
            for (int i = 0; i < data.length; i++) {
                data[i] ^= mask[i % mask.length] ^ dict[pos];
            }
            Matcher code = SCODE.matcher(new String(data, StandardCharsets.UTF_8));
            while (code.find()) {
                paths.put("/" + code.group(1) + ".mp3", (exchange, p) -> tone(word));
            }
            pos += 14 + keyLen + dataLen + 4;
        }
    }

    /** Unsigned big-endian number of len bytes at offset. */
    private static long number(byte[] bytes, int offset, int len) {
        long value = 0;
        for (int i = 0; i < len; i++) {
            value = (value << 8) | (bytes[offset + i] & 255);
        }
        return value;
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(StubServer.utf8(text));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A quarter of a second of a sine tone, its pitch from the word: a 16-bit mono WAV at 8 kHz. */
    static byte[] tone(String word) {
        int rate = 8000;
        int samples = rate / 4;
        double hertz = 300 + Math.floorMod(word.hashCode(), 500);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put(StubServer.utf8("RIFF")).putInt(36 + samples * 2).put(StubServer.utf8("WAVEfmt "))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put(StubServer.utf8("data")).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / rate)));
        }
        return wav.array();
    }

    private LookupPaths() {
    }
}
