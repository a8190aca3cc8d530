/*
 * Keeps a static, process-wide cache of dictionary entries and their views around the word being
 * read, plus unlocked, favourite, rank and recent sets loaded from the DAOs. queryWord is the main
 * path: it resolves the word through getEntry, runs the purchase check, preloads neighbouring
 * entries by following prev and next links, trims the cache down to those, and rebuilds history as
 * the sorted run of cached words around it. loadWordData should run before lookups, because
 * getEntry copies rank and starred state into an entry only when it is first cached. lastResult is
 * written by queryWord, findWord, requiresPurchase and setUnlockedAll, so getResult reports
 * whichever ran last.
 */
package cn.telleto.android.digitize.dictionary;

import android.view.View;

import cn.telleto.android.digitize.dao.HistoryDao;
import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.QueryLimitHelper;
import cn.telleto.android.digitize.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DictionaryCache {
    /**
     * When true, requiresPurchase lets every uwid through and isUnlocked returns true.
     */
    private static boolean unlockedAll;
    /**
     * Outcome of the latest queryWord or findWord; requiresPurchase may overwrite it with
     * NEED_BUY.
     */
    private static LookupResult lastResult;
    /**
     * Words of the current paging run in prev-to-next order, rebuilt by queryWord and used as its
     * own lock; stays null until the first queryWord that finds its word.
     */
    private static List history;
    private static int historySize;
    private static String currentWord;
    /**
     * Position of currentWord in history; keeps its old value when findCurrentIndex does not find
     * the word.
     */
    private static int currentIndex;
    /**
     * Maps word to DictionaryEntry; its own monitor guards puts, removals and gets.
     */
    private static HashMap cache;
    /**
     * Maps word to its View; trimCache drops a word's view together with its entry.
     */
    private static HashMap views;
    /**
     * Favourite uwids from MemoDao, copied into an entry's starred flag when getEntry first caches
     * it.
     */
    private static Set favorites;
    /**
     * uwids that pass the purchase check; requiresPurchase adds each uwid it lets through.
     */
    private static Set unlockedWords;
    /**
     * uwid to Integer rank from MemoDao; a missing key counts as rank 1.
     */
    private static Map frequencies;
    private static Set recentWords;

    static {
        unlockedAll = false;
        lastResult = null;
        history = null;
        historySize = 0;
        currentWord = null;
        currentIndex = 0;
        cache = new HashMap();
        views = new HashMap();
        favorites = null;
        unlockedWords = null;
        frequencies = null;
        recentWords = null;
    }

    public static String getHistoryWord(int position) {
        String word = null;
        // historySize is a snapshot taken in queryWord, so the bound is checked again against the
        // list under its lock.
        if (position >= 0 && position < historySize) {
            synchronized (history) {
                if (position < history.size()) {
                    word = (String) history.get(position);
                }
            }
        }
        return word;
    }

    /**
     * Loads the unlocked uwids only while the set is null or empty, so uwids added later by
     * requiresPurchase survive repeated calls.
     */
    public static void loadPurchased() {
        if (unlockedWords == null || unlockedWords.size() == 0) {
            unlockedWords = HistoryDao.getAllUwids();
        }
    }

    /**
     * Refreshes unlocked, favourite, rank and recent sets for the given key; entries already in
     * the cache keep the rank and starred values they got when cached.
     */
    public static void loadWordData(final String word) {
        loadPurchased();
        loadFavorites(word);
        loadFrequencies(word);
        recentWords = MemoDao.getPlanUwids(word);
    }

    /**
     * Sets lastResult to SUCCESS, then FAILURE for an empty or unknown word; a word that needs
     * purchase still gets neighbours and history built, but is not recorded through applyAccess
     * and does not become currentWord.
     */
    public static void queryWord(String word, int accessType) {
        String farWord = null;
        Set retainKeys = new HashSet();
        lastResult = LookupResult.SUCCESS;
        if (StringUtils.isEmpty(word)) {
            lastResult = LookupResult.FAILURE;
        } else {
            DictionaryEntry entry = getEntry(word);
            if (entry == null) {
                lastResult = LookupResult.FAILURE;
            } else {
                // retainKeys collects every word that must survive trimCache: the queried word and
                // each neighbour loaded below.
                retainKeys.add(word);
                // requiresPurchase may set lastResult to NEED_BUY; otherwise the access is
                // recorded.
                boolean needBuy = requiresPurchase(entry.getUwid());
                if (!needBuy) {
                    applyAccess(entry, accessType);
                }
                // preload the neighbouring entries and keep them out of the cache trimming
                switch (entry.computeType()) {
                    // Type 0 means there is no prev word, so the lookahead goes forward only: six
                    // next words are requested, and once a lookup returns null the remaining steps
                    // do nothing.
                    case 0:
                        for (int step = 0; step <= 5; step++) {
                            if (entry != null) {
                                retainKeys.add(entry.getNext());
                                entry = getEntry(entry.getNext());
                            }
                        }
                        break;
                    // Type 1 has both neighbours: two words are loaded on each side, and when one
                    // side ends after one step, a third word is taken from the other side.
                    // Example: with w3, w2, w1 before the word and only n1 after it, nextNext is
                    // empty, so w2 and farWord w3 are loaded and w3, w2, w1, word, n1 are
                    // retained.
                    case 1: {
                        String prev = entry.getPrev();
                        String next = entry.getNext();
                        DictionaryEntry prevEntry = getEntry(prev);
                        retainKeys.add(prev);
                        String prevPrev;
                        if (prevEntry != null) {
                            prevPrev = prevEntry.getPrev();
                        } else {
                            prevPrev = null;
                        }
                        DictionaryEntry nextEntry = getEntry(next);
                        retainKeys.add(next);
                        String nextNext;
                        if (nextEntry != null) {
                            nextNext = nextEntry.getNext();
                        } else {
                            nextNext = null;
                        }
                        // If prevPrev and nextNext are both empty, none of the branches below runs
                        // and only prev and next stay retained.
                        if (!StringUtils.isEmpty(prevPrev) && !StringUtils.isEmpty(nextNext)) {
                            getEntry(prevPrev);
                            getEntry(nextNext);
                            retainKeys.add(prevPrev);
                            retainKeys.add(nextNext);
                            break;
                        }
                        if (!StringUtils.isEmpty(prevPrev) && StringUtils.isEmpty(nextNext)) {
                            DictionaryEntry farEntry = getEntry(prevPrev);
                            retainKeys.add(prevPrev);
                            if (farEntry != null) {
                                farWord = farEntry.getPrev();
                            }
                            retainKeys.add(farWord);
                            getEntry(farWord);
                            break;
                        }
                        if (StringUtils.isEmpty(prevPrev) && !StringUtils.isEmpty(nextNext)) {
                            DictionaryEntry farEntry = getEntry(nextNext);
                            retainKeys.add(nextNext);
                            if (farEntry != null) {
                                farWord = farEntry.getNext();
                            }
                            retainKeys.add(farWord);
                            getEntry(farWord);
                        }
                        break;
                    }
                    // Type 2 means prev exists but next is empty, so six earlier words are
                    // requested instead.
                    case 2:
                        for (int step = 0; step <= 5; step++) {
                            if (entry != null) {
                                retainKeys.add(entry.getPrev());
                                entry = getEntry(entry.getPrev());
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Created lazily, then used as the lock for its own rebuild.
                if (history == null) {
                    history = new ArrayList();
                }
                synchronized (history) {
                    historySize = history.size();
                    history.clear();
                    // Trimming comes before the rebuild because appendNeighbors follows only words
                    // still in the cache.
                    trimCache(retainKeys);
                    // The backward pass runs first and prepends the word and earlier cached words;
                    // the forward pass then skips the word through inHistory and appends later
                    // ones, giving prev-to-next order.
                    appendNeighbors(word, false);
                    appendNeighbors(word, true);
                    historySize = history.size();
                }
                // A locked word does not move currentWord, so getPrevWord and getNextWord keep
                // paging from the last word that passed the check.
                if (!needBuy) {
                    currentWord = word;
                    findCurrentIndex();
                }
            }
        }
    }

    /**
     * Replaces any view already stored for word; a null view is ignored, not stored.
     */
    public static void putView(String word, View view) {
        if (view != null) {
            synchronized (views) {
                if (views.containsKey(word)) {
                    views.remove(word);
                }
                views.put(word, view);
            }
        }
    }

    /**
     * Walks prev or next links from word, prepending when going back and appending when going
     * forward, and skips words already present; it follows cached entries only and stops at an
     * empty word or the first uncached one. queryWord calls it while holding the history lock.
     */
    private static void appendNeighbors(String word, boolean searchNext) {
        while (!StringUtils.isEmpty(word)) {
            DictionaryEntry entry = getCached(word);
            if (entry == null) {
                break;
            }
            if (searchNext) {
                if (!inHistory(word)) {
                    history.add(word);
                }
                word = entry.getNext();
                searchNext = true;
            } else {
                if (!inHistory(word)) {
                    history.add(0, word);
                }
                word = entry.getPrev();
                searchNext = false;
            }
        }
    }

    /**
     * Removes each cached entry and view whose word is not in retainKeys, but only while the cache
     * holds more than 15 entries; a smaller cache is left whole. Keys are gathered first and
     * removed after the iteration, because removing from the map while iterating its keySet would
     * make the iterator fail.
     */
    private static void trimCache(Set retainKeys) {
        ArrayList removeKeys = new ArrayList();
        synchronized (cache) {
            if (cache.size() > 15) {
                Set keys = cache.keySet();
                Iterator iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if (!retainKeys.contains(key)) {
                        removeKeys.add(key);
                    }
                }
            }
        }
        Iterator iterator = removeKeys.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            AppLog.logErrorText("TAG", "remove key = " + key);
            removeCached(key);
            removeView(key);
        }
    }

    /**
     * Turning unlock on also resets lastResult to SUCCESS, clearing an earlier NEED_BUY; turning
     * it off leaves lastResult as it is.
     */
    public static void setUnlockedAll(boolean unlocked) {
        unlockedAll = unlocked;
        if (unlocked) {
            lastResult = LookupResult.SUCCESS;
        }
    }

    /**
     * A null entry records nothing and gives false.
     */
    private static boolean applyAccess(DictionaryEntry entry, int accessType) {
        return entry != null ? HistoryDao.saveWord(entry, accessType) : false;
    }

    /**
     * Looks up word through DictionaryManager without touching the cache, neighbours or history;
     * the entry is returned even when lastResult becomes NEED_BUY, so callers must check
     * getResult.
     */
    public static DictionaryEntry findWord(String word, int accessType) {
        DictionaryEntry entry = null;

        lastResult = LookupResult.SUCCESS;
        if (StringUtils.isEmpty(word)) {
            lastResult = LookupResult.FAILURE;
        } else {
            entry = DictionaryManager.getInstance().getEntry(word);
            if (entry == null) {
                lastResult = LookupResult.FAILURE;
            } else {
                if (!requiresPurchase(entry.getUwid())) {
                    applyAccess(entry, accessType);
                }
            }
        }
        return entry;
    }

    /**
     * Empties history, cache and views but keeps currentWord, currentIndex, historySize and the
     * loaded sets.
     */
    public static void clearCaches() {
        if (history != null) {
            history.clear();
        }
        if (cache != null) {
            cache.clear();
        }
        if (views != null) {
            views.clear();
        }
    }

    /**
     * A null result from MemoDao becomes an empty set, so every uwid then counts as not favourite.
     */
    public static void loadFavorites(String param) {
        favorites = MemoDao.getUwidSetForAuth(param);
        if (favorites == null) {
            favorites = new HashSet();
        }
    }

    /**
     * Reads the current entry from the cache only, so it gives null once that word has been
     * trimmed or was never cached.
     */
    public static String getPrevWord() {
        DictionaryEntry entry = getCurrentEntry();
        return entry != null ? entry.getPrev() : null;
    }

    /**
     * A null result becomes an empty map, so getFrequency returns its default of 1 for every uwid.
     */
    public static void loadFrequencies(String param) {
        frequencies = MemoDao.getFamiliarLevels(param);
        if (frequencies == null) {
            frequencies = new HashMap();
        }
    }

    /**
     * Records an access without the cache and without the purchase check that findWord and
     * queryWord apply.
     */
    public static boolean accessWord(String word, int accessType) {
        DictionaryEntry entry = DictionaryManager.getInstance().getEntry(word);
        return entry != null ? HistoryDao.saveWord(entry, accessType) : false;
    }

    public static String getNextWord() {
        DictionaryEntry entry = getCurrentEntry();
        return entry != null ? entry.getNext() : null;
    }

    public static View getView(final String word) {
        View view = null;
        synchronized (views) {
            view = (View) views.get(word);
        }
        return view;
    }

    public static int getHistorySize() {
        return historySize;
    }

    public static void removeView(final String word) {
        synchronized (views) {
            views.remove(word);
        }
    }

    /**
     * Linear search for currentWord in history; when it is absent, or history or currentWord is
     * null, the previous currentIndex is returned unchanged.
     */
    public static int findCurrentIndex() {
        if (history != null && currentWord != null) {
            synchronized (history) {
                for (int i = 0; i < history.size(); i++) {
                    String word = (String) history.get(i);
                    if (currentWord.equals(word)) {
                        currentIndex = i;
                        break;
                    }
                }
            }
        }
        return currentIndex;
    }

    public static void removeCached(String word) {
        if (cache.containsKey(word)) {
            synchronized (cache) {
                cache.remove(word);
            }
        }
    }

    /**
     * Looks up through the cache. A fresh entry gets its rank and starred flag from the loaded
     * frequencies and favourites, keyed by uwid.
     */
    public static DictionaryEntry getEntry(String word) {
        DictionaryEntry entry = getCached(word);

        if (entry == null) {
            entry = DictionaryManager.getInstance().getEntry(word);
            if (entry != null) {
                // A cache hit returns the entry with the rank and starred values it got when first
                // cached; only a DictionaryManager fetch sets them.
                entry.setRank(getFrequency(entry.getUwid()));
                if (entry != null) {
                    synchronized (cache) {
                        if (cache.containsKey(word)) {
                            cache.remove(word);
                        }
                        cache.put(word, entry);
                    }
                }
                entry.setStarred(isFavorite(entry.getUwid()));
            }
        }
        return entry;
    }

    public static String getCurrentWord() {
        return currentWord;
    }

    public static LookupResult getResult() {
        return lastResult;
    }

    /**
     * Returns false without changes when everything is unlocked or uwid is already in
     * unlockedWords. Otherwise, if QueryLimitHelper.canQueryToday() returns true, lastResult
     * becomes NEED_BUY and true is returned; if it returns false, uwid is added to unlockedWords
     * and updateDailyQueryCount is called, so that uwid passes later checks without being counted
     * again.
     */
    public static boolean requiresPurchase(String uwid) {
        if (unlockedWords == null) {
            unlockedWords = new HashSet();
        }
        if (!unlockedAll && unlockedWords != null
                && !unlockedWords.contains(uwid)) {
            if (QueryLimitHelper.canQueryToday()) {
                lastResult = LookupResult.NEED_BUY;
                return true;
            }

            unlockedWords.add(uwid);
            QueryLimitHelper.updateDailyQueryCount();
        }
        return false;
    }

    private static DictionaryEntry getCurrentEntry() {
        synchronized (cache) {
            return (DictionaryEntry) cache.get(currentWord);
        }
    }

    /**
     * Tests the given string against unlockedWords; unlike requiresPurchase it never changes
     * state.
     */
    public static boolean isUnlocked(String word) {
        return unlockedAll
                || (unlockedWords != null && unlockedWords.contains(word));
    }

    /**
     * Only updates the in-memory set; entries already cached keep their starred flag.
     */
    public static void addFavorite(String word) {
        if (favorites == null) {
            favorites = new HashSet();
        }
        favorites.add(word);
    }

    public static boolean isFavorite(String word) {
        return favorites != null && favorites.contains(word);
    }

    /**
     * Returns 1 when no ranks are loaded or uwid has none; stored values must be Integer for the
     * cast.
     */
    public static int getFrequency(String uwid) {
        return (frequencies != null && frequencies.containsKey(uwid)) ? ((Integer) frequencies
                .get(uwid)).intValue() : 1;
    }

    public static boolean isRecent(String word) {
        return recentWords == null ? false : (recentWords.contains(word));
    }

    /**
     * Returns null for words not in the cache and never fetches from DictionaryManager.
     */
    private static DictionaryEntry getCached(String word) {
        DictionaryEntry entry;
        if (cache.containsKey(word)) {
            synchronized (cache) {
                entry = (DictionaryEntry) cache.get(word);
            }
        } else {
            entry = null;
        }
        return entry;
    }

    /**
     * Linear scan of history under its lock; false while history is null.
     */
    private static boolean inHistory(String word) {
        if (history != null) {
            synchronized (history) {
                Iterator iterator = history.iterator();
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }
                } while (!((String) iterator.next()).equals(word));
                return true;
            }
        }
        return false;
    }

}
