/*
 * Worker thread started by HomeHandler's message 1. It loads the user's plan statistics from the
 * database into fields of HomeActivity, keyed by the activity's uid, and then sends message 2 so
 * the handler redraws the home panel on the main thread.
 */
package cn.telleto.android.digitize.activity;

import java.util.Iterator;

import cn.telleto.android.digitize.dao.MemoDao;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wordlist.WordListBuilder;

final class StatsLoadThread extends Thread
{
  final HomeActivity activity;

  StatsLoadThread(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.planOverCount = WordListBuilder.getPlanId(this.activity.uid);
    this.activity.planRemainCount = MemoDao.countUwidsToReview(this.activity.uid, StringUtils.currentSeconds());
    this.activity.planCount = MemoDao.countDefaultCategoryMemos(this.activity.uid);
    this.activity.familiarityCounts = MemoDao.countFamiliarInPlan(this.activity.uid);
    this.activity.planDone = MemoDao.isPlanEmpty(this.activity.uid);
    // reviewCount is the sum of the familiarity counts, e.g. 3, 5 and 2 give 10; it is reset first
    // so repeated loads do not add up.
    this.activity.reviewCount = 0;
    Iterator iterator = this.activity.familiarityCounts.iterator();
    while (iterator.hasNext())
    {
      Integer count = (Integer)iterator.next();
      this.activity.reviewCount += count.intValue();
    }
    // The fields are written on this thread and read after message 2 on the main thread, so
    // message 2 must come last.
    this.activity.handler.sendEmptyMessage(2);
  }
}
