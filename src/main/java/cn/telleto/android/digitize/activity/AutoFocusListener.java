/*
 * Stores each autofocus result in the activity's shouldRefresh flag. The preview callback reads
 * that flag to decide whether the next frame goes to recognition.
 */
package cn.telleto.android.digitize.activity;

import android.hardware.Camera;

final class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraOCRActivity activity;
    AutoFocusListener(CameraOCRActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {
        this.activity.shouldRefresh = success;
        try {
            this.activity.shouldRefresh = success;
            // A failed focus retries at once, so focusing keeps looping until it succeeds, the
            // activity sets locked, or the camera is null.
            if(!success && !this.activity.locked && this.activity.camera != null) {
                this.activity.camera.autoFocus(this.activity.autoFocusListener);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
