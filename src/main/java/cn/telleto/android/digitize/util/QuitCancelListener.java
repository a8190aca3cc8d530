/*
 * Handles the cancel button of the quit dialog; it only dismisses the dialog, so the app keeps
 * running.
 */
package cn.telleto.android.digitize.util;

import android.app.Dialog;
import android.view.View;

  final class QuitCancelListener implements View.OnClickListener {
        final DialogUtil owner;
		final Dialog dialog;

        QuitCancelListener(DialogUtil owner, Dialog dialog) {
            this.owner = owner;
            this.dialog = dialog;
        }

		@Override
		public final void onClick(final View v) {
			dialog.dismiss();
		}
	}
