package cn.telleto.android.digitize.mapping;

/**
 * 数据库文件名与统计键的对应
 */
public final class DbNameMapper {

	/**
	 * A database file name gives its key without the ".db" suffix, e.g. "history.db" gives
	 * "history"; any other key comes back unchanged.
	 */
	public static String map(String name) {
		if (name != null && name.endsWith(".db")) {
			return name.substring(0, name.length() - 3);
		}
		return name;
	}
}
