/*
 * Sorts candidate slices with SliceOrderComparator and returns a new list of at most
 * DownloadManager.maxThreads of them; the caller's list itself is sorted and may be extended in
 * place.
 */
package cn.telleto.android.digitize.download;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 排序后取出最多 DownloadManager.maxThreads 个切片，数量不足时重复前面的切片
 */
public final class SortedSampler {

    public static List sortAndTrim(List waitForSamples) {
        Collections.sort(waitForSamples, new SliceOrderComparator());
        int maxThreads = DownloadManager.maxThreads;
        int sampleCount = 0;

        if (waitForSamples.size() <= maxThreads) {
            sampleCount = waitForSamples.size();
            // When the list fits twice over, each slice is appended once, so 2 slices with 5
            // threads become 4; otherwise the first 2n - max are appended, so 3 slices with 5
            // threads gain 1 and become 4.
            if (waitForSamples.size() * 2 <= maxThreads) {
                for (int k = 0; k < sampleCount; k++) {
                    waitForSamples.add(waitForSamples.get(k));
                }
            } else if (waitForSamples.size() * 2 > maxThreads) {
                int diff = 2 * waitForSamples.size() - maxThreads;
                for (int k = 0; k < diff; k++) {
                    waitForSamples.add(waitForSamples.get(k));
                }
            }
        }

        // An empty list stays empty, and a longer list is cut to its first maxThreads entries.
        if (waitForSamples.size() <= maxThreads) {
            sampleCount = waitForSamples.size();
        } else {
            sampleCount = maxThreads;
        }


        List selectedSamples = new ArrayList();

        for (int j = 0; j < sampleCount; j++) {
            selectedSamples.add(waitForSamples.get(j));
        }
        return selectedSamples;
    }
}
