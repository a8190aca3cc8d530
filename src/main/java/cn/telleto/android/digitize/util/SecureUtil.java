package cn.telleto.android.digitize.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

/**
 * 请求签名与服务器数据解码
 *
 * The rules (the server stand-in encodes with their inverse). md5hex(x) is the MD5 of the UTF-8
 * bytes of x as 32 lowercase hex digits; a null argument of the sign methods enters the text as
 * "null", as Java string concatenation writes it and as it then shows in the URL.
 * - signSuffixed(s) = md5hex(s + "sign-salt")
 * - signPrefixed(s) = md5hex("sign-salt" + s)
 * - signPrefixedAlt(s) = md5hex("report-salt" + s)
 * - md5HexOrEmpty(s) = md5hex(s); md5HexOrEmptyAlt(s) = the same in uppercase hex; both "" for a
 *   null s.
 * - decryptBytesToString(b): each byte b[i] XOR K[i % 8], K the ASCII bytes of "wjs_sc32", gives a
 *   gzip stream; its content is the UTF-8 text returned. null when that fails.
 * - transformBytes(data, uwid, gzip): out[i] = data[i] XOR M[i % 16] XOR gzip, M the 16 raw bytes
 *   of the MD5 of the UTF-8 uwid. It is its own inverse.
 * - decryptText(board, brand, cpuAbi, androidId) = md5hex(board + "|" + brand + "|" + cpuAbi + "|"
 *   + androidId), the database key; null when any value is null.
 */
public final class SecureUtil {
	private static final String SIGN_SALT = "sign-salt";
	private static final String REPORT_SALT = "report-salt";
	private static final byte[] RESPONSE_KEY = { 'w', 'j', 's', '_', 's', 'c', '3', '2' };

	private static byte[] md5(String text) throws Exception {
		return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
	}

	private static String md5Hex(String text) {
		try {
			return StringUtils.toHexString(md5(text));
		} catch (Exception e) {
			AppLog.logThrowable("SecureUtil", e);
			return "";
		}
	}

	public static String signSuffixed(String text) {
		return md5Hex(text + SIGN_SALT);
	}

	public static String signPrefixed(String text) {
		return md5Hex(SIGN_SALT + text);
	}

	public static String signPrefixedAlt(String text) {
		return md5Hex(REPORT_SALT + text);
	}

	public static String md5HexOrEmpty(String text) {
		return text == null ? "" : md5Hex(text);
	}

	public static String md5HexOrEmptyAlt(String text) {
		return md5HexOrEmpty(text).toUpperCase();
	}

	/**
	 * 解码服务器返回的数据
	 */
	public static String decryptBytesToString(byte[] data) {
		try {
			byte[] plain = new byte[data.length];
			for (int i = 0; i < data.length; i++) {
				plain[i] = (byte) (data[i] ^ RESPONSE_KEY[i % RESPONSE_KEY.length]);
			}
			InputStream in = new GZIPInputStream(new ByteArrayInputStream(plain));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			AppLog.logThrowable("SecureUtil", e);
			return null;
		}
	}

	/**
	 * 按单词的uwid和压缩标志变换词条数据
	 */
	public static byte[] transformBytes(byte[] data, String uwid, byte gzip) {
		try {
			byte[] mask = md5(uwid);
			byte[] out = new byte[data.length];
			for (int i = 0; i < data.length; i++) {
				out[i] = (byte) (data[i] ^ mask[i % mask.length] ^ gzip);
			}
			return out;
		} catch (Exception e) {
			AppLog.logThrowable("SecureUtil", e);
			return null;
		}
	}

	/**
	 * 由设备信息得到数据库密钥
	 */
	public static String decryptText(String board, String brand, String cpuAbi, String androidId) {
		if (board == null || brand == null || cpuAbi == null || androidId == null) {
			return null;
		}
		return md5Hex(board + "|" + brand + "|" + cpuAbi + "|" + androidId);
	}
}
