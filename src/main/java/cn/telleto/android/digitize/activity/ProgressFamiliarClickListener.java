/*
 * Routes clicks on the familiarity-progress screen by view id. The left button closes the
 * activity, the right button records j17 and adds a plan memo, and a plan icon toggles the mark on
 * one item.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;
import android.view.View.OnClickListener;

import cn.telleto.android.digitize.memo.SyncType;
import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

final class ProgressFamiliarClickListener implements OnClickListener {
	final WordPrgressFamiliarActivity activity;

	ProgressFamiliarClickListener(WordPrgressFamiliarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_btn:
			activity.finish();
			break;
		case R.id.right_btn:
			StatisticsManager.getInstance().recordEvent("j17");
			activity.addMemo(SyncType.SYNC_PLAN);
			break;
		case R.id.img_is_plan:
			// The icon's tag must hold the item index as an Integer, and a null tag fails on
			// unboxing. The adapter is given the manager again after toggling, and nothing happens
			// before progressManager exists.
			int idxItem = (Integer) arg0.getTag();
			if (activity.progressManager != null) {
				activity.progressManager.toggleMark(idxItem);
				activity.adapter.setPlan(activity.progressManager);
			}
			break;
		}

	}
}
