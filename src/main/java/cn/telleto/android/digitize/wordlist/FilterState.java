/*
 * Selects which subset FilteredWordList shows: every word, level-5 words, or the rest.
 */
package cn.telleto.android.digitize.wordlist;

/**
 * 过滤项
 */
public enum FilterState {
    ALL, YES, NO
}
