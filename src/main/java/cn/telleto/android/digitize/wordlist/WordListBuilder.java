/*
 * Builds the word lists shown to the user from dictionary index bytes and the user's saved memos,
 * and finds or creates the user's default plan in MemoDao. Index buffers are read as 4-byte
 * big-endian entries into word ids, which become MemoItem objects carrying either a key or a
 * level. A map from uwid to familiarity then filters them, with 5 meaning mastered. The grouping
 * helpers insert header items marked as groups before each run of words, by initial letter, by
 * level or by familiarity, and skip words with stat 2. addLevelHeaders and groupByFamiliarity
 * empty the list they are given, so callers pass them a list they no longer need.
 */
package cn.telleto.android.digitize.wordlist;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.dictionary.DictionaryManager;
import cn.telleto.android.digitize.memo.MemoCategory;
import cn.telleto.android.digitize.memo.MemoItem;
import cn.telleto.android.digitize.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 单词列表构造器
 */
public final class WordListBuilder {
    /**
     * 读取一个以字节数组存储的数据项
     * 
     * @param entries
     *            数据项集合
     * @param index
     *            要读取的数据项的索引编号
     * @return 所读取的数据项
     */
    private static long readEntry(byte[] entries, int index) {
        long ret = -1;
        // Returns -1 when there is no buffer or the index lies past the last whole entry; trailing
        // bytes short of 4 are never read, so a 10-byte buffer holds 2 entries.
        if (entries != null && index < entries.length / 4) {// 索引数组以4个字节为一个条目
            ret = 0;
            // Bytes are joined big-endian, each masked to drop the sign a Java byte carries: 00 01
            // 02 03 gives 66051, and a first byte of 0x80 gives 2147483648, not a negative value,
            // because this first mask is a long.
            ret += ((entries[index * 4 + 0] << 24) & 0xFF000000L);
            ret += ((entries[index * 4 + 1] << 16) & 0x00FF0000);
            ret += ((entries[index * 4 + 2] << 8) & 0x0000FF00);
            ret += (entries[index * 4 + 3] & 0x000000FF);
        }

        return ret;
    }

    /**
     * 当用户登录的时候获取学习计划 如果未登录的话获取缺省学习计划
     * 
     * @param userName
     *            用户名
     * @return 学习计划，不存在时创建，保存失败时返回null
     */
    public static MemoCategory getOrCreatePlan(String userName) {
        // An empty user name falls back to the account "0", so every caller without a name shares
        // the same plan.
        if (StringUtils.isEmpty(userName)) {
            userName = "0";
        }

        // 构造默认计划
        MemoCategory plan = MemoDao.getCategory(userName, "1000");
        // A new plan always gets id 1000, and its key and name come from the current time in
        // milliseconds; the key, its word table's name, begins with "plan", as a table name
        // must begin with a letter.
        if (plan == null) {
            // Reached only when MemoDao holds no category 1000 for this user; the plan starts with
            // no words added and none counted.
            plan = new MemoCategory();
            plan.setCategoryId(Integer.valueOf("1000").intValue());
            plan.setTableName("plan" + StringUtils.md5String("plan"
                    + System.currentTimeMillis()));
            plan.setAuth(userName);
            plan.setVersion("0");
            plan.setCreateTime(StringUtils.currentSeconds());
            plan.setAddCount(0);
            plan.setWordCount(0);
            plan.setStat(1);
            plan.setName("plan" + System.currentTimeMillis());
            // A failed save leaves no category behind, so the next call tries again and builds a
            // new key from the new time.
            if (!MemoDao.saveCategory(plan)) {
                plan = null;
            }
        }

        return plan;
    }

    /**
     * 加载对应等级的索引号集合
     * 
     * @param level
     *            等级
     * @return 单词唯一标识集合
     */
    private static List loadIndexIds(int level, boolean isReview) {
        // Null when DictionaryManager has no index bytes for the level; otherwise one Long per
        // 4-byte entry, in buffer order.
        List ids = null;
        byte[] buffer = DictionaryManager.getInstance().getIndexBytes(level,
                isReview);
        if (buffer != null) {
            ids = toLongList(buffer);
        }
        return ids;
    }

    /**
     * 返回收藏夹里的所有单词并对该单词的属性进行设置（等级，拼写） 并过滤掉已掌握的单词
     * 
     * @param userName
     *            用户名
     * @return 单词列表
     */
    public static List getWordsWithMarks(String userName,
            Map primeWords_basic_map, Map primeWords_ex_map,
            Map level_map_basic, Map level_map_ex,
            Map familiar_map_by_key, boolean showFamiliar) {
        List all_words = MemoDao.getDefaultCategoryMemos(userName);// 获取用户收藏夹的单词并对单词的属性进行设置
                                                                   // 现在all_words只是个空架子 需要设置对象属性
        if (all_words != null) {
            // Keys and levels are set only when both key maps are given; otherwise the words reach
            // the mastered filter unmarked.
            if (primeWords_basic_map != null && primeWords_ex_map != null) {
                for (MemoItem memoItem : (List<MemoItem>) all_words) {
                    if (primeWords_basic_map != null
                            && primeWords_basic_map.size() != 0
                            && primeWords_basic_map.containsKey(memoItem
                                    .getUwid())) {
                        memoItem.setKey((String) primeWords_basic_map
                                .get(memoItem.getUwid()));
                    }
                    if (primeWords_ex_map != null
                            && primeWords_ex_map.size() != 0
                            && primeWords_ex_map.containsKey(memoItem
                                    .getUwid())) {
                        // The extended map is applied after the basic one, so a uwid found in both
                        // takes its key from the extended map.
                        memoItem.setKey((String) primeWords_ex_map
                                .get(memoItem.getUwid()));
                    }
                }

                for (MemoItem memoItem : (List<MemoItem>) all_words) {
                    // Each level map goes from an Integer level to a set of uwid strings, the
                    // shape loadIndexSets builds; every set holding this uwid sets the level, so
                    // the last match in the map's iteration order wins and the extended map
                    // overrides the basic one.
                    if (level_map_basic != null && level_map_basic.size() != 0) {
                        for (Iterator iterator1 = level_map_basic.keySet()
                                .iterator(); iterator1.hasNext();) {
                            Integer level = (Integer) iterator1.next();
                            Set uwids = (Set) level_map_basic.get(level);
                            if (uwids.contains(memoItem.getUwid())) {
                                memoItem.setLevel(level.intValue());
                            }
                        }
                    }
                    if (level_map_ex != null && level_map_ex.size() != 0) {
                        for (Iterator iterator1 = level_map_ex.keySet()
                                .iterator(); iterator1.hasNext();) {
                            Integer level = (Integer) iterator1.next();
                            Set uwids = (Set) level_map_ex.get(level);
                            if (uwids.contains(memoItem.getUwid())) {
                                memoItem.setLevel(level.intValue());
                            }
                        }
                    }
                }

            }
        }
        // familiar_map_by_key maps uwid to familiarity; with showFamiliar true nothing is removed,
        // otherwise words at level 5 are dropped, and the result is a new list.
        all_words = filterOutMastered(all_words, familiar_map_by_key,
                showFamiliar);// 列出已收藏的单词 除去已经标记为已掌握的单词
        return all_words;
    }

    /**
     * 加载对应词条的索引号集合
     * 
     * @param key
     *            词条
     * @return 单词唯一标识集合
     */
    private static List loadIds(String key, boolean last_year) {
        // Same as loadIndexIds, but the index is looked up by word key instead of level; null
        // means the key has no index bytes.
        List ids = null;
        byte[] buffer = DictionaryManager.getInstance().getIndexBytes(key,
                last_year);
        if (buffer != null) {
            ids = toLongList(buffer);
        }

        return ids;
    }

    /**
     * 把字节数组转换为长整数列表
     * 
     * @param buffer
     *            字节数据
     * @return 转换后的数据
     */
    private static List toLongList(byte[] buffer) {
        // Never returns null; a null buffer or one shorter than 4 bytes gives an empty list.
        List ids = new ArrayList();
        if (buffer != null) {
            // Only whole entries are read, so a 6-byte buffer yields one id.
            for (int index = 0; index < (buffer.length / 4); index++) {
                long uwid = readEntry(buffer, index);
                ids.add(Long.valueOf(uwid));
            }
        }

        return ids;
    }

    /**
     * 把标记为已掌握的单词过滤掉
     * 
     * @param words
     *            单词列表
     * @param levels
     *            掌握程度
     * @param showAll
     *            列出所有单词
     * @return 过滤了已经掌握的单词之后的单词列表
     */
    private static List filterOutMastered(List words, Map levels,
            boolean showAll) {
        // The result is always a new list, never the input itself, so the grouping helpers that
        // later clear it leave the caller's list intact.
        List unmastered = new ArrayList();

        if (!StringUtils.isEmpty(words)) {
            if (showAll) {
                unmastered.addAll(words);
            } else {
                // Mastered uwids are gathered first so each word needs one set lookup; with levels
                // {"12":5, "30":3} and words 12, 30 and 44, only 30 and 44 are kept.
                Set mastered = new HashSet();
                if (levels != null) {
                    for (Iterator iterator = levels.keySet().iterator(); iterator
                            .hasNext();) {
                        String uwid = (String) iterator.next();
                        Integer level = (Integer) levels.get(uwid);
                        if (level.intValue() == 5) {
                            mastered.add(uwid);
                        }
                    }

                    // Words keep their input order; a word absent from the map counts as not
                    // mastered.
                    for (Iterator iterator = words.iterator(); iterator
                            .hasNext();) {
                        MemoItem word = (MemoItem) iterator.next();

                        if (!mastered.contains(word.getUwid())) {
                            unmastered.add(word);
                        }
                    }
                } else {
                    // Without a familiarity map nothing counts as mastered, so every word is kept.
                    unmastered.addAll(words);
                }
            }

        }

        return unmastered;
    }

    /**
     * 用来增加等级头标题
     * 
     * @param sortedWords
     *            是已经过排序的单词列表
     * @return 增加了等级头标题的列表
     */
    private static List addLevelHeaders(List sortedWords) {
        // Expects words already sorted by level so each level forms one run; returns null for a
        // null or empty list.
        List items = null;
        if (sortedWords != null && sortedWords.size() != 0) {
            items = new ArrayList();

            // level starts at 0, so words at level 0 at the head of the list get no header, while
            // any other first level opens one.
            int level = 0;
            int count = 0;

            int levelHeaderIndex = -1;
            for (int i = 0; i < sortedWords.size(); i++) {
                MemoItem word = (MemoItem) sortedWords.get(i);
                // Words with stat 2 are left out and not counted in any header.
                if (word.getStat() == 2) {
                    continue;
                }

                // A header is added empty and filled in once its run ends, since its count is not
                // known yet; levels 1, 1, 3 give 1(2), w, w, 3(1), w.
                if (level != word.getLevel()) {
                    MemoItem levelHeader = new MemoItem();
                    levelHeader.markAsGroup();

                    items.add(levelHeader);

                    if (levelHeaderIndex != -1) {
                        String title = level + "(" + count + ")";
                        MemoItem header = (MemoItem) items
                                .get(levelHeaderIndex);
                        header.setContent(title);
                    }

                    levelHeaderIndex = items.size() - 1;
                    count = 0;
                }

                level = word.getLevel();

                items.add(word);
                count++;
            }

            // The loop fills a header only when the next level begins, so the last run's header is
            // filled here.
            if (levelHeaderIndex != -1) {
                String title = level + "(" + count + ")";
                MemoItem header = (MemoItem) items.get(levelHeaderIndex);
                header.setContent(title);
            }

            // Empties the caller's list; from here on the words live only in the returned list.
            sortedWords.clear();
        }

        return items;
    }

    /**
     * Collects words whose key starts with prefix, case-sensitively, and assumes the list is
     * sorted by key so matches form one run: the scan stops at the first miss after a match.
     * Returns null only for a null list.
     */
    public static List filterByPrefix(List sortedWords, String prefix) {
        List items = null;

        if (sortedWords != null) {
            items = new ArrayList();

            boolean found = false;
            for (Iterator iterator = sortedWords.iterator(); iterator
                    .hasNext();) {
                MemoItem word = (MemoItem) iterator.next();
                // Null items, items with stat 2 and items without a key are skipped and do not end
                // a run of matches.
                if (word == null || word.getStat() == 2 || word.getKey() == null) {
                    continue;
                }
                if (word.getStat() == 2) {
                    continue;
                }

                // With keys "ab", "ac", "b", "ad" and prefix "a", only "ab" and "ac" are returned,
                // since "b" ends the run.
                if (word.getKey().startsWith(prefix)) {
                    items.add(word);
                    found = true;
                } else if (found) {
                    break;
                }
            }
        }
        return items;
    }

    /**
     * 将单词按照指定方式排序
     * 
     * @param profile
     *            单词掌握程度表
     * @param pos
     *            排序方式
     * @param words
     *            单词流
     * @param _20years
     *            为true时不过滤已掌握的单词
     * @return 重新排序的单词流
     */
    public static List sortWordList(Map profile, SortOrder pos, List words,
            boolean _20years) {
        List sorted = null;
        List sortedWordList = null;

        if (!StringUtils.isEmpty(words)) {
            // With _20years true the filter keeps every word; the filtered list is a copy, so
            // clearing it in the grouping helpers leaves words untouched.
            sorted = filterOutMastered(words, profile, _20years);

            switch (pos) {
            case SORT_BY_KEY:
                // Collections.sort is stable, so words whose keys match apart from case keep their
                // input order.
                Collections.sort(sorted, new WordTextComparator(false));

                sortedWordList = groupByInitial(sorted);
                break;

            case SORT_BY_KEY_DESC:
                Collections.sort(sorted, new WordTextComparator(true));

                sortedWordList = groupByInitial(sorted);
                break;

            case SORT_BY_LEVEL:
                // Equal levels keep their input order, and addLevelHeaders needs this level order
                // to form one run per level.
                Collections.sort(sorted, new LevelComparator(false));
                sortedWordList = addLevelHeaders(sorted);
                break;

            case SORT_BY_LEVEL_DESC:
                Collections.sort(sorted, new LevelComparator(true));
                sortedWordList = addLevelHeaders(sorted);
                break;

            case SORT_BY_FAMILIAR:
                // Both familiarity orders sort by key first, so words inside each familiarity
                // group come out alphabetically, ignoring case.
                Collections.sort(sorted, new WordTextComparator(false));
                sortedWordList = groupByFamiliarity(sorted, profile, true);
                break;

            case SORT_BY_FAMILIAR_DESC:
                Collections.sort(sorted, new WordTextComparator(false));
                sortedWordList = groupByFamiliarity(sorted, profile, false);
                break;
            }
        }

        // Stays null when none of the cases above ran.
        return sortedWordList;
    }

    /**
     * 加载词库中的单词，过滤已掌握的单词后排序并分组
     * 
     * @param profile
     *            单词掌握程度表
     * @param pos
     *            排序方式
     * @return 分组之后的单词列表
     */
    public static List loadSortedWords(Map profile, SortOrder pos, boolean _20years) {
        List categoryL = null;// 词库列表

        // The pool is built straight from index data and never passed through a comparator, so the
        // load order chosen here must already suit the grouping chosen below.
        switch (pos) {
        case SORT_BY_KEY:
            categoryL = loadWordsByKey(_20years);
            break;

        case SORT_BY_KEY_DESC:
            // Works like loadWordsByKey but walks the keys from last to first; ids under one key
            // stay in index order.
            List keys = DictionaryManager.getInstance().getKeys(_20years);
            if (keys == null || keys.size() == 0) {
                categoryL = null;
            } else {
                categoryL = new ArrayList();
                // Empty keys are skipped; each id becomes an item with the key and the id as a
                // decimal string.
                for (int keyIndex = keys.size() - 1; keyIndex >= 0; keyIndex--) {
                    String key = (String) keys.get(keyIndex);
                    if (!StringUtils.isEmpty(key)) {
                        List uwids = loadIds(key, _20years);
                        if (uwids != null && uwids.size() != 0) {
                            for (int i = 0; i < uwids.size(); i++) {
                                MemoItem item = new MemoItem();
                                item.setKey(key);
                                item.setUwid(((Long) uwids.get(i)).toString());

                                categoryL.add(item);
                            }

                            uwids.clear();
                        }
                    }
                }

                keys.clear();
            }
            break;

        case SORT_BY_LEVEL:
            categoryL = loadWordsByLevelAsc(_20years);
            break;

        case SORT_BY_LEVEL_DESC:
            categoryL = loadWordsByLevelDesc(_20years);
            break;

        case SORT_BY_FAMILIAR:
        // Familiarity orders load by key, and groupByFamiliarity keeps that key order inside each
        // group.
        case SORT_BY_FAMILIAR_DESC:
            categoryL = loadWordsByKey(_20years);
            break;
        }

        // showAll is fixed at false here, so _20years only chooses which index data is read,
        // unlike in sortWordList where it keeps mastered words.
        List pool = filterOutMastered(categoryL, profile, false);// 从词库中排除已经标记为熟练的单词
        List sorted = null;

        if (pool != null) {// 按排序方式加入分组标题
            switch (pos) {
            case SORT_BY_KEY:
            case SORT_BY_KEY_DESC:
                sorted = groupByInitial(pool);
                break;

            // Items from the level loaders are already in runs per level, which addLevelHeaders
            // needs.
            case SORT_BY_LEVEL:
            case SORT_BY_LEVEL_DESC:
                sorted = addLevelHeaders(pool);
                break;

            case SORT_BY_FAMILIAR:
                sorted = groupByFamiliarity(pool, profile, true);
                break;

            case SORT_BY_FAMILIAR_DESC:
                sorted = groupByFamiliarity(pool, profile, false);
                break;
            }
        }

        return sorted;
    }

    /**
     * 前缀词查找
     * 
     * @param table
     *            词库
     * @param prefix
     *            前缀
     * @return 返回根据前缀查找的结果列表
     */
    public static List findByPrefix(Map table, String prefix) {
        List results = null;

        // table maps uwid to key; every entry is scanned, prefix matching is case-sensitive and
        // the result order follows the map's iteration. A null table gives null, no match an empty
        // list.
        if (table != null) {
            results = new ArrayList();
            for (Iterator iterator = table.keySet().iterator(); iterator
                    .hasNext();) {
                String uwid = (String) iterator.next();
                // With {"7":"apple", "9":"bean"} and prefix "ap", one item with uwid "7" and key
                // "apple" is returned.
                if (((String) table.get(uwid)).startsWith(prefix)) {
                    MemoItem item = new MemoItem();
                    item.setUwid(uwid);
                    item.setKey((String) table.get(uwid));

                    results.add(item);
                }
            }
        }

        return results;
    }

    /**
     * 加载单词分组集合
     */
    public static Map loadIndexSets(boolean last_year) {
        // Maps each level to a set of uwids as decimal strings, the form getWordsWithMarks matches
        // against getUwid(); null when getLevels gives nothing.
        Map sets = null;
        List levels = DictionaryManager.getInstance().getLevels(last_year);

        if (levels != null && levels.size() != 0) {
            sets = new HashMap();

            for (int i = 0; i < levels.size(); i++) {
                int level = ((Integer) levels.get(i)).intValue();
                // Level -1 is skipped, and a level without index bytes is stored with a null set
                // rather than left out.
                if (level != -1) {
                    byte[] buffer = DictionaryManager.getInstance()
                            .getIndexBytes(level, last_year);
                    Set uwids = null;
                    if (buffer != null) {
                        uwids = toStringSet(buffer);
                    }
                    sets.put(Integer.valueOf(level), uwids);
                }
            }

            levels.clear();
        }

        return sets;
    }

    /**
     * 根据首字母分组
     * 
     * @param words
     *            以首字母为单位的单词列表
     * @return 分组之后的列表
     */
    private static List groupByInitial(List words) {
        List groupedWords = null;
        // Returns null for a null or empty list; otherwise each group is a header item followed by
        // its words.
        if (words != null && words.size() != 0) {
            groupedWords = new ArrayList();

            // 单词
            Map dict = new HashMap();
            // 首字母标签
            List keysOrder = new ArrayList();// 单词首字母

            for (int i = 0; i < words.size(); i++) {
                MemoItem item = (MemoItem) words.get(i);
                if (item.getStat() == 2) {
                    continue;
                }

                String key = "";

                if (StringUtils.isEmpty(item.getKey())) {
                    key = "";
                } else {
                    // The group is the first character after trimming, uppercased, so "apple",
                    // "Avocado" and "bean" give "A ( 2 )" and "B ( 1 )"; words with an empty key
                    // share one group with an empty label.
                    key = item.getKey().trim().substring(0, 1).toUpperCase();
                }

                if (!dict.containsKey(key)) {
                    dict.put(key, new ArrayList());
                    // keysOrder records first appearance, so groups come out in input order rather
                    // than in the HashMap's order.
                    keysOrder.add(key);
                }

                List wordList = (List) dict.get(key);
                wordList.add(item);
            }

            for (Iterator iterator = keysOrder.iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                List wordList = (List) dict.get(key);
                if (wordList != null && wordList.size() > 0) {
                    MemoItem labelItem = new MemoItem();
                    labelItem.markAsGroup();
                    // Headers here use spaces inside the brackets, unlike the "1(2)" form of the
                    // level and familiarity headers.
                    labelItem.setContent(key + " ( " + wordList.size() + " )");
                    groupedWords.add(labelItem);

                    groupedWords.addAll(wordList);

                    // Only the per-initial lists are cleared; the caller's list keeps its words.
                    wordList.clear();
                }
            }

            keysOrder.clear();
            dict.clear();
        }

        return groupedWords;
    }

    /**
     * 按掌握程度分组
     * 
     * @param words
     *            单词列表
     * @param levels
     *            掌握程度
     * @param groupByFamiliarAsc
     *            为true时从1级到5级依次排列，否则从5级到1级依次排列
     * @return 分组之后的列表
     */
    private static List groupByFamiliarity(List words, Map levels,
            boolean groupByFamiliarAsc) {
        List groupedWords = null;
        if (words != null && words.size() != 0) {
            Map dict = new HashMap();
            groupedWords = new ArrayList();

            for (int i = 0; i < words.size(); i++) {
                MemoItem word = (MemoItem) words.get(i);
                if (word.getStat() == 2) {
                    continue;
                }

                String uwid = word.getUwid();

                // A word missing from levels counts as familiarity 1, and each word's familiar
                // mark is set to the value it is grouped under.
                int level = 1;
                if (levels != null && levels.containsKey(uwid)) {
                    level = ((Integer) levels.get(uwid)).intValue();
                    // 根据掌握程度对该词打标记（用户查看不同的标记）
                    word.setFamiliar(level);
                } else {
                    // 根据掌握程度对该词打标记（用户查看不同的标记）
                    word.setFamiliar(1);
                }

                // Buckets are keyed by the boxed level, so each distinct value gets one list.
                if (!dict.containsKey(Integer.valueOf(level))) {
                    dict.put(Integer.valueOf(level), new ArrayList());
                }
                // 把不同掌握程度的词放到一起
                List wordsInLevel = (List) dict.get(Integer.valueOf(level));
                wordsInLevel.add(word);
            }

            // Only levels 1 to 5 are emitted, so words whose stored level lies outside that range
            // are left out, and a level with no words gets no header.
            if (groupByFamiliarAsc) {
                // 如果groupByFamiliarAsc为true，则从1开始记起
                int level = 1;
                while (level <= 5) {// 每个等级前加入形如“等级(数量)”的标题
                    List wordsInLevel = (List) dict.get(Integer.valueOf(level));
                    if (wordsInLevel != null) {
                        MemoItem labelItem = new MemoItem();
                        labelItem.markAsGroup();
                        labelItem.setContent(level + "(" + wordsInLevel.size()
                                + ")");
                        groupedWords.add(labelItem);
                        groupedWords.addAll(wordsInLevel);

                        wordsInLevel.clear();
                    }

                    level++;
                }
            } else {
                // The same as the branch above but walking from 5 down to 1, so the most familiar
                // words come first.
                int level = 5;// 如果groupByFamiliarAsc为false，则从5开始记起
                while (level > 0) {
                    List wordsInLevel = (List) dict.get(Integer.valueOf(level));
                    if (wordsInLevel != null) {
                        MemoItem labelItem = new MemoItem();
                        labelItem.markAsGroup();
                        labelItem.setContent(level + "(" + wordsInLevel.size()
                                + ")");
                        groupedWords.add(labelItem);

                        groupedWords.addAll(wordsInLevel);

                        wordsInLevel.clear();
                    }

                    level--;
                }
            }

            dict.clear();
            // Empties the caller's list as well as the buckets; the words now live only in the
            // returned list.
            words.clear();
        }

        return groupedWords;
    }

    /**
     * 获取指定用户下的单词列表
     * 
     * @param username
     *            用户名
     * @return 单词列表
     */
    public static List loadWordsForTag(String username) {
        List words = null;
        Set uwids = MemoDao.getUwidSetForAuth(username);

        // Null when the user has no uwids; otherwise one dictionary item per uwid, in the set's
        // iteration order.
        if (uwids != null && uwids.size() > 0) {
            words = new ArrayList();
            for (Iterator iterator = uwids.iterator(); iterator.hasNext();) {
                String uwid = (String) iterator.next();
                MemoItem item = DictionaryManager.getInstance().getItem(uwid);
                words.add(item);
            }
        }

        return words;
    }

    /**
     * 用来获取按键名排序的单词列表
     * 
     * @return 按键名排序的单词列表
     */
    private static List loadWordsByKey(boolean last_year) {
        List items = null;

        List keys = DictionaryManager.getInstance().getKeys(last_year);
        if (keys == null || keys.size() == 0) {
            items = null;
        } else {
            items = new ArrayList();
            // Keys are taken in the order getKeys returns them, and empty keys are skipped.
            for (int keyIndex = 0; keyIndex < keys.size(); keyIndex++) {
                String key = (String) keys.get(keyIndex);
                if (!StringUtils.isEmpty(key)) {
                    List uwids = loadIds(key, last_year);// 词库索引号的集合
                    if (uwids != null && uwids.size() != 0) {// 把索引号添加入label新对象item，并加入items中
                        for (int i = 0; i < uwids.size(); i++) {
                            MemoItem item = new MemoItem();
                            item.setKey(key);
                            // Ids are stored as decimal strings, so an entry read as 66051 becomes
                            // "66051"; these items carry a key but no level.
                            item.setUwid(((Long) uwids.get(i)).toString());

                            items.add(item);
                        }

                        uwids.clear();
                    }
                }
            }

            keys.clear();
        }

        return items;
    }

    /**
     * 把字节数组转换为字符串集合
     * 
     * @param buffer
     *            源字节数组
     * @return 结果集
     */
    private static Set toStringSet(byte[] buffer) {
        // Like toLongList but gives decimal strings in a set, so repeated entries collapse into
        // one and order is lost.
        Set ids = new HashSet();
        if (buffer != null) {
            for (int index = 0; index < (buffer.length / 4); index++) {
                long uwid = readEntry(buffer, index);
                ids.add(String.valueOf(uwid));
            }
        }

        return ids;
    }

    /**
     * 以当前时间查询指定用户的数据
     * 
     * @param username
     *            用户名
     */
    public static int getPlanId(String username) {
        // Returns whatever MemoDao.countInProgressByTime reports for the user at the current time
        // in seconds.
        return MemoDao.countInProgressByTime(username,
                StringUtils.currentSeconds());
    }

    /**
     * 按等级升序获取单词列表
     * 
     * @return 单词列表
     */
    private static List loadWordsByLevelAsc(boolean useExtendedDict) {
        List items = null;

        List levels = DictionaryManager.getInstance().getLevels(useExtendedDict);
        if (levels != null && levels.size() != 0) {
            items = new ArrayList();

            // Levels are walked in the order getLevels returns them, skipping -1; items carry a
            // uwid and a level but no key, which suits level grouping.
            for (int i = 0; i < levels.size(); i++) {
                int level = ((Integer) levels.get(i)).intValue();
                if (level != -1) {
                    List uwids = loadIndexIds(level, useExtendedDict);
                    if (uwids != null && uwids.size() != 0) {
                        for (int j = 0; j < uwids.size(); j++) {
                            MemoItem item = new MemoItem();
                            item.setUwid(((Long) uwids.get(j)).toString());
                            item.setLevel(level);

                            items.add(item);
                        }

                        uwids.clear();
                    }
                }
            }

            levels.clear();
        }

        return items;
    }

    /**
     * 按等级降序获取单词列表
     * 
     * @return 单词列表
     */
    private static List loadWordsByLevelDesc(boolean useExtendedDict) {
        List items = null;

        List levels = DictionaryManager.getInstance().getLevels(useExtendedDict);
        if (levels != null && levels.size() != 0) {
            items = new ArrayList();

            // The same as loadWordsByLevelAsc but walking the levels from last to first.
            for (int i = levels.size() - 1; i >= 0; i--) {
                int level = ((Integer) levels.get(i)).intValue();
                if (level != -1) {
                    List uwids = loadIndexIds(level, useExtendedDict);
                    if (uwids != null && uwids.size() != 0) {
                        for (int j = 0; j < uwids.size(); j++) {
                            MemoItem item = new MemoItem();
                            item.setUwid(((Long) uwids.get(j)).toString());
                            item.setLevel(level);

                            items.add(item);
                        }

                        uwids.clear();
                    }
                }
            }

            levels.clear();
        }

        return items;
    }
}
