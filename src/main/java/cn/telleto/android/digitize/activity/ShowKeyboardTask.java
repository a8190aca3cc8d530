/*
 * Timer task that asks the input method manager to show the soft keyboard for the license input
 * field.
 */
package cn.telleto.android.digitize.activity;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask
{
  final LicenseActivity activity;

  ShowKeyboardTask(LicenseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    // It runs on the Timer's thread, not the main thread, and fetches the manager from the field's
    // context each time.
    InputMethodManager inputMethodManager = (InputMethodManager)this.activity.licenseInput.getContext().getSystemService("input_method");
    inputMethodManager.showSoftInput(this.activity.licenseInput, 0);
  }
}
