/*
 * Handles the confirm button of the clear-cache dialog: it closes the dialog, clears whatever the
 * type code selects, and shows a matching success toast.
 */
package cn.telleto.android.digitize.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.telleto.android.digitize.dao.HistoryDao;
import cn.telleto.android.digitize.wjs_sc32.R;

  final class ClearCacheListener implements View.OnClickListener {
        final DialogUtil owner;
		final Dialog dialog;
		/**
		 * Selects the action: 0 clears the sound cache, 1 the picture cache, 2 calls
		 * HistoryDao.markAllSent, and 3 does all three. Any other value only closes the dialog.
		 */
		final int type;
		final Context context;

        ClearCacheListener(DialogUtil owner, Dialog dialog, int type, Context context) {
            this.owner = owner;
            this.dialog = dialog;
            this.type = type;
            this.context = context;
        }

		@Override
		public final void onClick(final View v) {
			// The dialog is dismissed before the clearing work, so it is already closed even if a
			// clear step throws.
			dialog.dismiss();
			switch (type) {
			case 0:
				FileManagerTool.clearSoundCache();
				DialogUtil.getInstance().showToast(context,
						R.string.clear_cache_sound_success);
				break;
			case 1:
				FileManagerTool.clearPictureCache();
				DialogUtil.getInstance().showToast(context,
						R.string.clear_cache_pic_success);
				break;
			case 2:
				HistoryDao.markAllSent();
				DialogUtil.getInstance().showToast(context,
						R.string.clear_cache_history_success);
				break;
			case 3:
				FileManagerTool.clearPictureCache();
				FileManagerTool.clearSoundCache();
				HistoryDao.markAllSent();
				DialogUtil.getInstance().showToast(context,
						R.string.clear_cache_all_success);
				break;
			}
		}
	}
