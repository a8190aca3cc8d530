package cn.telleto.android.digitize.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.telleto.android.digitize.activity.NewOffLineDownActivity;
import cn.telleto.android.digitize.util.AppLog;
import cn.telleto.android.digitize.util.DialogUtil;
import cn.telleto.android.digitize.wjs_sc32.R;

/**
 * Handles "digital.dict.loadnumber" broadcasts. The extra "id" selects the event: 1 progress, 2
 * error, 3 pause, 4 finished. Rows are found through the adapter's url-keyed maps.
 */
public class NewCiKuListAdapter$NumberReciver extends BroadcastReceiver {
	final NewCiKuListAdapter adapter;

	public NewCiKuListAdapter$NumberReciver(NewCiKuListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int progress = intent.getIntExtra("progress", 0);
		int flag = intent.getIntExtra("id", 0);
		String url = intent.getStringExtra("url");

		// Only 0..100 are valid, with -1 kept as the finish marker for case 4. A value such as 101
		// or -5 resets the row instead.
		if ((progress > 100 || progress < 0) && progress != -1) {
			((NewOffLineDownActivity) context).runOnUiThread(new ResetProgressRunnable(this, url, context));
			return;
		}
		ProgressBar progressBar;
		TextView t;
		CiKuItem item;
		CiKuItem b;
		switch (flag) {
		case 1:

			((NewOffLineDownActivity) context).runOnUiThread(new UpdateProgressRunnable(this,url,progress));

			break;
		case 2:
			b = (CiKuItem) adapter.itemsByUrl.get(url);
			progressBar = (ProgressBar)adapter.progressBars.get(url);
			t= (TextView)adapter.progressTexts.get(url);
			if(progressBar != null && t != null && b != null){
				item = (CiKuItem)progressBar.getTag();
				// The bar may be a recycled view now showing another item. The taskId check keeps
				// updates off the wrong row.
				if(item.taskId == b.taskId){
					b.progress = progress;
					progressBar.setProgress(item.progress);
					t.setText(progress+"%");
					b.status = "3";
					DialogUtil.getInstance();
					DialogUtil.showToast(context, R.string.ciku_down_erro);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 3:
			b = (CiKuItem) adapter.itemsByUrl.get(url);
			progressBar = (ProgressBar)adapter.progressBars.get(url);
			t= (TextView)adapter.progressTexts.get(url);
			if(progressBar != null && t != null && b != null){
				item = (CiKuItem)progressBar.getTag();
				if(item.taskId == b.taskId){
					AppLog.logInfo("pasue", "enter======");
					b.progress = progress;
					progressBar.setProgress(item.progress);
					t.setText(item.progress+"%");
					b.status = "3";
					adapter.progressBars.remove(url);
					adapter.progressTexts.remove(url);
				}
			}
			adapter.notifyDataSetChanged();
			break;
			
		case 4:
			AppLog.logInfo("ciku.url======", url);
			b = (CiKuItem) adapter.itemsByUrl.get(url);
			// The finished event is honoured only with progress -1 and a known url.
			if((progress == -1) && b != null){
				adapter.progressBars.remove(url);
				adapter.progressTexts.remove(url);
				b.status = "7";
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			return;
		}
	}
}
