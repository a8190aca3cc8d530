package cn.telleto.android.digitize.activity;

import android.content.Intent;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.util.AppLog;

public class HomeActivity$HomeJavascriptInterface {
	final HomeActivity activity;

	public HomeActivity$HomeJavascriptInterface(HomeActivity activity) {
		this.activity = activity;
	}

	public void ToDo(String url) {

		AppLog.logErrorText(HomeActivity.TAG, "url: " + url);

		int index = url.indexOf(':');
		// Ignores messages with no ':' or an empty type.
		if (index <= 0) {
			return;
		}

		String io = url.substring(0, index);

		if ("setsize".equals(io)) {
			String message = url.substring(index + 1);
			// Expects "major|minor"; with no '|', substring throws.
			int separator = message.indexOf('|');

			String width = message.substring(0, separator);
			String height = message.substring(separator + 1);

			int dotIndex = width.indexOf('.');
			if (dotIndex > 0) {
				width = width.substring(0, dotIndex);
			}

			dotIndex = height.indexOf('.');
			if (dotIndex > 0) {
				height = height.substring(0, dotIndex);
			}
			// Keeps only the integer part of each axis. For example, "80.5|40.2" with pieYHeight
			// 30 gives width 166 and height 110.
			this.activity.hotspotWidth = Integer.parseInt(width) * 2 + 6;
			this.activity.hotspotHeight = Integer.parseInt(height) * 2
					+ this.activity.pieYHeight;

			this.activity.handler.sendEmptyMessage(0);

		} else if ("onclick".equals(io)) {
			int familiar = 0;

			try {
				familiar = Integer.valueOf(url.substring(index + 1));

				// Clicks on a slice whose count is 0 open nothing.
				if ((Integer) (this.activity.familiarityCounts.get(familiar - 1)) != 0) {

					StatisticsManager.getInstance().recordEvent("a25");
					Intent i = new Intent();
					i.setClass(this.activity,
							WordPrgressFamiliarActivity.class);
					i.putExtra("familiar", familiar);
					this.activity.startActivity(i);
				}

			} catch (Exception e) {
				AppLog.logException(HomeActivity.TAG, e);
			}
		}
	}
}
