/*
 * Checks strings against fixed regular expressions. Each method returns false when the match fails
 * or throws, which covers a null string.
 */
package cn.telleto.android.digitize.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具
 * 
 */
public final class ValidateUtil {

	/**
	 * 正则表达式 验证电话
	 * 
	 * @param str
	 *            字符串
	 * @return boolean
	 */
	public static boolean isPhoneNumber(String str) {
		boolean b = false;
		try {
			// With matches the whole string must fit one alternative: 11 digits starting with 13,
			// with 15 not followed by 4, with 18 followed by 0, 2 or 5 to 9, or with 147. For
			// example, 13812345678 passes.
			String check = "^13[0-9]{9}|15[012356789][0-9]{8}|18[0256789][0-9]{8}|147[0-9]{8}$";

			Pattern pattern = Pattern.compile(check);

			Matcher matcher = pattern.matcher(str);

			b = matcher.matches();
		} catch (Exception e) {
			AppLog.logThrowable("ValidateUtil", e);
		}

		return b;
	}

	/**
	 * 正则表达式 验证数字
	 * 
	 * @param str
	 *            字符串
	 * @return boolean
	 */
	public static boolean isDigits(String str) {
		boolean b = false;
		try {
			// The star lets an empty string pass as digits.
			String check = "^[0-9]*$";

			Pattern pattern = Pattern.compile(check);

			Matcher matcher = pattern.matcher(str);

			b = matcher.matches();
		} catch (Exception e) {
			AppLog.logThrowable("ValidateUtil", e);
		}

		return b;
	}

	/**
	 * 正则表达式 验证数字和字母组合
	 * 
	 * @param str
	 *            字符串
	 * @return boolean
	 */
	public static boolean isAlphanumeric(String str) {
		boolean b = false;
		try {
			// Only ASCII letters and digits count, and the empty string also passes.
			String check = "^[0-9a-zA-Z]*$";

			Pattern pattern = Pattern.compile(check);

			Matcher matcher = pattern.matcher(str);

			b = matcher.matches();
		} catch (Exception e) {
			AppLog.logThrowable("ValidateUtil", e);
		}

		return b;
	}

	/**
	 * 正则表达式 验证邮箱
	 * 
	 * @param str
	 *            字符串
	 * @return boolean
	 */
	public static boolean isEmail(String str) {
		boolean b = false;
		try {
			String check = "^([^@\\s]+)@((?:[-a-z0-9]+\\.)+[a-z]{2,})$";

			Pattern pattern = Pattern.compile(check);

			Matcher matcher = pattern.matcher(str);

			b = matcher.matches();
		} catch (Exception e) {
			AppLog.logThrowable("ValidateUtil", e);
		}

		return b;
	}
}
