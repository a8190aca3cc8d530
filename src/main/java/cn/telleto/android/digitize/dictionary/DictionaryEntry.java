/*
 * Mutable record of one word filled through setters, with prev and next naming the neighbouring
 * words that DictionaryCache follows when preloading and rebuilding history. DictionaryCache sets
 * rank and starred when it first caches an entry, and calls computeType to choose the direction to
 * preload. The flag bit of uwid, tested through StringUtils.hasFlagBit, switches the phonetic
 * getters between the US and Chinese fields and is exposed as isSpecial.
 */
package cn.telleto.android.digitize.dictionary;

import cn.telleto.android.digitize.parser.WordAudio;
import cn.telleto.android.digitize.util.StringUtils;

/**
 * One dictionary word with its neighbours in sorted order (prev, next), used for paging.
 * uwid is the word's id, also for purchase, favourite and rank lookups.
 */
public final class DictionaryEntry {
    /**
     * Holds the last computeType result; -1 until computeType is first called.
     */
    private int type;
    private String word;
    private String headword;
    private String uwid;
    private String ukSymbol;
    private String ukSoundCode;
    private String usSymbol;
    private String usSoundCode;
    private String cnSoundCode;
    private String meaning;
    private String prev;
    private String next;
    /**
     * Starts at 1 and changes only through setPriority.
     */
    private int priority;
    /**
     * Starts at 0; DictionaryCache.getEntry overwrites it with the loaded rank, which defaults to
     * 1.
     */
    private int rank;
    private boolean starred;
    private long timestamp;
    private WordAudio audio;

    /**
     * timestamp and audio keep their Java defaults until set.
     */
    public DictionaryEntry() {
        this.type = -1;
        this.word = null;
        this.headword = null;
        this.uwid = null;
        this.ukSymbol = null;
        this.ukSoundCode = null;
        this.usSymbol = null;
        this.usSoundCode = null;
        this.cnSoundCode = null;
        this.meaning = null;
        this.prev = null;
        this.next = null;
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
     * True only when headword and uwid are both non-empty; the phonetic fields themselves are not
     * checked.
     */
    public final boolean hasPhonetics() {
        return !StringUtils.isEmpty(this.headword) && !StringUtils.isEmpty(this.uwid);
    }

    /**
     * The order of checks matters: an empty prev gives 0 even when next is also empty, so a lone
     * word counts as first; 2 means only next is empty, and 1 means both links are set. Example:
     * empty prev with next set gives 0, prev set with empty next gives 2.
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

    public final void setHeadword(String headword) {
        this.headword = headword;
    }

    public final String getWord() {
        return this.word;
    }

    public final void setUwid(String uwid) {
        this.uwid = uwid;
    }

    public final String getHeadword() {
        return this.headword;
    }

    public final void setUkSymbol(String ukSymbol) {
        this.ukSymbol = ukSymbol;
    }

    public final String getUwid() {
        return this.uwid;
    }

    public final void setUkSoundCode(String ukSoundCode) {
        this.ukSoundCode = ukSoundCode;
    }

    public final String getUkSymbol() {
        return this.ukSymbol;
    }

    public final void setUsSymbol(String usSymbol) {
        this.usSymbol = usSymbol;
    }

    public final String getUkSoundCode() {
        return this.ukSoundCode;
    }

    public final void setUsSoundCode(String usSoundCode) {
        this.usSoundCode = usSoundCode;
    }

    public final String getUsSymbol() {
        return this.usSymbol;
    }

    public final void setCnSoundCode(String cnSoundCode) {
        this.cnSoundCode = cnSoundCode;
    }

    public final String getUsSoundCode() {
        return this.usSoundCode;
    }

    public final void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public final String getCnSoundCode() {
        return this.cnSoundCode;
    }

    public final void setPrev(String prev) {
        this.prev = prev;
    }

    public final String getMeaning() {
        return this.meaning;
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

        // The source field depends on the flag bit of uwid: usSoundCode when it is unset,
        // cnSoundCode when it is set.
        if (!StringUtils.hasFlagBit(this.uwid))
            phonetic = this.usSoundCode;
        else
            phonetic = this.cnSoundCode;
        return phonetic;
    }

    /**
     * Returns usSymbol when the flag bit of uwid is unset and null when it is set; unlike
     * getDisplayPhonetic there is no Chinese alternative.
     */
    public final String getAltPhonetic() {
        String phonetic = null;

        if (!StringUtils.hasFlagBit(this.uwid))
            phonetic = this.usSymbol;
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

    /**
     * Same test that getDisplayPhonetic and getAltPhonetic use to pick their source.
     */
    public final boolean isSpecial() {
        return StringUtils.hasFlagBit(this.uwid);
    }
}
