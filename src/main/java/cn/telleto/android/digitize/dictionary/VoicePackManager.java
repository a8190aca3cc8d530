/*
 * Routes sound lookups to one of three VoicePack objects chosen by a one-letter code, u, b or z,
 * which the Javadoc lists as US, UK and Chinese. getPack creates each pack lazily on first use and
 * keeps it in a static field, so every method shares the same three packs; any other code logs an
 * error and yields null. All working methods are static, so they can be called without
 * getInstance.
 */
package cn.telleto.android.digitize.dictionary;

import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.StringUtils;

public class VoicePackManager {

	private static VoicePackManager instance = new VoicePackManager();
	private static VoicePack usPack;
	private static VoicePack ukPack;
	private static VoicePack zhPack;
	private static final String TAG = VoicePackManager.class
			.getSimpleName();
	private VoicePackManager(){}
	/**
	 * 获取实例
	 */
	public static VoicePackManager getInstance() {
		if (null == instance) {
			instance = new VoicePackManager();
		}
		return instance;
	}

	/**
	 * 查询音频
	 * 
	 * @param word
	 *            要查询的单词
	 * @param language
	 *            语言类型，
	 *            <ul>
	 *            <li>z 示中文
	 *            <li>u 示美音
	 *            <li>b 示英音
	 *            </ul>
	 * 
	 * @return 查询结果
	 */
	public static String lookup(String word, String language) {
		// Null unless word is non-empty, the code is one of the three, and that pack reports
		// itself available; the isAvailable call creates the pack if it did not exist yet.
		if (!StringUtils.isEmpty(word) && !StringUtils.isEmpty(language)
				&& ("u".equals(language) || "b".equals(language)
				|| "z".equals(language)) && isAvailable(language)) {
			return getPack(language).lookup(word);
		} 
		return null;
	}

	/**
	 * 查询音频包是否可用
	 */
	public static boolean isAvailable(String language) {
		VoicePack pack = getPack(language);
		if (null != pack) {
			return pack.isAvailable();
		}
		return false;
	}

	/**
	 * 获取音包路径
	 * 
	 * @param language
	 *            语言类型，
	 *            <ul>
	 *            <li>z 示中文
	 *            <li>u 示美音
	 *            <li>b 示英音
	 *            </ul>
	 */
	public static String getSoundPath(String language) {
		VoicePack pack = getPack(language);
		if (null != pack) {
			return pack.getSoundPath();
		}
		return null;
	}

	/**
	 * 释放所有语音包
	 */
	public static void releaseAll() {
		// Only packs already created are released; the fields are kept, so later calls get the
		// same objects back from getPack.
		if (null != zhPack) {
			zhPack.release();
		}
		if (null != usPack) {
			usPack.release();
		}
		if (null != ukPack) {
			ukPack.release();
		}

	}
	/**
	 * 转换包名为语种类型
	 * @param name	语音包名称
	 */
	public static String toLanguageCode(String name) {
		// Maps a pack name to its language code; any other name gives null.
		String language = null;
		if ("wjs_sc32-ce".equals(name)) {
			language = "z";
		} else if ("wjs_sc32-ec_us".equals(name)) {
			language = "u";
		} else if ("wjs_sc32-ec_uk".equals(name)) {
			language = "b";
		}
		return language;
	}

	private static VoicePack getPack(String language) {
		VoicePack pack = null;
		if ("u".equals(language)) {
			if (null == usPack) {
				usPack = new VoicePack(language);
			}
			pack = usPack;
		} else if ("b".equals(language)) {
			if (null == ukPack) {
				ukPack = new VoicePack(language);
			}
			pack = ukPack;
		} else if ("z".equals(language)) {
			if (null == zhPack) {
				zhPack = new VoicePack(language);
			}
			pack = zhPack;
		}
		if(null == pack){
			AppLog.logErrorText(TAG,"目前没有针对"+language+"语种的语音包！！！");
		}
		return pack;
	}
}
