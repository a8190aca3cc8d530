package cn.telleto.android.digitize.wordlist;

/**
 * 单词记录
 */
public final class WordRecord {

    /**
     * 单词拼写
     */
    private String word = null;

    /**
     * 单词等级, 0是未背单词, -1是没有标记过
     */
    private int level;

    /**
     * 错误的次数
     */
    private int wrongCount;

    /**
     * 创建单词记录
     */
    public WordRecord() {
    }
    

    /**
     * 创建单词记录
     * @param word 单词
     */
    public WordRecord(String word) {
        this.word = word;
        // A new record starts unmarked at -1 with no wrong answers.
        this.level = -1;
        this.wrongCount = 0;
    }

    /**
     * 获得单词拼写
     * @return 拼写
     */
    public String getWord() {
        return word;
    }

    /**
     * 设置单词等级, 0是未背单词
     * @param level 等级
     */
    public void setLevel(int level) {
        this.level = level;
        // Every call with level 0 adds one wrong answer, even if the level was already 0.
        if (this.level == 0) {
            this.wrongCount ++;
        }
    }

    /**
     * 获取单词等级, 0是未背单词
     * @return 等级
     */
    public int getLevel() {
        return level;
    }

    /**
     * 获得错误次数
     * @return 错误次数
     */
    public int getWrongCount() {
        return wrongCount;
    }
}
