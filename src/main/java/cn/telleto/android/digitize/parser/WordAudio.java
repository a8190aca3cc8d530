package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.util.StringUtils;

import java.util.List;

/** 单词详细内容：缩写、全称与释义页 */
public final class WordAudio {
	/** 缩写 */
	private String abbreviation = null;
	/** 全称 */
	private String fullName = null;
	/** 释义页 */
	private List pages = null;

	public final String getAbbreviation() {
		return abbreviation;
	}

	public final String getFullName() {
		return fullName;
	}

	public final List getPages() {
		return pages;
	}

	/**
	 * 是否有数据
	 */
	public final boolean isValid() {
		// Any one of the three is enough.
		return StringUtils.isEmpty(abbreviation) == false || StringUtils.isEmpty(fullName) == false
				|| StringUtils.isEmpty(pages) == false;
	}
}
