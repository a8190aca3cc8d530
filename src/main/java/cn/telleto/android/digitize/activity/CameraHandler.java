/*
 * Handles messages for the camera screen: what 1 starts an autofocus, but only on a device with
 * autofocus, and what 2 hides the tip. Any exception thrown while handling is caught and dropped.
 */
package cn.telleto.android.digitize.activity;

import android.os.Handler;
import android.os.Message;

final class CameraHandler extends Handler {
    final CameraOCRActivity activity;

    CameraHandler(CameraOCRActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch(msg.what) {
                case 1: {
                    // Without autofocus, message 1 does nothing, so no focus result ever arrives
                    // to set shouldRefresh.
                    if(this.activity.hasAutoFocus) {
                        this.activity.camera.autoFocus(this.activity.autoFocusListener);
                    }

                    break;
                }
                case 2: {
                    this.activity.hideTip();
                }
            }
        }
        catch(Exception e) {
        }
    }
}
