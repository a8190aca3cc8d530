/*
 * Touch listener that consumes move gestures on its view and lets every other action through.
 */
package cn.telleto.android.digitize.activity;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchListener
  implements View.OnTouchListener
{
  final HomeActivity activity;

  MoveTouchListener(HomeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    boolean bool;
    // Consume move events only
    switch (event.getAction())
    {
    // ACTION_MOVE (2) returns true, so drags stop here; down, up and other actions return false
    // and reach the view's own handling.
    case 2:
      bool = true;
      break;
    default:
      bool = false;
      break;
    }
    return bool;
  }
}
