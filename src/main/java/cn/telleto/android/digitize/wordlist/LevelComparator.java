/*
 * Orders MemoItem objects by level, ascending or, when reverse is set, descending; a null item
 * compares equal to anything.
 */
package cn.telleto.android.digitize.wordlist;

import cn.telleto.android.digitize.memo.MemoItem;

import java.util.Comparator;

/**
 * 根据单词等级排序
 */
public final class LevelComparator implements Comparator {
    private boolean reverse = false;

    public LevelComparator(boolean reverse) {
        this.reverse = reverse;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        MemoItem a = (MemoItem) o1;
        MemoItem b = (MemoItem) o2;

        int result = 0;
        if (a != null && b != null) {
            if (!reverse) {
                // Levels 2 and 5 give -3 here and 3 in the reverse branch.
                result = a.getLevel() - b.getLevel();
            } else {
                result = b.getLevel() - a.getLevel();
            }
        }

        return result;
    }
}
