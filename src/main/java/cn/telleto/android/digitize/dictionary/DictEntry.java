package cn.telleto.android.digitize.dictionary;

/**
 * One row of the search history as HistoryDao reads it. Its key is the word's uwid, the history
 * key that HistoryDao.markSent takes and DictionaryManager.getEntry resolves.
 */
public final class DictEntry {
    private String word;
    private String definition;
    private String uwid;
    private int level;
    private boolean starred;

    public final String getWord() {
        return word;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final String getDefinition() {
        return definition;
    }

    public final void setDefinition(String definition) {
        this.definition = definition;
    }

    /**
     * Named getKey but returns the uwid. getWord holds the headword.
     */
    public final String getKey() {
        return uwid;
    }

    /**
     * This setter fills the same field that getKey returns.
     */
    public final void setUwid(String uwid) {
        this.uwid = uwid;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setStarred(boolean starred) {
        this.starred = starred;
    }
}
