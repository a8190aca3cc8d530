package cn.telleto.android.digitize.dictionary;

import cn.telleto.android.digitize.parser.WordAudio;
import cn.telleto.android.digitize.util.StringUtils;

/**
 * One dictionary word with its neighbours in sorted order (prev, next), used for paging.
 * phoneticUk also serves as the word's id for purchase, favourite and rank lookups.
 */
public final class DictionaryEntry {
    private int type;
    private String word;
    private String phoneticUs;
    private String phoneticUk;
    private String definition;
    private String example;
    private String exampleTranslation;
    private String translation;
    private String simpleDefinition;
    private String partOfSpeech;
    private String prev;
    private String next;
    private int priority;
    private int rank;
    private boolean starred;
    private long timestamp;
    private WordAudio audio;

    public DictionaryEntry() {
        // type -1 means not yet computed; call computeType().
        this.type = -1;
        this.word = null;
        this.phoneticUs = null;
        this.phoneticUk = null;
        this.definition = null;
        this.example = null;
        this.exampleTranslation = null;
        this.translation = null;
        this.simpleDefinition = null;
        this.partOfSpeech = null;
        this.prev = null;
        this.next = null;
        // priority defaults to 1. timestamp and audio are left at 0 and null.
        this.priority = 1;
        this.rank = 0;
        this.starred = false;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final void setStarred(boolean starred) {
        this.starred = starred;
    }

    /**
     * Needs both US and UK phonetics to be non-empty.
     */
    public final boolean hasPhonetics() {
        return !StringUtils.isEmpty(this.phoneticUs) && !StringUtils.isEmpty(this.phoneticUk);
    }

    /**
     * 0 means no previous word (first entry), 2 means no next word (last entry), 1 means in the
     * middle. An entry with neither neighbour counts as 0.
     */
    public final int computeType() {
        if (StringUtils.isEmpty(this.prev)) {
            this.type = 0;
        } else if (StringUtils.isEmpty(this.next)) {
            this.type = 2;
        } else {
            this.type = 1;
        }
        return this.type;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setPhoneticUs(String phoneticUs) {
        this.phoneticUs = phoneticUs;
    }

    public final String getWord() {
        return this.word;
    }

    public final void setPhoneticUk(String phoneticUk) {
        this.phoneticUk = phoneticUk;
    }

    public final String getPhoneticUs() {
        return this.phoneticUs;
    }

    public final void setDefinition(String definition) {
        this.definition = definition;
    }

    public final String getPhoneticUk() {
        return this.phoneticUk;
    }

    public final void setExample(String example) {
        this.example = example;
    }

    public final String getDefinition() {
        return this.definition;
    }

    public final void setExampleTranslation(String exampleTranslation) {
        this.exampleTranslation = exampleTranslation;
    }

    public final String getExample() {
        return this.example;
    }

    public final void setTranslation(String translation) {
        this.translation = translation;
    }

    public final String getExampleTranslation() {
        return this.exampleTranslation;
    }

    public final void setSimpleDefinition(String simpleDefinition) {
        this.simpleDefinition = simpleDefinition;
    }

    public final String getTranslation() {
        return this.translation;
    }

    public final void setPartOfSpeech(String partOfSpeech) {
        this.partOfSpeech = partOfSpeech;
    }

    public final String getSimpleDefinition() {
        return this.simpleDefinition;
    }

    public final void setPrev(String prev) {
        this.prev = prev;
    }

    public final String getPartOfSpeech() {
        return this.partOfSpeech;
    }

    public final void setNext(String next) {
        this.next = next;
    }

    public final String getPrev() {
        return this.prev;
    }

    public final String getNext() {
        return this.next;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getRank() {
        return this.rank;
    }

    public final boolean isStarred() {
        return this.starred;
    }

    public final String getDisplayPhonetic() {
        String phonetic = "";

        // The source field depends on the flag bit of phoneticUk: translation when it is unset,
        // simpleDefinition when it is set.
        if (!StringUtils.hasFlagBit(this.phoneticUk))
            phonetic = this.translation;
        else
            phonetic = this.simpleDefinition;
        return phonetic;
    }

    public final String getAltPhonetic() {
        String phonetic = null;

        // Gives null for special entries, that is, when the flag bit is set.
        if (!StringUtils.hasFlagBit(this.phoneticUk))
            phonetic = this.exampleTranslation;
        else
            phonetic = null;
        return phonetic;
    }

    /**
     * An entry needs its word.
     */
    public final boolean isValid() {
        return !StringUtils.isEmpty(this.word);
    }

    public final WordAudio getAudio() {
        return audio;
    }

    public final boolean isSpecial() {
        return StringUtils.hasFlagBit(this.phoneticUk);
    }
}
