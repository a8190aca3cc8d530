/*
 * Handles a recommendation row's download button. It records the item's name as a statistics event
 * when the name is not empty, then starts a view intent for the item's download URL.
 */
package cn.telleto.android.digitize.recommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.StringUtils;

final class DownloadClickListener implements View.OnClickListener
{
    final ViewRecommendItem item;

    DownloadClickListener(ViewRecommendItem viewRecommendItem)
    {
        this.item = viewRecommendItem;
    }

    @Override
    public void onClick(View v)
    {
        if (!StringUtils.isEmpty(item.item.name))
        {
            StatisticsManager.getInstance().recordEvent(item.item.name);
        }
        Uri uri = Uri.parse(item.item.downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without NEW_TASK, starting an activity fails when the row's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        item.getContext().startActivity(intent);
    }
}
