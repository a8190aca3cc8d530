/*
 * Holds a search result as either one text or a list of items, and hasContent reports whether
 * either one is non-empty.
 */
package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.util.StringUtils;

import java.util.List;

/** 搜索结果数据 */
public final class SearchResultData {
	/** 单条数据 */
	private String text = null;
	/** 多条数据 */
	private List items = null;

	/**
	 * 获取text
	 * 
	 * @return text
	 */
	public final String getText() {
		return text;
	}

	/**
	 * 获取items
	 * 
	 * @return items
	 */
	public final List getItems() {
		return items;
	}
	
	/**
	 * 是否数据有数据
	 * @return
	 */
	public final boolean hasContent() {
		boolean isExists = false;
		// A blank text with a non-empty list still counts as content.
		if (StringUtils.isEmpty(text)==false || StringUtils.isEmpty(items)==false) {//其中一项有数据
			isExists = true;
		}
		return isExists;
	}

}
