/*
 * Packs each group of four bytes into one big-endian signed 32-bit value and returns the values as
 * decimal strings in input order. For example, FF FF FF FF gives -1 and 00 00 01 02 gives 258.
 * Leftover bytes that do not fill a group are dropped, and null input gives an empty list.
 */
package cn.telleto.android.digitize.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 将byte[]数组转换为数字列表 4个字节转换为1个数字
 * 
 * 
 */
public final class BytesToNumberList {

	public static List convert(byte[] bytes) {
		List numbers = new ArrayList();
		long number = -1;
		if (bytes != null) {
			for (int i = 0; i < bytes.length / 4; i++) {
				if (bytes != null && i < bytes.length / 4) {
					// 大端序的有符号32位整数
					number = (bytes[i << 2] << 24 & 0xFF000000)
							 + (bytes[(i << 2) + 1] << 16 & 0x00FF0000)
							 + (bytes[(i << 2) + 2] << 8 & 0x0000FF00)
							 + (bytes[(i << 2) + 3] & 0xFF);
				}
				numbers.add(String.valueOf(number));
			}
		}
		return numbers;
	}
}
