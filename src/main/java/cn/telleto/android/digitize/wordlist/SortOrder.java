/*
 * Sort orders handed to WordListBuilder whenever a word list rebuilds its display.
 */
package cn.telleto.android.digitize.wordlist;

/**
 * List Order
 */
public enum SortOrder {
    SORT_BY_KEY,
    SORT_BY_KEY_DESC,
    SORT_BY_LEVEL,
    SORT_BY_LEVEL_DESC,
    SORT_BY_FAMILIAR,
    SORT_BY_FAMILIAR_DESC
}
