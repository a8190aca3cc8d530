/*
 * Serves the yes and no buttons of the recommendation download dialog and tells them apart by view
 * id. Yes records a statistics event for a named item and opens its download URL through a view
 * intent, reading both from the dialog's item field. Clicks from any other view id are ignored.
 */
package cn.telleto.android.digitize.recommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.StringUtils;
import cn.telleto.android.digitize.wjs_sc32.R;

final class DownloadDialogClickListener implements View.OnClickListener
{
    final RecommendView dialog;

    DownloadDialogClickListener(RecommendView recommendView)
    {
        this.dialog = recommendView;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.recommend_download_dialog_yes:
            if (!StringUtils.isEmpty(dialog.item.name))
            {
                StatisticsManager.getInstance().recordEvent(dialog.item.name);
            }
            Uri uri = Uri.parse(dialog.item.downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.getContext().startActivity(intent);
            // falls through: the dialog closes after starting the download
        case R.id.recommend_download_dialog_no:
            dialog.dismiss();
            break;
        default:
            break;
        }
    }
}
