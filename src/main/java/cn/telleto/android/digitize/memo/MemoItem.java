/*
 * Holds one word-book entry for display. It carries the word key and title, pronunciation, sound
 * URL, example sentence, definition, familiarity and level, times, review count, a mark flag, and
 * sync data such as uwid, state, owner and word book id. markAsGroup turns an entry into a group
 * header, and MemoWordAdapter then shows only its content text. Apart from that flag the type has
 * no logic. MemoWordAdapter reads isGroup, getContent, getKey, getSoundUrl, getLevel and
 * getDefinition to bind each row.
 */
package cn.telleto.android.digitize.memo;

/**
 * 类名：MemoItem.java<br>
 * 用途：生词本单词记录
 */
public final class MemoItem {

    /**
     * 单词索引
     */
    private int memoIndex;

    /**
     * 单词级别
     */
    private int level;

    /**
     * 分组标识（未使用）
     */
    private boolean group;

    /**
     * 单词组记：<br>
     * 若为分组，则内容仅显示文本
     */
    private String content;

    /**
     * 额外信息
     */
    private String extra;

    /**
     * 单词键名
     */
    private String key;

    /**
     * 标题名称
     */
    private String title;

    /**
     * 发音音标
     */
    private String pronunciation;

    /**
     * 发音URL
     */
    private String soundUrl;

    /**
     * 例句用法
     */
    private String sentence;

    /**
     * 单词释义
     */
    private String definition;

    /**
     * 熟悉程度
     */
    private int familiar;

    /**
     * 添加时间
     */
    private long createTime;

    /**
     * 更新时间
     */
    private long updateTime;

    /**
     * 看字典次数
     */
    private int reviewCount;

    /**
     * 是否已标记
     */
    private Boolean marked;

    /**
     * 标识该记录项为分组项
     */
    private boolean groupFlag;

    /**
     * reviewCount starts at 1 rather than 0, memoIndex at -1, and marked at false. Level, title,
     * extra, uwid, stat, auth and categoryId are not set here and stay at 0 or null.
     */
    public MemoItem() {
        soundUrl = null;
        key = null;
        pronunciation = null;
        sentence = null;
        definition = null;
        familiar = 0;
        createTime = 0;
        memoIndex = -1;
        updateTime = 0;
        reviewCount = 1;
        marked = false;
        group = false;
        groupFlag = false;
        content = null;
    }

    public final String getSoundUrl() {
        return soundUrl;
    }

    public final void setFamiliar(int familiar) {
        this.familiar = familiar;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Takes a boxed Boolean, so isMarked returns whatever is stored here, including null.
     */
    public final void setMarked(Boolean marked) {
        this.marked = marked;
    }

    /**
     * A null or empty URL leaves the sound icon in MemoWordAdapter without a tag or listener. The
     * same value is passed to DictionaryCache.isUnlocked before the definition is shown.
     */
    public final void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public final String getKey() {
        return key;
    }

    public final void setMemoIndex(int memoIndex) {
        this.memoIndex = memoIndex;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getPronunciation() {
        return pronunciation;
    }

    /**
     * Kept apart from familiar. MemoWordAdapter picks the familiarity icon from this value,
     * drawing one only for 1 to 5, and does not read familiar.
     */
    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public final String getSentence() {
        return sentence;
    }

    public final void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public final void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public final String getDefinition() {
        return definition;
    }

    public final void setDefinition(String definition) {
        this.definition = definition;
    }

    public final int getFamiliar() {
        return familiar;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final int getMemoIndex() {
        return memoIndex;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final String getTitle() {
        return title;
    }

    public final Boolean isMarked() {
        return marked;
    }

    public final int getLevel() {
        return level;
    }

    public final int getReviewCount() {
        return reviewCount;
    }

    /**
     * Reads groupFlag, not the group field. Only markAsGroup makes this true, and nothing clears
     * it, so an item stays a group header once marked.
     */
    public final boolean isGroup() {
        return groupFlag;
    }

    /**
     * 标记为组项，该记录项仅显示{@link #content}
     */
    public final void markAsGroup() {
        this.groupFlag = true;
    }

    public final String getContent() {
        return content;
    }

    public final String getExtra() {
        return extra;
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
     * 同步状态：0 已同步，1 新加，2 已删除
     */
    private int stat;

    public final int getStat() {
        return stat;
    }

    /**
     * Values follow the field note; the setter keeps any int as given.
     */
    public final void setStat(int stat) {
        this.stat = stat;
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
     * 所属单词本
     */
    private int categoryId;

    public final int getCategoryId() {
        return categoryId;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
