/*
 * Serves one user's word list by index, from one of four sources or, in review mode, from the
 * words the user has memorized. load fetches lookup maps, the plan, familiarity levels, the
 * memorized words, the history list and the tag word list, then picks the first non-empty source.
 * rebuildVisible sorts the chosen data into visibleList whenever source, sort or review mode
 * changes. Search mode switches size and getItem to searchResults, filled by prefix from the same
 * source. Memorize and unmemorize calls write to the plan's table through MemoDao and update the
 * memorized list only on success.
 */
package cn.telleto.android.digitize.wordlist;

import cn.telleto.android.digitize.dao.HistoryDao;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 我的单词列表（历史/生词本/背单词）
 */
public final class WordList {

    private String userName = null;
    private boolean reviewMode = false;
    private SortOrder sortOrder = null;
    private ListSource source = null;
    private boolean searchMode = false;

    /**
     * Familiarity levels keyed by uwid, passed to every sort and returned live by getStatusMap.
     */
    private Map statusMap = null;
    private MemoCategory store = null;
    /**
     * Items in the plan table; findRecord scans it by uwid, and the memorize methods append to it
     * only after a successful DAO write.
     */
    private List memorized = null;     // 已背的
    private List visibleList = null;        // 显示的
    private List historyList = null;  // 查询历史的
    private List scbList = null;    // 通过生词本查询的
    /**
     * The four lookup maps survive clear and are dropped only by release, so load fetches them
     * again only after release.
     */
    private Map scEcMap = null;
    private Map scCeMap = null;
    private Map yesMap = null; 
    private Map noMap = null;
    private List searchResults = null;

    /**
     * 创建列表
     * @param userName 用户名
     */
    public WordList(String userName) {
        this.userName = userName;
        this.reviewMode = false;
        this.sortOrder = SortOrder.SORT_BY_KEY;
        this.source = ListSource.HISTORY;
        this.searchMode = false;
        // The rebuild here runs while every list is still null; real content appears after load.
        applyState(this.reviewMode, this.source, this.sortOrder);
    }

    /**
     * 应用状态
     * @param reviewMode 是否背词模式
     * @param source 列表源
     * @param sortOrder 排序
     */
    private void applyState(boolean reviewMode, ListSource source, SortOrder sortOrder) {
        // Fields are set before the rebuild because rebuildVisible reads them.
        this.reviewMode = reviewMode;
        this.source = source;
        this.sortOrder = sortOrder;
        rebuildVisible();
    }

    /**
     * 查找记忆中的
     * @param word
     * @return MemoItem
     */
    private MemoItem findRecord(String word) {
        // Matches on uwid with equals; memorized is null before load, so this needs load first.
        for (Iterator it = memorized.iterator(); it.hasNext();) {
            MemoItem i = (MemoItem) it.next();
            if (i.getUwid().equals(word)) {
                return i;
            }
        }

        return null;
    }

    /**
     * 重新生成显示
     */
    private void rebuildVisible() {
        // Review mode ignores source and shows the memorized words; otherwise source chooses the
        // data.
        if (!this.reviewMode) {

            if (this.visibleList != null) this.visibleList.clear();
            
            switch (source) {
                case HISTORY: // 日志
                    this.visibleList = WordListBuilder.sortWordList(statusMap, sortOrder, historyList, false);
                    break;
                case SCB: // 生词本
                    this.visibleList = WordListBuilder.sortWordList(statusMap, sortOrder, scbList, false);
                    break;
                case SC_EC: // 英中
                    // The two dictionary sources come from loadSortedWords on each rebuild, not
                    // from scEcMap or scCeMap.
                    this.visibleList = WordListBuilder.loadSortedWords(statusMap, sortOrder, true);
                    break;
                case SC_CE: // 中英
                    this.visibleList = WordListBuilder.loadSortedWords(statusMap, sortOrder, false);
                    break;
            }
            
        } else {
            rebuildFromMemorized();
        }
    }

    /**
     * 重新根据背的生成数据
     */
    private void rebuildFromMemorized() {

        if (this.visibleList != null) this.visibleList.clear();
        this.visibleList = WordListBuilder.sortWordList(statusMap, sortOrder, memorized, false);
    }

    /**
     * 获取索引所在的MemoItem
     * @param index
     * @return MemoItem
     */
    public MemoItem getItem(int index) {
        int size = size();
        if (index < 0 || index >= size)
            return null;
        MemoItem obj = null;
        if (searchMode) {
            // 从查询结果返回
            if (searchResults != null)
                obj = (MemoItem) searchResults.get(index);
        } else {
            if (this.visibleList != null)
                obj = (MemoItem) this.visibleList.get(index);
        }
        // Definition-less items that are not group headers are completed through enrichItem, whose
        // result is returned.
        if (obj != null && !obj.isGroup() && StringUtils.isEmpty(obj.getDefinition())) {
            obj = DictionaryManager.getInstance().enrichItem(obj, obj.getUwid());
        }
        return obj;
    }

    /**
     * 初始化数据
     */
    public void load() {

        // Maps are fetched only when one is missing, as on the first load or after release.
        if (this.scEcMap == null || this.scCeMap == null  ||
            this.yesMap == null || this.noMap == null) {
            
            // 单词数据
            this.scEcMap = DictionaryManager.getInstance().loadWordMap(true);
            this.scCeMap = DictionaryManager.getInstance().loadWordMap(false);
            // 可背数据 
            this.yesMap = WordListBuilder.loadIndexSets(true);
            this.noMap = WordListBuilder.loadIndexSets(false);
        }

        // 取得方案
        this.store = WordListBuilder.getOrCreatePlan(this.userName);
        // 已背
        this.statusMap = MemoDao.getFamiliarLevels(this.userName);
        // The memorized list comes from getWordsWithMarks with the last argument false, where
        // FilteredWordList passes true.
        this.memorized = WordListBuilder.getWordsWithMarks(this.userName, this.scEcMap, this.scCeMap, this.yesMap, this.noMap, this.statusMap, false);

        // 日志
        List hist = null;        
        // Each pending history uwid becomes an item through the dictionary; with no pending ids
        // historyList stays null.
        Set wd = HistoryDao.getPendingUwids();
        if (wd != null && wd.size() > 0) {
            hist = new ArrayList();
            for (Iterator it = wd.iterator(); it.hasNext();) {
                String uwid = (String) it.next();
                hist.add(DictionaryManager.getInstance().getItem(uwid));
            }
        }
        this.historyList = hist;

        // 生词本
        this.scbList = WordListBuilder.loadWordsForTag(this.userName);

        // 设置当前的列表源
        if (!StringUtils.isEmpty(historyList)) {
            // Sources are tried as history, tag list, then SC_EC: with empty history and three
            // tagged words the list opens on SCB. A source set before load is overwritten.
            this.source = ListSource.HISTORY;
        } else if (!StringUtils.isEmpty(scbList)) {
            this.source = ListSource.SCB;
        } else {
            this.source = ListSource.SC_EC;
        }

        // 初始化显示列表
        rebuildVisible();
    }

    /**
     * 查询
     * @param word 单词
     */
    public void search(String word) {
        
        if (searchResults == null)
            searchResults = new ArrayList();
        
        searchResults.clear();
        
        if (StringUtils.isEmpty(word)) return;
        
        if (!searchMode) return;
        
        // Review mode filters the memorized words; otherwise HISTORY and SCB filter their lists
        // while SC_EC and SC_CE look up prefixes in the lookup maps.
        if (!reviewMode) {
            if (source == ListSource.HISTORY) {
                this.searchResults = WordListBuilder.filterByPrefix(this.historyList, word);
            } else if (source == ListSource.SCB) {
                this.searchResults = WordListBuilder.filterByPrefix(this.scbList, word);
            } else if (source == ListSource.SC_EC) {
                this.searchResults = WordListBuilder.findByPrefix(this.scEcMap, word);
            } else if (source == ListSource.SC_CE) {
                this.searchResults = WordListBuilder.findByPrefix(this.scCeMap, word);
            } 
        } else {
            // 背单词
            this.searchResults = WordListBuilder.filterByPrefix(this.memorized, word);
        }
        // Results from every path are re-sorted by word text, so the display sort never applies to
        // search results.
        if (this.searchResults != null) {
            Collections.sort(searchResults, new WordTextComparator(false));
        }
        
    }

    /**
     * 设置为查询模式
     * @param searchMode
     */
    public void setSearchMode(boolean searchMode) {
        
        this.searchMode = searchMode;
        
        // Leaving search mode empties the old results, so no stale matches remain.
        if (!this.searchMode) {
            if (this.searchResults != null) {
                this.searchResults.clear();
            }
        }
        
    }

    /**
     * 设置排序方式
     * @param sortOrder 排序方式
     */
    public void setSortOrder(SortOrder sortOrder) {
        applyState(this.reviewMode, this.source, sortOrder);
    }

    /**
     * 设置列表源
     * @param source HISTORY, SCB, SC_EC, SC_CE
     */
    public void setSource(ListSource source) {
        // Rebuilds the display but not searchResults; in review mode the new source shows only
        // after leaving that mode.
        applyState(this.reviewMode, source, this.sortOrder);
    }

    /**
     * 释放列表
     */
    public void release() {
        // After clear, the history list and lookup maps, which clear keeps, are dropped too.
        this.clear();

        if (this.historyList != null) {
            this.historyList.clear();
            this.historyList = null;
        }
        
        if (this.scEcMap != null) {
            this.scEcMap.clear();
            this.scEcMap = null;
        }
        
        if (this.scCeMap != null) {
            this.scCeMap.clear();
            this.scCeMap = null;
        }
        
        if (this.yesMap != null) {
            this.yesMap.clear();
            this.yesMap = null;
        }
        
        if (this.noMap != null) {
            this.noMap.clear();
            this.noMap = null;
        }
    }

    /**
     * 设置当前的用户名
     * @param userName 用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 加入已背列表
     * @param obj MemoItem
     */
    public void addToMemorized(MemoItem obj) {
        
        // Null items and group headers are ignored.
        if (obj == null) return;
        if (obj.isGroup()) return;
        
        // 查找是否已背
        MemoItem wr = findRecord(obj.getUwid());

        // A new word is appended locally only if the table insert succeeds; a known word is
        // written again without changing the list.
        if (wr == null) {
            // 没背过
            if (MemoDao.addUwidToTable(obj.getUwid(), store.getTableName(), this.userName)) {
                memorized.add(obj);
            }
        } else {
            // 已经背过了
            MemoDao.addUwidToTable(wr.getUwid(), store.getTableName(), this.userName);
        }
    }

    /**
     * 判断当前是否已背
     * @param obj MemoItem
     * @return true或false
     */
    public boolean isMemorized(MemoItem obj) {
        // Group headers never count as memorized; obj must be non-null.
        if (obj.isGroup()) return false;
        return (findRecord(obj.getUwid()) != null);
    }

    /**
     * 清除列表(保留单词本)
     */
    public void clear() {
        // With store dropped, the memorize, unmemorize and clear methods need another load before
        // use.
        store = null;

        if (this.memorized != null) {
            this.memorized.clear();
            this.memorized = null;
        }
        
        if (this.visibleList != null) {
            this.visibleList.clear();
            this.visibleList = null;
        }

        if (this.statusMap != null) {
            this.statusMap.clear();
            this.statusMap = null;
        }
        
        if (this.scbList != null) {
            scbList.clear();
            scbList = null;
        }
        
        if (this.searchResults != null) {
            this.searchResults.clear();
            this.searchResults = null;
        }
        
    }

    /**
     * 从记忆里取消掉
     * @param index 单词在当前页的索引
     */
    public void unmemorizeAt(int index) {
        // The index goes through getItem, so in search mode it refers to the search results; only
        // the upper bound is checked here.
        if (index < this.size()) {

            MemoItem obj = this.getItem(index);
            // The local record goes only after the DAO removal succeeds; visibleList is not
            // rebuilt until refreshReview or another state change.
            if (MemoDao.removeMemo(obj.getUwid(), this.store.getTableName(), this.userName)) {
                // 取消成功
                MemoItem wr = this.findRecord(obj.getUwid());
                if (wr != null)
                    this.memorized.remove(wr);
            }
        }
    }

    /**
     * 切换背单词模式
     */
    public void toggleReviewMode() {
        reviewMode = !reviewMode;
        // Flipping the mode rebuilds from memorized or from the current source.
        applyState(reviewMode, source, sortOrder);
    }

    /**
     * 当前列表长度
     * @return 长度
     */
    public int size() {
        if (searchMode) {
            if (searchResults != null) {
                return searchResults.size();
            } else {
                return 0;
            }
        } else {
            return (this.visibleList != null) ? this.visibleList.size() : 0;
        }
    }

    /**
     * Getter of 状态表
     * @return statusMap
     */
    public Map getStatusMap() {
        return statusMap;
    }

    /**
     * 记住前30项
     */
    public void memorizeFirstThirty() {
        
        if (this.visibleList == null) return;
        
        // 前30项
        List objs = new ArrayList();
        // j counts only collected items, so skipped words do not use up the 30: with 5 memorized
        // among the first 35 of 50 items, the scan stops after index 34 with 30 collected.
        for (int i = 0, j = 0; i < this.visibleList.size(); i++) {
            MemoItem w = (MemoItem) this.visibleList.get(i);
            if (w != null && !w.isGroup() && !isMemorized(w)) {
                objs.add(w);
                j ++;
            }
            if (j == 30) break;
        }
        
        // All picks go to the table in one DAO call and are added locally only when it succeeds.
        if (MemoDao.addMemosToTable(objs, this.store.getTableName(), this.userName)) {
            this.memorized.addAll(objs);
        }
    }

    /**
     * 全部记住了
     */
    public void memorizeAll() {
        
        if (this.visibleList == null) return;
        
        List objs = new ArrayList();
        // Same filter as memorizeFirstThirty without the 30-item cap; each isMemorized call scans
        // the whole memorized list.
        for (int i = 0; i < this.visibleList.size(); i++) {
            MemoItem w = (MemoItem) this.visibleList.get(i);
            if (w != null && !w.isGroup() && !isMemorized(w)) {
                objs.add(w);
            }
        }
        
        if (MemoDao.addMemosToTable(objs, this.store.getTableName(), this.userName)) {
            this.memorized.addAll(objs);
        }
    }

    /**
     * 忘记所有
     */
    public void clearMemorized() {
        
        // The list is created first so the clear after a successful finalizeSync cannot hit null;
        // store must still be set.
        if (this.memorized == null) {
            this.memorized = new ArrayList();
        }
        
        if (MemoDao.finalizeSync(this.store.getTableName(), this.userName)) {
            this.memorized.clear();
        }
    }

    /**
     * 刷新背单词
     */
    public void refreshReview() {
        // Only rebuilds in review mode, picking up memorized changes made since the last rebuild.
        if (reviewMode) {
            rebuildFromMemorized();
        }
    }

    /**
     * 得到背单词数目
     * @return 数目
     */
    public int countUnmastered() {
        
        int count = 0;
        
        if (this.memorized != null) {
            for (Iterator it = this.memorized.iterator(); it.hasNext();) {
                MemoItem i = (MemoItem) it.next();
                // Counts memorized items whose stat is anything but 2; with no memorized list the
                // result is 0.
                if (i.getStat() != 2) {
                    count ++;
                }
            }
        }
        
        return count;
    }

    /**
     * Getter of 背单词状态
     * @return reviewMode
     */
    public boolean isReviewMode() {
        return reviewMode;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public ListSource getSource() {
        return source;
    }

    public boolean isSearchMode() {
        return searchMode;
    }
}
