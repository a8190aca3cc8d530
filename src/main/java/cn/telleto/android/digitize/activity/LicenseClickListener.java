/*
 * Single click listener for the license screen that dispatches on the clicked view's id. Confirm
 * and cancel both close any progress dialog and navigate with a flag that says which was chosen.
 * Unlock records an event and starts activation, and the left button closes the screen.
 */
package cn.telleto.android.digitize.activity;

import android.view.View;

import cn.telleto.android.digitize.statistics.StatisticsManager;
import cn.telleto.android.digitize.wjs_sc32.R;

final class LicenseClickListener
  implements View.OnClickListener
{
  final LicenseActivity activity;

  LicenseClickListener(LicenseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.sureBtn:
      StatisticsManager.getInstance().recordEvent("");
      // progressDialog may be unset, so it is null-checked before dismissing in both the confirm
      // and cancel branches.
      if (this.activity.progressDialog != null)
        this.activity.progressDialog.dismiss();
      this.activity.navigateToBottomTab(true);
      break;
    case R.id.cancelBtn:
      if (this.activity.progressDialog != null)
        this.activity.progressDialog.dismiss();
      this.activity.navigateToBottomTab(false);
      break;
    case R.id.license_unlock:
      StatisticsManager.getInstance().recordEvent("");
      this.activity.activateLicense();
      break;
    case R.id.left_btn:
      this.activity.finish();
      break;
    default:
      break;
    }
  }
}
