/*
 * Opens the recommendation detail dialog for the row this listener was built with. It goes through
 * the static RecommendActivity.instance and does nothing when that is null. It creates the
 * activity's RecommendView on the first click and reuses it afterwards, loading the row's current
 * item each time.
 */
package cn.telleto.android.digitize.recommend;

import android.view.View;

import cn.telleto.android.digitize.activity.RecommendActivity;

final class DetailClickListener implements View.OnClickListener
{
    final ViewRecommendItem item;

    DetailClickListener(ViewRecommendItem viewRecommendItem)
    {
        this.item = viewRecommendItem;
    }

    @Override
    public void onClick(View v)
    {
        if (RecommendActivity.instance != null)
        {
            if (RecommendActivity.instance.recommendView == null)
            {
                RecommendActivity.instance.recommendView = new RecommendView(RecommendActivity.instance);
            }
            RecommendActivity.instance.recommendView.setItem(this.item.item);
            RecommendActivity.instance.recommendView.show();
        }
    }
}
