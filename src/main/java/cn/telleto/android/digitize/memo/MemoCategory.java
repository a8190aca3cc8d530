/*
 * Describes one word book: its id, title, source dictionary uuid and word table name. It also
 * holds counts of words, pending, mastered and newly added words, plus sync data such as sync
 * time, version, state and owning user. It holds data only. The category adapters read its name,
 * counts, id, selection flag and table name to build their rows. CategoryAdapter also puts an auth
 * value into syncTime on its synthetic add row.
 */
package cn.telleto.android.digitize.memo;

/**
 * 类名：MemoCategory.java<br>
 * 用途：单词本分类单元
 */
public final class MemoCategory {

    /**
     * 排序次序
     */
    private int sortOrder;

    /**
     * 单词本的唯一标识
     */
    private int categoryId;

    /**
     * 单词本的标题名称
     */
    private String name;

    /**
     * 内置或导入的字典唯一标识
     */
    private String uuid;

    /**
     * 单词记数
     */
    private int wordCount;

    /**
     * 待背的单词数量
     */
    private int pendingCount;

    /**
     * 已掌握的单词数量
     */
    private int doneCount;

    /**
     * 备注信息
     */
    private String remark;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 同步时间
     */
    private String syncTime;

    /**
     * 选择的默认项
     */
    private Boolean selected;

    /**
     * categoryId starts at -1, which the synthetic add row in CategoryAdapter keeps. createTime,
     * syncTime, num, auth, version, addCount, stat and tableName are not set here and stay at 0 or
     * null.
     */
    public MemoCategory() {
        sortOrder = 0;
        categoryId = -1;
        name = null;
        uuid = null;
        wordCount = 0;
        pendingCount = 0;
        doneCount = 0;
        remark = null;
        selected = false;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Takes a boxed Boolean. CategoryListAdapter passes isSelected straight to
     * CheckBox.setChecked, which unboxes it, so a non-null value is needed there.
     */
    public final void setSelected(Boolean yes) {
        this.selected = yes;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(int id) {
        this.categoryId = id;
    }

    /**
     * Besides a real sync time, CategoryAdapter stores an auth value here on its add row, and its
     * getView passes that value to MemoDao.getSyncTime.
     */
    public final void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public final String getName() {
        return name;
    }

    public final void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final int getWordCount() {
        return wordCount;
    }

    public final void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final String getSyncTime() {
        return this.syncTime;
    }

    public final void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    /**
     * A positive value makes CategoryAdapter show it as a badge; zero or below hides the badge.
     */
    public final int getPendingCount() {
        return pendingCount;
    }

    public final int getDoneCount() {
        return this.doneCount;
    }

    public final String getRemark() {
        return remark;
    }

    public final Boolean isSelected() {
        return selected;
    }

    public final String getUuid() {
        return uuid;
    }

    public final long getCreateTime() {
        return createTime;
    }

    /**
     * 记录序号
     */
    private int num;

    public final int getNum() {
        return num;
    }

    public final void setNum(int num) {
        this.num = num;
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
     * 同步版本
     */
    private String version;

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    /**
     * 新加单词数
     */
    private int addCount;

    public final int getAddCount() {
        return addCount;
    }

    public final void setAddCount(int addCount) {
        this.addCount = addCount;
    }

    /**
     * 同步状态：0 已同步，1 新建，2 已修改，3 已删除
     */
    private int stat;

    public final int getStat() {
        return stat;
    }

    /**
     * Values follow the field note, but nothing checks the range, so any int is kept.
     */
    public final void setStat(int stat) {
        this.stat = stat;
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
}
