/*
 * Background thread that copies the eng.traineddata asset into the tessdata folder under the app's
 * base directory. It then posts message 1 to the activity's handler if the copy succeeded, or 2 if
 * it failed.
 */
package cn.telleto.android.digitize.activity;

import cn.telleto.android.digitize.util.FileManagerTool;

final class OcrInitThread extends Thread {
    final CameraOCRActivity activity;

    OcrInitThread(CameraOCRActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean copied = FileManagerTool.copyAsset("ocr", "eng.traineddata", FileManagerTool.getBaseDir() + "tessdata/");
        this.activity.handler.sendEmptyMessage((copied ? 1 : 2));
    }
}
