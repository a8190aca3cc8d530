/*
 * Carries the settings for a word query: keyword matches on title, detail and note, numeric
 * criteria and flags, the owning user, word book and table name, and both the current sort and the
 * sort used when the list was opened. It holds data only, with no logic beyond getters and
 * setters. Its Serializable marker lets the whole set be written as one object. The int criteria
 * start at -1, offset at 0 and the flags at false, so any value a caller never sets keeps these
 * starting values.
 */
package cn.telleto.android.digitize.memo;

import java.io.Serializable;

/**
 * 类名：CategoryFilter.java<br>
 * 用途：单词本筛选
 */
public final class CategoryFilter implements Serializable {

    /**
     * 标题关键词匹配
     */
    private String title = null;

    /**
     * 释义关键词匹配
     */
    private String detail = null;

    /**
     * 备注关键词匹配
     */
    private String note = null;

    /**
     * 单词记数
     */
    private int count = -1;

    /**
     * 单词序数
     */
    private int index = -1;

    /**
     * 记住程度
     */
    private int rank = -1;

    /**
     * 标记时间
     */
    private boolean flagged = false;

    /**
     * 掌握程度
     */
    private int state = -1;

    /**
     * 隐藏查看
     */
    private boolean hidden = false;

    /**
     * 记录偏移量
     */
    private int offset = 0;

    /**
     * Starts with null keywords, count, index, rank and state at -1, offset at 0, and both flags
     * false. Type, sort, categoryId, selectIndex and originalSort stay at the Java default 0, and
     * auth and tableName at null.
     */
    public CategoryFilter() {};

    public final String getTitle() {
        return title;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final int getCount() {
        return count;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setDetail(String detail) {
        this.detail = detail;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final int getIndex() {
        return index;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final int getState() {
        return this.state;
    }

    /**
     * State has no setter. This method is the only way to change it, moving it from -1 to 1, and
     * nothing moves it back.
     */
    public final void markDone() {
        this.state = 1;
    }

    public final String getDetail() {
        return detail;
    }

    public final String getNote() {
        return note;
    }

    public final int getRank() {
        return rank;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    /**
     * 所属用户
     */
    private String auth;

    public final String getAuth() {
        return auth;
    }

    public final void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * 单词本
     */
    private int categoryId;

    public final int getCategoryId() {
        return categoryId;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 类型：1 单个单词本的排序，其他为全局排序
     */
    private int type;

    public final int getType() {
        return type;
    }

    /**
     * 设为单个单词本的排序
     */
    public final void setCategoryType() {
        // Type has no general setter: it starts at 0, which the field note treats as a global
        // sort. This method moves it to 1, and the same object cannot be returned to 0.
        this.type = 1;
    }

    /**
     * 排序方式
     */
    private int sort;

    public final int getSort() {
        return sort;
    }

    public final void setSort(int sort) {
        // Sort and desc can change freely while the list is shown; originalSort and originalDesc
        // are separate fields, so changing these two leaves the opening values untouched.
        this.sort = sort;
    }

    /**
     * 是否降序
     */
    private boolean desc;

    public final boolean isDesc() {
        return desc;
    }

    public final void setDesc(boolean desc) {
        this.desc = desc;
    }

    /**
     * 选中的位置
     */
    private int selectIndex;

    public final int getSelectIndex() {
        return selectIndex;
    }

    public final void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    /**
     * 单词表名
     */
    private String tableName;

    public final String getTableName() {
        return tableName;
    }

    public final void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * 打开时的排序方式
     */
    private int originalSort;

    public final int getOriginalSort() {
        return originalSort;
    }

    /**
     * Stored apart from sort, so a later setSort does not change it. The value recorded when the
     * list was opened stays readable afterwards.
     */
    public final void setOriginalSort(int originalSort) {
        this.originalSort = originalSort;
    }

    /**
     * 打开时是否降序
     */
    private boolean originalDesc;

    public final boolean isOriginalDesc() {
        return originalDesc;
    }

    /**
     * Paired with setOriginalSort and stored apart from desc for the same reason.
     */
    public final void setOriginalDesc(boolean originalDesc) {
        this.originalDesc = originalDesc;
    }
}
