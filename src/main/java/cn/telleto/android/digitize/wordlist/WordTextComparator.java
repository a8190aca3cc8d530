/*
 * Orders MemoItem objects by key, ignoring case, ascending or, with reverse set, descending; a
 * null item or a null key compares equal to anything.
 */
package cn.telleto.android.digitize.wordlist;

import cn.telleto.android.digitize.memo.MemoItem;

import java.util.Comparator;

/**
 * 根据单词文本排序
 */
public final class WordTextComparator implements Comparator {
    private boolean reverse = false;

    public WordTextComparator(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        MemoItem a = (MemoItem) o1;
        MemoItem b = (MemoItem) o2;

        int result = 0;
        if (a != null && b != null && b.getKey() != null
                && a.getKey() != null) {
            // 升序比较
            if (!reverse) {
                // Keys are lowercased first, so "apple" sorts before "Banana" although 'B' comes
                // before 'a' in plain String order.
                result = a.getKey().toLowerCase()
                        .compareTo(b.getKey().toLowerCase());
            }
            // 为逆序
            else {
                result = b.getKey().toLowerCase()
                        .compareTo(a.getKey().toLowerCase());
            }
        }

        return result;
    }

}
