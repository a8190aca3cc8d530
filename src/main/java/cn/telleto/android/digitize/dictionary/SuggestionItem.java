/*
 * Mutable holder for one suggestion row; SuggestionAdapter displays word, and displays paraphrase
 * only when HistoryDao.exists returns true for uwid. Every field starts null until its setter is
 * called.
 */
package cn.telleto.android.digitize.dictionary;

public final class SuggestionItem {
    private String uwid;
    private String key;
    private String word;
    private String paraphrase;
    
    public final String getUwid() {
        return uwid;
    }

    public final void setUwid(String uwid) {
        this.uwid = uwid;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getWord() {
        return word;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final String getParaphrase() {
        return paraphrase;
    }

    public final void setParaphrase(String paraphrase) {
        this.paraphrase = paraphrase;
    }
    
}
