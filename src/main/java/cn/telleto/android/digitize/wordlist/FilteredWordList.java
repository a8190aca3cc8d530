/*
 * Holds one user's word list split into three sets and serves a sorted, optionally searched view
 * of it by index. load fetches lookup maps, familiarity levels and the plan through the DAO and
 * builder, then builds allList. It puts each item into yesList when its level is 5 and into noList
 * otherwise. The filter picks one of those sets, and every filter or sort change re-sorts it into
 * visibleList. In search mode size and getItem read searchResults instead, which search fills from
 * the same filtered set. Every DAO call in load uses the user name given to setUserName.
 */
package cn.telleto.android.digitize.wordlist;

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

/**
 * 过滤单词列表
 */
public final class FilteredWordList {

    private String userName = null;
    /**
     * Set by load from MemoDao.isPlanEmpty for the user and only read back through isFlagEnabled.
     */
    private boolean flagEnabled = false;
    private boolean searchMode = false;

    /**
     * Plan returned by getOrCreatePlan during load; refreshStatus reads its table name, so it must
     * run after load.
     */
    private MemoCategory store = null;
    private List visibleList = null;
    /**
     * Maps uwid to an Integer level; load uses it both to split the lists and to sort the visible
     * one.
     */
    private Map statusMap = null;
    /**
     * The four lookup maps handed to getWordsWithMarks; clearCaches drops them and load fetches
     * them again.
     */
    private Map yesMapSource = null;
    private Map noMapSource = null;
    private Map scMap = null;
    private Map ceMap = null;

    /**
     * allList holds every word, yesList and noList partition it by level, and searchResults holds
     * the last prefix search.
     */
    private List allList = null;
    private List yesList = null;
    private List noList = null;
    private List searchResults = null;

    private SortOrder sortOrder;
    private FilterState filter;

    /**
     * Counts fetched at the end of load and reset to zero by clear.
     */
    private int reviewCount = 0;
    private int pendingCount = 0;
    private int unknownCount = 0;

    /**
     * 创建过滤列表
     */
    public FilteredWordList() {
        flagEnabled = false;
        sortOrder = SortOrder.SORT_BY_KEY;
        // A fresh list shows the not-yet-mastered set sorted by key; all lists stay null, so size
        // is 0 until load.
        filter = FilterState.NO;
        searchMode = false;
    }

    /**
     * 应用过滤状态
     * @param filter 过滤状态
     * @param sortOrder 排序
     */
    private void applyFilter(FilterState filter, SortOrder sortOrder) {
        // Both fields are stored before the rebuild because rebuildVisible reads them to choose
        // and sort the base list.
        this.filter = filter;
        this.sortOrder = sortOrder;
        rebuildVisible();
    }

    /**
     * 清理缓存
     */
    private void clearCaches() {
        
        // Each map is emptied in place before the field is dropped, so any caller still holding
        // one of these maps sees it empty.
        if (yesMapSource != null) {
            yesMapSource.clear();
            yesMapSource = null;
        }
        
        if (noMapSource != null) {
            noMapSource.clear();
            noMapSource = null;
        }
        
        if (scMap != null) {
            scMap.clear();
            scMap = null;
        }
        
        if (ceMap != null) {
            ceMap.clear();
            ceMap = null;
        }

    }

    /**
     * 重新建立显示列表
     */
    private void rebuildVisible() {
        
        List source = null;
        
        // The previous display list is emptied, then replaced by what sortWordList returns for the
        // current filter's base set.
        source = selectBaseList();

        if (visibleList != null) visibleList.clear();
        visibleList = WordListBuilder.sortWordList(statusMap, sortOrder, source, true);
    }

    /**
     * 根据过滤选项选取列表
     * @return 列表
     */
    private List selectBaseList() {
        
        List source = null;
        
        // Returns the list field as it stands, so it is null before load or after clear; a null
        // filter makes the switch throw NullPointerException.
        switch (filter) {
            case ALL:
                source = allList;
                break;
            case YES:
                source = yesList;
                break;
            case NO:
                source = noList;
                break;
        }
        
        return source;
    }

    /**
     * 根据索引获取MemoItem
     * @param index 位置
     * @return MemoItem
     */
    public MemoItem getItem(int index) {
        
        MemoItem obj = null;
        
        int size = size();
        
        // Bounds are checked against size, which already follows search mode, so an index valid
        // for visibleList can be rejected while searching.
        if (index < 0 ||index >= size) return null;

        if (searchMode) {
            // 搜索模式从查询结果返回
            if (searchResults != null)
                obj = (MemoItem) searchResults.get(index);
            
        } else {
            if (this.visibleList != null)
                obj = (MemoItem) this.visibleList.get(index);
            
        }
        
        // Items with no definition, other than group headers, are completed through enrichItem,
        // and the object it returns is what the caller gets.
        if (obj != null && !obj.isGroup() && StringUtils.isEmpty(obj.getDefinition())) {
            obj = DictionaryManager.getInstance().enrichItem(obj, obj.getUwid());
        }
        
        return obj;
    }

    /**
     * 加载列表, 设置状态
     */
    public void load() {

        //先清理原来的一些数据
        this.clearCaches();

        // clearCaches has just set all four maps to null, so this condition holds and the maps are
        // reloaded on every load.
        if (this.yesMapSource == null || this.noMapSource == null || this.scMap == null || this.ceMap == null) {
            this.yesMapSource = DictionaryManager.getInstance().loadWordMap(true);
            this.noMapSource = DictionaryManager.getInstance().loadWordMap(false);
            this.scMap = WordListBuilder.loadIndexSets(true);
            this.ceMap = WordListBuilder.loadIndexSets(false);
        }

        // clear runs after the maps are refetched, dropping the previous lists, counts and status
        // map before they are rebuilt.
        this.clear();

        this.flagEnabled = MemoDao.isPlanEmpty(this.userName);
        statusMap = MemoDao.getFamiliarLevels(this.userName);
        store = WordListBuilder.getOrCreatePlan(this.userName);

        // 获得初始值
        allList = WordListBuilder.getWordsWithMarks(this.userName, 
                                    this.yesMapSource, this.noMapSource, this.scMap, this.ceMap, statusMap, true);

        // 分拣List
        this.yesList = new ArrayList();
        this.noList = new ArrayList();
        
        if (this.allList != null) {
            
            if (this.statusMap != null) {
                // 分拣掌握的和不掌握的
                Iterator ita = this.allList.iterator();
                while (ita.hasNext()) {
                    MemoItem obj = (MemoItem) ita.next();
                    // Only level 5 counts as mastered: words at levels 5 and 3 plus one with no
                    // entry give one item in yesList and two in noList.
                    if (this.statusMap.containsKey(obj.getUwid())) {
                        // The stored value must be an Integer, or this cast throws.
                        int level = ((Integer) statusMap.get(obj.getUwid())).intValue();
                        if (level == 5) {
                            this.yesList.add(obj);
                        } else {
                            this.noList.add(obj);
                        }
                    } else {
                        this.noList.add(obj);
                    }
                }
            } else {
                // Without a status map nothing counts as mastered, so every word lands in noList.
                this.noList.addAll(this.allList);
            }
            
        }

        // 需要复习的个数
        this.reviewCount = MemoDao.countUwidsToReview(this.userName, StringUtils.currentSeconds()); 
        // 方案中包含的个数
        this.pendingCount = WordListBuilder.getPlanId(this.userName);
        // 不认识的个数
        this.unknownCount = MemoDao.countPlanUwids(this.userName);

        // 应用状态
        this.rebuildVisible();
    }

    /**
     * 设置当前的分拣
     * @param filter FilterState
     */
    public void setFilter(FilterState filter) {
        // Keeps the current sort and rebuilds visibleList; searchResults are not recomputed, so a
        // new search is needed for them to follow the filter.
        applyFilter(filter, this.sortOrder);
    }

    /**
     * 设置排序方式
     * @param sortOrder SortOrder
     * <br>
     * SORT_BY_KEY = 0
     * <br>
     * SORT_BY_KEY_DESC = 1
     * <br>
     * SORT_BY_LEVEL = 2
     * <br>
     * SORT_BY_LEVEL_DESC = 3
     * <br>
     * SORT_BY_FAMILIAR = 4
     * <br>
     * SORT_BY_FAMILIAR_DESC = 5
     */
    public void setSortOrder(SortOrder sortOrder) {
        // Keeps the filter and re-sorts; the numbers listed are the enum ordinals in declaration
        // order.
        applyFilter(this.filter, sortOrder);
    }

    /**
     * 设置用户名
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 设置搜索模式, 用以控制size大小
     * @param searchMode
     */
    public void setSearchMode(boolean searchMode) {
        
        // Only switches which list size and getItem read; results of an earlier search stay until
        // search runs again.
        this.searchMode = searchMode;
        
    }

    /**
     * 执行搜索, 结果用以控制SearchMode的size大小
     * @param word 查询前缀
     */
    public void search(String word) {
        
        // The result list is created and emptied first, so a blank word or disabled search mode
        // leaves an empty result instead of old matches.
        if (searchResults == null)
            searchResults = new ArrayList();
        
        searchResults.clear();
        
        if (StringUtils.isEmpty(word)) return;
        // Outside search mode nothing is searched, so setSearchMode(true) has to come first.
        if (!searchMode) return;
        

        // Matches come from the current filter's base list, not visibleList, so the display sort
        // does not apply; they are re-sorted by word text below.
        searchResults = WordListBuilder.filterByPrefix(selectBaseList(), word);

        if (searchResults != null) {
            Collections.sort(searchResults, new WordTextComparator(false));
        }

    }

    /**
     * 得到过滤后的项目个数
     * @param filter FilterState
     * @return 个数
     */
    public int countFor(FilterState filter) {
        
        int count = 0;
        List source = null;
        
        // Returns the size of the set for the given filter regardless of search mode, or 0 when
        // that set is null.
        switch (filter) {
            case YES:
                source = yesList;
                break;
            case NO:
                source = noList;
                break;
            case ALL:
                source = allList;
                break;
        }
        
        if (source != null) {
            count = source.size();
        }
        
        return count;
    }

    /**
     * 清理所有列表, 释放
     */
    public void release() {
        
        // Drops the lookup maps as well as everything clear drops; a later load rebuilds all of
        // it.
        clearCaches();
        this.clear();
        
    }

    /**
     * 清除列表(保留单词本)
     */
    public void clear() {
        
        if (this.visibleList != null) {
            this.visibleList.clear();
            this.visibleList = null;
        }

        // The status map is emptied in place, so a map earlier returned by getStatusMap becomes
        // empty too.
        if (this.statusMap != null) {
            this.statusMap.clear();
            this.statusMap = null;
        }

        if (this.allList != null) {
            this.allList.clear();
            allList = null;
        }
        
        if (this.yesList != null) {
            this.yesList.clear();
            this.yesList = null;
        }
        
        if (this.noList != null) {
            this.noList.clear();
            this.noList = null;
        }
        
        if (this.searchResults != null) {
            this.searchResults.clear();
            this.searchResults = null;
        }

        // Counters return to 0, so hasPending is false until the next load.
        this.reviewCount = 0;
        this.pendingCount = 0;
        this.unknownCount = 0;
        
    }

    /**
     * 获得StatusMap
     * @return statusMap 状态表
     */
    public Map getStatusMap() {

        // Returns the live map, which clear and load empty.
        return statusMap;
    }

    /**
     * 当前显示的列表个数
     * @return 项目个数
     */
    public int size() {
        
        int count = 0;
        
        // In search mode the count comes from searchResults even when it is empty, so a search
        // with no matches shows zero items.
        if (searchMode) {
            if (searchResults != null) {
                count = searchResults.size();
            } else {
                count = 0;
            }
        } else {
            
            count = (this.visibleList != null) ? this.visibleList.size() : 0;
            
        }

        return count;
    }

    /**
     * 当前过滤条件的项目数
     * @return 项目数
     */
    public int countCurrent() {
        
        return countFor(this.filter);
    }

    /**
     * 是否存在未完成方案中的内容
     * @return 真或假
     */
    public boolean hasPending() {
        // Reads the count from MemoDao.countPlanUwids taken at the last load.
        return (this.unknownCount != 0);
    }

    /**
     * 得到需要复习的个数
     * @return 个数
     */
    public int getReviewCount() {
        return pendingCount;
    }

    /**
     * 获取标志状态
     * @return true或false
     */
    public boolean isFlagEnabled() {
        return flagEnabled;
    }

    /**
     * 刷新当前的状态数据
     */
    public void refreshStatus() {
        // 完成刷新
        MemoDao.finalizeSync(this.store.getTableName(), this.userName);
    }

    /**
     * 全部项目数量
     * @return 项目数
     */
    public int countAll() {
        
        // countAll, countYes and countNo give the same numbers as countFor with ALL, YES and NO.
        return (allList != null) ? allList.size() : 0;
    }

    /**
     * 掌握的项目数量
     * @return 项目数
     */
    public int countYes() {
        
        return (yesList != null) ? yesList.size() : 0;
    }

    /**
     * 未掌握项目数量
     * @return 项目数
     */
    public int countNo() {
        
        return (noList != null) ? noList.size() : 0;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public FilterState getFilter() {
        return filter;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public int getPendingCount() {
        return reviewCount;
    }
}
