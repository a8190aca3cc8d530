/*
 * Standard Base64 decoder: A–Z, a–z, 0–9, + and /, with = as padding. It uses lookup tables filled
 * once at class load. decode strips spaces, tabs, CR and LF, then turns each group of four
 * characters into three bytes and handles the last group separately for padding. An invalid
 * character, a length that is not a multiple of four, or padding that leaves nonzero leftover bits
 * returns null instead of throwing.
 */
package cn.telleto.android.pay2;

public final class Base64 {

    /**
     * Indexed by character code below 128; -1 marks a character outside the alphabet.
     */
    private static final byte[] decode_table = new byte[128];

    private static final char[] encode_table = new char[64];

    private static boolean isPadding(final char c) {
        return c == '=';
    }

    static {

        int i;
        int j;

        for (i = 0; i < 128; i++) {
            decode_table[i] = -1;
        }

        // Each character maps to its alphabet position: A is 0, Z is 25, a is 26, z is 51, and the
        // digits are 52 to 61.
        for (i = 'Z'; i >= 'A'; i--) {
            decode_table[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            decode_table[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            decode_table[i] = (byte) (i - '0' + 52);
        }

        decode_table['+'] = 62;
        decode_table['/'] = 63;

        for (i = 0; i <= 25; i++) {

            encode_table[i] = (char) ('A' + i);
        }

        for (i = 26, j = 0; i <= 51; i++, j++) {

            encode_table[i] = (char) ('a' + j);
        }

        for (i = 52, j = 0; i <= 61; i++, j++) {

            encode_table[i] = (char) ('0' + j);
        }
        encode_table[62] = '+';
        encode_table[63] = '/';

    }

    /**
     * The c < 128 test keeps the lookup inside the 128-entry table; = is not valid here because
     * its entry stays -1.
     */
    private static boolean isValidBase64Char(final char c) {
        return c < 128 && decode_table[c] != -1;
    }

    public static byte[] decode(final String s) {
        if (s == null) {
            return null;
        }

        char[] str = s.toCharArray();
        int base64Chars = 0;

        for (int i = 0, len = str.length; i < len; i++) {
            if ((str[i] == ' ') || (str[i] == '\r') || (str[i] == '\n')
                    || (str[i] == '\t')) {
                continue;
            } else {
                // Moves the non-whitespace characters to the front of the same array, so
                // base64Chars counts only the characters that matter.
                str[base64Chars++] = str[i];
            }
        }

        // For example, QUI= has 4 characters and passes, while QUI has 3 and returns null.
        if (base64Chars % 4 != 0) {

            return null;
        } else {

            int size = base64Chars / 4;
            if (0 == size) {
                byte[] nullByte = new byte[0];
                return nullByte;
            }

            int resultBytes = size * 3;
            byte[] result = new byte[resultBytes];

            char ch1, ch2, ch3, ch4;
            byte b1, b2, b3, b4;

            // i counts quads, j indexes str, k indexes result
            int i = 0, j = 0, k = 0;

            // Every group but the last is decoded here, where padding is not allowed; the last
            // group is handled below.
            for (i = 0; i < size - 1; i++) {
                ch1 = str[j++];
                if (!isValidBase64Char(ch1)) {
                    return null;
                }
                ch2 = str[j++];
                if (!isValidBase64Char(ch2)) {
                    return null;
                }
                ch3 = str[j++];
                if (!isValidBase64Char(ch3)) {
                    return null;
                }
                ch4 = str[j++];
                if (!isValidBase64Char(ch4)) {
                    return null;
                }
                b1 = decode_table[ch1];
                b2 = decode_table[ch2];
                b3 = decode_table[ch3];
                b4 = decode_table[ch4];
                // Packs four 6-bit values into three bytes. b3 >> 2 & 0xf groups as (b3 >> 2) &
                // 0xf, since shift binds tighter than &, so it keeps bits 2 to 5 of b3.
                b1 = (byte) ((b1 << 2) | (b2 >> 4));
                b2 = (byte) (((b2 & 0xf) << 4) | (b3 >> 2 & 0xf));
                b3 = (byte) ((b3 << 6) | b4);

                result[k++] = b1;
                result[k++] = b2;
                result[k++] = b3;
            }

            ch1 = str[j++];
            if (!isValidBase64Char(ch1)) {
                return null;
            }
            ch2 = str[j++];
            if (!isValidBase64Char(ch2)) {
                return null;
            } else {
                b1 = decode_table[ch1];
                b2 = decode_table[ch2];
                ch3 = str[j++];
                ch4 = str[j++];
                if (isValidBase64Char(ch3) && isValidBase64Char(ch4)) {
                    b3 = decode_table[ch3];
                    b4 = decode_table[ch4];
                    b1 = (byte) ((b1 << 2) | (b2 >> 4));
                    b2 = (byte) (((b2 & 0xf) << 4) | (b3 >> 2 & 0xf));
                    b3 = (byte) ((b3 << 6) | b4);
                    result[k++] = b1;
                    result[k++] = b2;
                    result[k++] = b3;

                } else if (isPadding(ch3) && isPadding(ch4)) {

                    // Two pad characters give one byte, so the low 4 bits of the second character
                    // must be zero. Example: QQ== gives 16 and 16; 16 & 0xf is 0, and the byte is
                    // 16<<2 | 16>>4 = 65.
                    if ((b2 & 0xf) != 0) {
                        return null;
                    }

                    byte[] tmp = new byte[k + 1];
                    System.arraycopy(result, 0, tmp, 0, k);
                    tmp[k] = (byte) ((b1 << 2) | (b2 >> 4)); /* clean reminder */

                    return tmp;
                } else if (!isPadding(ch3) && isPadding(ch4)) {

                    b3 = decode_table[ch3];
                    // One pad character gives two bytes and leaves the low 2 bits of the third
                    // character unused; those bits must be zero.
                    if ((b3 & 0x3) != 0) {

                        return null;
                    } else {
                        byte[] tmp = new byte[k + 2];

                        System.arraycopy(result, 0, tmp, 0, k);

                        tmp[k] = (byte) ((b1 << 2) | (b2 >> 4));

                        tmp[k + 1] = (byte) (((b2 & 0xf) << 4) | (b3 >> 2 & 0xf));
                        return tmp;
                    }
                } else {

                    return null;
                }

            }

            return result;
        }
    }
}
