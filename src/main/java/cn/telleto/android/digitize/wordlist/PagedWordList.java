/*
 * Serves a user's plan words by index from a key list, fetching each word from the dictionary on
 * first access and caching it. Each entry can be marked or unmarked in the plan's table. load
 * fetches the plan, the key list for pageSize and the set of already marked keys; release drops
 * keys, cache and marks. Every index accessor checks against size, which is 0 until load.
 */
package cn.telleto.android.digitize.wordlist;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分页单词列表
 */
public final class PagedWordList {

    private String userName = null;
    /**
     * Only used as the second argument to getPlanUwidsByLevel in load and returned by getPageSize.
     */
    private int pageSize = 1;   

    private List keys = null;
    // 单词缓存
    private Map cache = null;
    private Set markedKeys = null;
    private MemoCategory store = null;
    
    /**
     * 创建分页列表
     * @param pageSize 页面大小
     */
    public PagedWordList(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 获得索引所在的单词
     * @param index 单词索引
     * @return MemoItem
     */
    public MemoItem getWord(int index) {
        MemoItem obj = null;
        if (index >= 0 && index < size()) {
            String key = (String) keys.get(index);
            // containsKey is checked rather than get, so a null result from the dictionary is
            // cached and not fetched again.
            if (cache.containsKey(key)) {
                obj = (MemoItem) cache.get(key);
            } else {
                obj = DictionaryManager.getInstance().getItem(key);
            }
            // The put also runs on a cache hit, rewriting the same entry.
            cache.put(key, obj);
        }
        return obj;
    }

    /**
     * 初始化列表
     */
    public void load() {

        // 取得默认方案
        store = WordListBuilder.getOrCreatePlan(userName);
        // 获取单词键列表
        keys = MemoDao.getPlanUwidsByLevel(userName, pageSize);
        // 清理原来的单词缓存
        cache = new HashMap();
        // 重新取标记过的词列表
        markedKeys = MemoDao.getDefaultCategoryUwids(userName);
    }

    /**
     * 设置用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 释放列表
     */
    public void release() {
        
        if (keys != null) {
            this.keys.clear();
            this.keys = null;
        }
        
        if (this.cache != null) {
            this.cache.clear();
            this.cache = null;
        }
        
        if (this.markedKeys != null) {
            this.markedKeys.clear();
            this.markedKeys = null;
        }
    }

    /**
     * 是否已标记
     * @param index 索引
     * @return 真或假
     */
    public boolean isMarked(int index) {
        if (index < 0 || index >= size())
            return false;
        // An empty or missing mark set means nothing is marked.
        if (markedKeys == null || markedKeys.size() == 0)
            return false;
        return markedKeys.contains(keys.get(index));
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 标记(去掉)一条
     * @param index 索引
     */
    public void toggleMark(int index) {
        
        if (index < 0 || index >= size()) return;
        
        String uwid = (String) keys.get(index);
        
        // The local mark set changes only when the DAO call reports success, keeping it in step
        // with the plan table; store and markedKeys both come from load.
        if (this.markedKeys.contains(uwid)) {
            // 已标记, 取消
            if (MemoDao.removeMemo(uwid, store.getTableName(), this.userName)) {
                markedKeys.remove(uwid);
            }
        } else {
            // 未标记
            if (MemoDao.addUwidToTable(uwid, store.getTableName(), this.userName)) {
                markedKeys.add(uwid);
            }
        }
    }

    /**
     * 获得大小
     * @return 列表大小
     */
    public int size() {
        return keys != null ? keys.size() : 0;
    }
}
