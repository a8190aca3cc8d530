/*
 * Handles the confirm button of the quit dialog: it closes the dialog, runs the owner's quit
 * sequence, then finishes the screen. The context given must therefore be an Activity, or the cast
 * fails.
 */
package cn.telleto.android.digitize.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

  final class QuitConfirmListener implements View.OnClickListener {
        final DialogUtil owner;
		final Dialog dialog;
		final Context context;

        QuitConfirmListener(DialogUtil owner, Dialog dialog, Context context) {
            this.owner = owner;
            this.dialog = dialog;
            this.context = context;
        }

		@Override
		public final void onClick(final View v) {
			dialog.dismiss();
			owner.quitApp();
			((Activity) context).finish();
		}
	}
