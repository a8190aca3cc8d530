package cn.telleto.android.digitize.util;

import java.util.HashMap;

/**
 * 进程内的字符串缓存，如每个词当天的查询次数
 */
public final class StringCache {
	private static StringCache instance = null;
	private static final HashMap<String, String> cache = new HashMap<String, String>();

	public static StringCache getInstance() {
		if (instance == null) {
			instance = new StringCache();
		}
		return instance;
	}

	public static synchronized String get(String key) {
		return cache.get(key);
	}

	public static synchronized void put(String key, String value) {
		cache.put(key, value);
	}
}
