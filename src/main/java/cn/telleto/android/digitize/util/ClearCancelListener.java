/*
 * Handles the cancel button of the clear-cache dialog by dismissing the dialog it was built with;
 * caches and history stay untouched.
 */
package cn.telleto.android.digitize.util;

import android.app.Dialog;
import android.view.View;

  final class ClearCancelListener implements View.OnClickListener {
        final DialogUtil owner;
		final Dialog dialog;

        ClearCancelListener(DialogUtil owner, Dialog dialog) {
            this.owner = owner;
            this.dialog = dialog;
        }

		@Override
		public final void onClick(final View v) {
			dialog.dismiss();
		}
	}
