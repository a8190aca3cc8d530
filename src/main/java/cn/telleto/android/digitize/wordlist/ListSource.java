/*
 * Picks where WordList draws its display list outside review mode, and what its search filters.
 */
package cn.telleto.android.digitize.wordlist;

/**
 * 显示列表的数据来源
 */
public enum ListSource {
    HISTORY,
    SCB,
    SC_EC,
    SC_CE
}
