/*
 * Holds one entry of a word's familiarity history: the word's key, display name, uwid and level, a
 * millisecond timestamp, a repeat count, an order, a status, a record number and the owning user.
 * It is a data holder with no logic. Order, key, status, record number and user have setters only,
 * so they cannot be read back through this type.
 */
package cn.telleto.android.digitize.memo;

/**
 * 类名：FamiliarRecord.java<br>
 * 用途：单词熟悉度历史记录
 */
public final class FamiliarRecord {

    /**
     * 单词键名
     */
    private String key;

    /**
     * 显示名称
     */
    private String name;

    /**
     * 时间戳（毫秒数）
     */
    private long time;

    /**
     * 重复次数
     */
    private int count;

    /**
     * 单词顺序
     */
    private int sortOrder;

    /**
     * 单词状态
     */
    private int status;

    /**
     * Order, count and status start at -1, time at 0, and key and name at null. Num, auth, uwid
     * and level are not touched and keep the Java defaults 0 and null.
     */
    public FamiliarRecord() {
        sortOrder = -1;
        key = null;
        name = null;
        time = 0;
        count = -1;
        status = -1;
    }

    public final String getName() {
        return name;
    }

    public final void setSortOrder(int order) {
        this.sortOrder = order;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final long getTime() {
        return time;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getCount() {
        return count;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    /**
     * 记录序号
     */
    private int num;

    public final void setNum(int num) {
        this.num = num;
    }

    /**
     * 所属用户
     */
    private String auth;

    public final void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * 单词ID
     */
    private String uwid;

    public final String getUwid() {
        return uwid;
    }

    public final void setUwid(String uwid) {
        this.uwid = uwid;
    }

    /**
     * 熟悉程度
     */
    private int level;

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
