/*
 * Outcome stored by DictionaryCache lookups and returned by its getResult.
 */
package cn.telleto.android.digitize.dictionary;

public enum LookupResult {
    SUCCESS,
    FAILURE,
    NEED_BUY;
}
