/*
 * Pages through the word ids stored under one dictionary key and fetches MemoItem objects from
 * DictionaryManager on demand. load replaces the id list and empties the cache; getWord turns a
 * position into a uwid and keeps each fetched item in a uwid-keyed map, so an item is fetched once
 * per load. load must succeed before getWord is called, while getCount reports 0 until then.
 */
package cn.telleto.android.digitize.wordlist;

import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.BytesToNumberList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于加载和缓存单词对象
 */
public class WordPager {

    private String key = null;
    private Map cache = null;
    private List ids = null;

    private static final String logTag = WordPager.class.getSimpleName();

    /**
     * 加载单詞列表
     * 
     * @param key
     *            词条
     */
    public final void load(String key, boolean last_year) {
        byte[] buffer = DictionaryManager.getInstance().getIndexBytes(key,
                last_year);
        // When the key has no index bytes, the previous ids and cache stay as they were.
        if (buffer != null) {
            ids = BytesToNumberList.convert(buffer);
            if (cache == null) {
                cache = new HashMap();
            }
            cache.clear();
        }
    }

    /**
     * 获取单词
     * 
     * @param index
     *            单词在列表中的位置
     * @return 返回单词
     */
    public final MemoItem getWord(int index) {
        MemoItem item = null;

        // An index outside 0 to getCount() - 1 gives null.
        if (index >= 0 && index < ids.size()) {
            String uwid = (String) ids.get(index);// 获取他的id

            if (cache == null || cache.get(uwid) == null) {// 是否已加载到程序里
                item = DictionaryManager.getInstance().getItem(
                        String.valueOf(uwid));
                cache.put(uwid, item);
            } else {// 如果该id之前加载过一次了，则获取它并重新缓存一次
                item = (MemoItem) cache.get(uwid);
                if (item == null) {
                    item = DictionaryManager.getInstance().getItem(
                            String.valueOf(uwid));
                    cache.put(uwid, item);
                }
            }
        }

        return item;
    }

    public final int getCount() {
        return (ids == null) ? 0 : ids.size();
    }
}
