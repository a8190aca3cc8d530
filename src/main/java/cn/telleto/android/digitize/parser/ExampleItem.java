package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.util.StringUtils;

/** 例句 */
public final class ExampleItem {
	/** 例句 */
	private String sentence = null;
	/** 例句翻译 */
	private String translation = null;

	public final String getSentence() {
		return sentence;
	}

	public final String getTranslation() {
		return translation;
	}

	/**
	 * 是否有数据
	 */
	public final boolean isValid() {
		return StringUtils.isEmpty(sentence) == false || StringUtils.isEmpty(translation) == false;
	}
}
