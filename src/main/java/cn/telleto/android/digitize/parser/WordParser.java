/*
 * Parses server replies for word lookups: a JSON status with a timestamp check, and tab-separated
 * lines of word, uwid and JSON that become DictionaryEntry or MemoItem objects. The three line
 * parsers split the line the same way. They swap the en and cn keys by direction, so for cn2en the
 * cn value becomes the headword or title. Exceptions are logged and never thrown to the caller.
 */
package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.dictionary.DictionaryEntry;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.ParserTool;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.util.TimestampHolder;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 单词解析器
 */
public final class WordParser {
	/**
	 * 解析 状态码
	 * 
	 * @param json
	 *            Json数据
	 * @return 0成功 2过期 其他情况1
	 */
	public static int parseStatus(final String json) {
		try {
			// The result starts at 1, and only status "0" or "2" changes it. For statuses 0, 3, 4
			// and 5 the sn timestamp must match TimestampHolder, otherwise the result is 1. So
			// status "0" with a mismatched sn gives 1, status "2" gives 2 with no check, and 3, 4
			// and 5 give 1 either way.
			int result = 1;
			if (StringUtils.isEmpty(json) == false) {
				// A reply whose top level is not a JSON object fails this cast, and the catch then
				// returns 1.
				JSONObject obj = (JSONObject) new JSONTokener(json).nextValue();
				String status = ParserTool.getStringOrEmpty(obj, "status");
				if ("0".equals(status)) { // 0成功
					result = 0;
				} else if ("2".equals(status)) { // 2过期
					result = 2;
				}
				if ("0".equals(status) || "3".equals(status) || "4".equals(status) || "5".equals(status)) {
					// Stays -1 when sn is missing or not a number, and -1 is still passed to the
					// timestamp match.
					long retSn = -1;
					if (obj.has("sn")) {
						try {
							retSn = Long.parseLong(ParserTool.getStringOrEmpty(obj, "sn")); // 返回的时间戳
							AppLog.logErrorText("WordParser", "retSn = " + retSn);
						} catch (NumberFormatException e) {
							AppLog.logThrowable("WordParser", e);
						}
					}
					if ((TimestampHolder.getInstance().matchesSecondTimestamp(retSn) == false)) {
						result = 1;
					}
				}
			}
			return result;
		} catch (Exception e) {
			AppLog.logThrowable("WordParser", e);
		}
		// Reached only after an exception.
		return 1;
	}

	/**
	 * 解析单词词条
	 * 
	 * @param line
	 *            单词词条
	 * @param isEn2Cn
	 *            true en2cn false cn2en
	 * @return DictionaryEntry
	 */
	public static DictionaryEntry parseWordEntry(final String line, final boolean isEn2Cn) {
		DictionaryEntry entry = null;
		try {
			// A line must have word, uwid and JSON separated by tabs; with fewer than two tabs
			// the entry stays null.
			int firstTab = line.indexOf('\t');
			int secondTab = line.indexOf('\t', firstTab + 1);

			if (firstTab != -1 && secondTab != -1) {
				entry = new DictionaryEntry();
				entry.setWord(line.substring(0, firstTab).trim()); // 输入词
				// Adjacent tabs mean an empty uwid field, so it is not set.
				if (secondTab - firstTab > 1) {
					entry.setUwid(line.substring(firstTab + 1, secondTab).trim());
				}
				// Everything after the second tab is the JSON, including any further tabs.
				JSONObject root = ParserTool.parseJsonObject(line.substring(secondTab + 1));
				if (root != null) {
					// Keys swap with direction: with isEn2Cn false, {"en":"apple","cn":"苹果"} gives
					// headword 苹果 and meaning apple.
					String en = ParserTool.getStringOrNull(root, isEn2Cn ? "en" : "cn");
					String cn = ParserTool.getStringOrNull(root, isEn2Cn ? "cn" : "en");
					String prev = ParserTool.getStringOrNull(root, "prev");
					String next = ParserTool.getStringOrNull(root, "next");
					int level = ParserTool.getIntOrDefault(root, "level");
					long ts = ParserTool.getLongOrDefault(root, "ts");
					String pron = ParserTool.getStringOrNull(root, "pron");
					entry.setHeadword(en);
					entry.setMeaning(cn);
					entry.setPrev(prev);

					entry.setNext(next);
					entry.setTimestamp(ts);
					entry.setPriority(level);

					// pron holds JSON as a string. For en2cn its us and uk values are JSON strings
					// again, each with a symbol and an scode. For cn2en only the scode of the cn
					// value is read.
					if (StringUtils.isEmpty(pron) == false) {
						JSONObject jsonobj = ParserTool.parseJsonObject(pron);
						if (isEn2Cn && jsonobj != null) {
							String us = ParserTool.getStringOrNull(jsonobj, "us");
							String uk = ParserTool.getStringOrNull(jsonobj, "uk");
							if (StringUtils.isEmpty(us) == false) {
								jsonobj = ParserTool.parseJsonObject(us);
								entry.setUsSymbol(ParserTool.getStringOrNull(jsonobj, "symbol"));
								entry.setUsSoundCode(ParserTool.getStringOrNull(jsonobj, "scode"));
							}
							if (StringUtils.isEmpty(uk) == false) {
								jsonobj = ParserTool.parseJsonObject(uk);
								entry.setUkSymbol(ParserTool.getStringOrNull(jsonobj, "symbol"));
								entry.setUkSoundCode(ParserTool.getStringOrNull(jsonobj, "scode"));
							}
						} else if (isEn2Cn == false && jsonobj != null) {
							String cnTag = ParserTool.getStringOrNull(jsonobj, "cn");
							if (StringUtils.isEmpty(cnTag) == false) {
								jsonobj = ParserTool.parseJsonObject(cnTag);
								entry.setCnSoundCode(ParserTool.getStringOrNull(jsonobj, "scode"));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AppLog.logThrowable("WordParser", e);
		}
		// Null when the line has fewer than two tabs, or when it fails before the entry is
		// created; a later exception returns a partly filled entry.
		return entry;
	}

	/**
	 * 填充记住我的单词条目
	 * 
	 * @param entry
	 *            MemoItem
	 * @param line
	 *            单词词条
	 * @param isen2cn
	 *            true en2cn false cn2en
	 * @return MemoItem
	 */
	public static MemoItem fillMemoEntry(final MemoItem entry, final String line, final boolean isen2cn) {
		// Fills the caller's item in place and returns that same object; a line with fewer than
		// two tabs leaves it unchanged.
		try {
			int firstTab = line.indexOf('\t');
			int secondTab = line.indexOf('\t', firstTab + 1);

			if (firstTab != -1 && secondTab != -1) {
				entry.setKey(line.substring(0, firstTab).trim()); // 输入词
				if (secondTab - firstTab > 1) {
					entry.setUwid(line.substring(firstTab + 1, secondTab).trim());
				}
				JSONObject root = ParserTool.parseJsonObject(line.substring(secondTab + 1));
				if (root != null) {
					String en = ParserTool.getStringOrNull(root, isen2cn ? "en" : "cn");
					String cn = ParserTool.getStringOrNull(root, isen2cn ? "cn" : "en");
					int level = ParserTool.getIntOrDefault(root, "level");
					entry.setTitle(en);
					entry.setDefinition(cn);
					entry.setLevel(level);
				}
			}
		} catch (Exception e) {
			AppLog.logThrowable("WordParser", e);
		}
		return entry;
	}

	/**
	 * 解析记住我的单词条目
	 * 
	 * @param line
	 *            记住我词条
	 * @param isen2cn
	 *            true en2cn false cn2en
	 * @return MemoItem
	 */
	public static MemoItem parseMemoEntry(final String line, final boolean isen2cn) {
		// Starts as null, so a line with fewer than two tabs returns null instead of an empty
		// item.
		MemoItem entry = null;
		try {
			int firstTab = line.indexOf('\t');
			int secondTab = line.indexOf('\t', firstTab + 1);

			if (firstTab != -1 && secondTab != -1) {
				entry = new MemoItem();
				entry.setKey(line.substring(0, firstTab).trim()); // 输入词
				if (secondTab - firstTab > 1) {
					entry.setUwid(line.substring(firstTab + 1, secondTab).trim());
				}
				JSONObject root = ParserTool.parseJsonObject(line.substring(secondTab + 1));
				if (root != null) {
					String en = ParserTool.getStringOrNull(root, isen2cn ? "en" : "cn");
					String cn = ParserTool.getStringOrNull(root, isen2cn ? "cn" : "en");
					int level = ParserTool.getIntOrDefault(root, "level");
					entry.setTitle(en);
					entry.setDefinition(cn);
					entry.setLevel(level);
				}
			}
		} catch (Exception e) {
			AppLog.logThrowable("WordParser", e);
		}
		return entry;
	}
}
