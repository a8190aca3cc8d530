/*
 * Runs after the pie web view is laid out. It measures the view, computes paddings that fit a
 * drawing area of aspect ratio widthRatio inside it, stores the sizes on the activity and redraws
 * the home panel. HomeHandler reads these stored values when it places its overlays.
 */
package cn.telleto.android.digitize.activity;

import android.view.ViewTreeObserver;

import cn.telleto.android.digitize.util.AppLog;

final class PieLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final HomeActivity activity;

  PieLayoutListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onGlobalLayout()
  {
    if (this.activity.pieWebView != null)
    {
      ViewTreeObserver observer = this.activity.pieWebView.getViewTreeObserver();
      // Unregisters itself first, so later layout passes do not recompute the sizes or redraw
      // again.
      observer.removeGlobalOnLayoutListener(this);
      int height = this.activity.pieWebView.getHeight();
      int width = this.activity.pieWebView.getWidth();
      // Center the drawing area for the fixed aspect ratio
      if ((float)height / width > this.activity.widthRatio)
      {
        this.activity.piePaddingSide = 0;
        this.activity.piePaddingTop = ((int)((height - width * this.activity.widthRatio) / 2.0F));
      }
      else
      {
        // Otherwise the spare width is split on both sides; e.g. 600 wide and 400 high with ratio
        // 1.5 gives (600 - 266.7) / 2, which truncates to 166.
        this.activity.piePaddingSide = ((int)((width - height / this.activity.widthRatio) / 2.0F));
        this.activity.piePaddingTop = 0;
      }
      this.activity.pieHeight = this.activity.pieWebView.getHeight();
      this.activity.pieWidth = this.activity.pieWebView.getWidth();
      // Divides the height left below the top padding into 8 equal bands, truncated to whole
      // pixels.
      this.activity.pieYHeight = ((this.activity.pieHeight - this.activity.piePaddingTop) / 8);
      this.activity.showHomePanel();
      AppLog.logErrorText(HomeActivity.TAG, "paint_w = " + this.activity.pieWidth);
      AppLog.logErrorText(HomeActivity.TAG, "paint_h = " + this.activity.pieHeight);
      AppLog.logErrorText(HomeActivity.TAG, "padding_v = " + this.activity.piePaddingTop);
      AppLog.logErrorText(HomeActivity.TAG, "padding_h = " + this.activity.piePaddingSide);
    }
  }
}
