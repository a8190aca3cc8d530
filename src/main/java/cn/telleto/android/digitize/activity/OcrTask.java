/*
 * Runs text recognition off the UI thread for one preview frame. The raw bytes become a Bitmap,
 * the activity crops it to its selection, and Tesseract reads English text from the crop. The
 * activity then renders that text into bitmaps. onPostExecute hands showResults those bitmaps, or
 * null after an exception, together with the start time the task was created with.
 */
package cn.telleto.android.digitize.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;

import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.util.AppLog;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.ByteArrayOutputStream;

final class OcrTask extends AsyncTask<byte[], Void, Bitmap[]> {
    final CameraOCRActivity activity;
    /**
     * This is the requestSeq value PreviewFrameCallback stored when creating the task; it is
     * passed back to showResults unchanged.
     */
    private long startTime;

    public OcrTask(CameraOCRActivity activity, long startTime) {
        super();
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    protected final Bitmap[] doInBackground(byte[]... datas) {
        Bitmap[] bitmaps;
        TessBaseAPI api = null;
        try {
            Camera.Size previewSize = this.activity.camera.getParameters().getPreviewSize();
            Bitmap frame;
            // Build.VERSION.SDK is the API level as a string; YuvImage needs level 8, so older
            // devices fall back to the activity's own yuvToBitmap.
            if(Integer.valueOf(Build.VERSION.SDK).intValue() < 8) {
                frame = CameraOCRActivity.yuvToBitmap(datas[0], previewSize.width, previewSize.height);
            }
            else {
                // the NV21 frame goes through a JPEG to become a Bitmap
                YuvImage image = new YuvImage(datas[0], ImageFormat.NV21, previewSize.width, previewSize.height, null);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The whole preview area is encoded at JPEG quality 80, then decoded back, giving
                // a Bitmap of the same width and height.
                image.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 80, stream);
                frame = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                stream.close();
            }
            Bitmap cropped = this.activity.cropSelection(frame, previewSize);
            api = new TessBaseAPI();
            // init looks for tessdata/eng.traineddata under the base directory, the place
            // OcrInitThread copies the data to, so that copy must finish first.
            api.init(FileManagerTool.getBaseDir(), "eng");
            api.setImage(cropped);
            String text = CameraOCRActivity.trimToHalfWidth(api.getUTF8Text());
            AppLog.logDebug("CameraOCRActivity", "ocr text = " + text);
            // The crop is recycled once its text has been read; rendering works from the text
            // alone.
            if(cropped != null) {
                cropped.recycle();
            }

            bitmaps = this.activity.renderWordBitmaps(text);
        }
        catch(Exception e) {
            // Any exception is printed and turns into a null result. The Tesseract instance is
            // cleared and ended on this path, on an Error, and on normal return, so its native
            // memory is released on every exit.
            try {
                e.printStackTrace();
            }
            catch(Throwable thrown) {
                if(api != null) {
                    api.clear();
                    api.end();
                }

                throw thrown;
            }

            if(api != null) {
                api.clear();
                api.end();
            }

            return null;
        }
        catch(Error err) {
            if(api != null) {
                api.clear();
                api.end();
            }

            throw err;
        }

        // api cannot be null here, because a normal exit from the try means init and setImage both
        // ran on it.
        api.clear();
        api.end();
        return bitmaps;
    }

    @Override
    protected final void onPostExecute(Bitmap[] bitmaps) {
        this.activity.showResults(bitmaps, this.startTime);
    }
}
