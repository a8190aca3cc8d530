package cn.telleto.android.digitize.dictionary;

/**
 * Plain holder for one suggestion row. Any field may be null.
 */
public final class SuggestionItem {
    private String language;
    private String phonetic;
    private String word;
    private String paraphrase;
    
    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getPhonetic() {
        return phonetic;
    }

    public final void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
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
