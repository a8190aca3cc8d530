package cn.telleto.android.digitize.util;

/**
 * 记录请求所带的时间戳（sn），服务器在返回中原样带回，用于核对返回是否对应这次请求。Slot 1 is the
 * abacus (licence term) request, slot 2 the session check.
 */
public final class TimestampHolder {
	private static TimestampHolder instance = null;
	private final long[] timestamps = new long[3];

	public static synchronized TimestampHolder getInstance() {
		if (instance == null) {
			instance = new TimestampHolder();
		}
		return instance;
	}

	/** 记录并返回当前时间 */
	public synchronized long recordTimestamp(int slot) {
		timestamps[slot] = System.currentTimeMillis();
		return timestamps[slot];
	}

	/** 返回的sn是否为最近一次会话校验的时间戳 */
	public synchronized boolean matchesSecondTimestamp(long sn) {
		return sn == timestamps[2];
	}
}
