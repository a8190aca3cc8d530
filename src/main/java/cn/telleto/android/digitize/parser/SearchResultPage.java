/*
 * Holds the query, its SearchResultData and the related entries of one search page, and hasData
 * tells whether any of them is present.
 */
package cn.telleto.android.digitize.parser;

import cn.telleto.android.digitize.util.StringUtils;

import java.util.List;

/** 搜索页面 */
public final class SearchResultPage {
	/** 搜索内容 */
	private String query = null;
	/** 搜索结果 */
	private SearchResultData result = null;
	/** 相关词条 */
	private List items = null;

	/**
	 * 获取搜索内容
	 * 
	 * @return 搜索内容
	 */
	public final String getQuery() {
		return query;
	}

	/**
	 * 获取搜索结果
	 * 
	 * @return 搜索结果
	 */
	public final SearchResultData getResult() {
		return result;
	}

	/**
	 * 获取相关词条
	 * 
	 * @return 相关词条
	 */
	public final List getItems() {
		return items;
	}
	
	/**
	 * 是否有数据
	 * @return
	 */
	public final boolean hasData() {
		boolean isExist = false;
		// A non-null result counts even when its own hasContent is false, so a page with only an
		// empty result still reports data.
		if (StringUtils.isEmpty(query)==false || result!=null || StringUtils.isEmpty(items)==false) {
			isExist = true;
		}
		return isExist;
	}
	
}
