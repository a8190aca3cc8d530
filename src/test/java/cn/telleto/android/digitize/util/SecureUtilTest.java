/*
 * Checks SecureUtil's request signing, response decoding, word-data masking and database key. Each
 * expected value is computed here from the JDK's MD5 and GZIP.
 */
package cn.telleto.android.digitize.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules are written out again here, as the server stand-in writes their inverse. */
@RunWith(RobolectricTestRunner.class)
public class SecureUtilTest {

    private static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : md5(text)) {
            // Each byte becomes two lowercase hex digits, 16 bytes giving 32 characters, the form
            // the signatures are compared in.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void signaturesAddTheSaltOnTheirSide() throws Exception {
        // The two salts differ and sit on fixed sides: one follows the text, and the other
        // precedes it.
        assertEquals(md5Hex("user@mail.example" + "sign-salt"), SecureUtil.signSuffixed("user@mail.example"));
        assertEquals(md5Hex("sign-salt" + "apple1wjs_sc32"), SecureUtil.signPrefixed("apple1wjs_sc32"));
        assertEquals(md5Hex("report-salt" + "feedback"), SecureUtil.signPrefixedAlt("feedback"));
        // a missing auth is signed as it shows in the url
        assertEquals(md5Hex("null" + "sign-salt"), SecureUtil.signSuffixed(null));
    }

    @Test
    public void responsesAreGzipThenXorWithTheProductKey() throws Exception {
        // The Chinese text checks that UTF-8 survives decoding.
        String text = "{\"sn\":\"17\",\"status\":\"0\",\"msg\":\"词典\"}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(text.getBytes(StandardCharsets.UTF_8));
        gzip.close();
        byte[] body = zipped.toByteArray();
        byte[] key = "wjs_sc32".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < body.length; i++) {
            // The key repeats every 8 bytes, so byte 9 is XORed with key[1].
            body[i] ^= key[i % key.length];
        }
        assertEquals(text, SecureUtil.decryptBytesToString(body));
        // Bytes that do not unmask to gzip give null instead of an exception.
        assertNull(SecureUtil.decryptBytesToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void wordDataIsMaskedWithTheMd5OfItsUwidAndTheGzipFlag() throws Exception {
        byte[] entry = "apple\tˈæpl\t{\"cn\":\"苹果\"}".getBytes(StandardCharsets.UTF_8);
        byte[] mask = md5("123456");
        byte[] expected = new byte[entry.length];
        for (int i = 0; i < entry.length; i++) {
            // Each byte is XORed with the MD5 of the uwid text, cycling every 16 bytes, and with
            // the gzip flag 1.
            expected[i] = (byte) (entry[i] ^ mask[i % 16] ^ 1);
        }
        assertArrayEquals(expected, SecureUtil.transformBytes(entry, "123456", (byte) 1));
        // Applying the transform twice restores the entry, because XOR with the same mask undoes
        // itself.
        assertArrayEquals(entry, SecureUtil.transformBytes(expected, "123456", (byte) 1));
    }

    @Test
    public void databaseKeyComesFromTheFourDeviceValues() throws Exception {
        // The key is the MD5 hex of the four values joined by |, and the fourth value may itself
        // contain |.
        assertEquals(md5Hex("board|brand|x86|id|1.5|ab"), SecureUtil.decryptText("board", "brand", "x86", "id|1.5|ab"));
        // A null among the values gives null instead of a key.
        assertNull(SecureUtil.decryptText("board", null, "x86", "id"));
    }
}
