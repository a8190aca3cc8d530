/*
 * Feeds preview frames to recognition. A frame is used only when shouldRefresh is set and the
 * activity is not locked. The flag is then cleared, so each time it is set, at most one frame
 * starts an OcrTask, and any task still running is cancelled first.
 */
package cn.telleto.android.digitize.activity;

import android.hardware.Camera;

final class PreviewFrameCallback implements android.hardware.Camera.PreviewCallback {
    final CameraOCRActivity activity;
    PreviewFrameCallback(CameraOCRActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if(this.activity.shouldRefresh) {
            if(!this.activity.locked) {
                this.activity.shouldRefresh = false;
                if(this.activity.ocrWorker != null) {
                    this.activity.ocrWorker.cancel(true);
                    this.activity.ocrWorker = ((OcrTask)null);
                }

                // The current time both tags this request in requestSeq and travels with the task
                // to showResults.
                this.activity.requestSeq = System.currentTimeMillis();
                this.activity.ocrWorker = (new OcrTask(this.activity, this.activity.requestSeq));
                // execute takes varargs, so the frame is wrapped in a one-element array that
                // doInBackground reads as datas[0].
                byte[][] frames = new byte[1][0];
                frames[0] = data;
                this.activity.ocrWorker.execute(frames);
            }
        }
    }
}
