/*
 * Main-thread handler for the home screen. Message 0 sizes and shows the cover view and plan
 * button over the pie area, using the sizes PieLayoutListener stores on the activity. Message 1
 * starts StatsLoadThread, which sends message 2 when done, and message 2 redraws the home panel.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

final class HomeHandler extends Handler
{
  final HomeActivity activity;

  HomeHandler(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
    {
      // Centers the hotspot vertically in the pie area, adds the top padding and subtracts 2
      // pixels; e.g. pieHeight 400, hotspotHeight 200 and padding 20 give 100 + 20 - 2 = 118.
      this.activity.pieSpare = (-2 + (this.activity.pieHeight - this.activity.hotspotHeight) / 2 + this.activity.piePaddingTop);
      LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(this.activity.hotspotWidth, this.activity.hotspotHeight);
      coverParams.setMargins(0, this.activity.pieSpare, 0, 0);
      this.activity.coverView.setLayoutParams(coverParams);
      this.activity.coverView.invalidate();
      this.activity.coverView.setVisibility(0);
      // The plan button is half the hotspot width and 5/11 of its height, and its top centers one
      // and a half button heights; e.g. a 200x220 hotspot gives a 100x100 button with top (400 -
      // 150) / 2 + 20 = 145.
      int planWidth = this.activity.hotspotWidth / 2;
      int planHeight = this.activity.hotspotHeight * 5 / 11;
      int planTop = (this.activity.pieHeight - planHeight / 2 * 3) / 2 + this.activity.piePaddingTop;
      LinearLayout.LayoutParams planParams = new LinearLayout.LayoutParams(planWidth, planHeight);
      planParams.setMargins(0, planTop, 0, 0);
      this.activity.planButton.setLayoutParams(planParams);
      this.activity.planButton.setVisibility(0);
      break;
    }
    case 1:
      new StatsLoadThread(this.activity).start();
      break;
    case 2:
      this.activity.showHomePanel();
      break;
    default:
      break;
    }
  }
}
