/*
 * Runs the camera word-recognition screen end to end under Robolectric. openCamera prepares
 * storage and databases, opens the activity, creates its preview surface by hand, waits until the
 * screen asks for autofocus, and then reports focus as done. Each test builds one NV21 preview
 * frame with the Android canvas, passes it in through the camera's preview callback, waits for the
 * activity's OCR worker and checks the screen. ShadowYuvImage replaces YuvImage.compressToJpeg for
 * the whole class, converting NV21 to RGB in Java and encoding the result with ImageIO.
 */
package cn.telleto.android.digitize.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.telleto.android.digitize.dao.DatabaseTool;
import cn.telleto.android.digitize.util.FileManagerTool;
import cn.telleto.android.digitize.wjs_sc32.R;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera screen: Robolectric's camera gives the preview frames, OcrTask reads them with
 * Tesseract. Native graphics, so that bitmaps are really cropped, rotated and drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h480dp-land", shadows = CameraOcrTest.ShadowYuvImage.class)
public class CameraOcrTest {

	/**
	 * The device's NV21 to JPEG encoder, which is native code that Robolectric does not have.
	 */
	@Implements(YuvImage.class)
	public static class ShadowYuvImage {
		/**
		 * The real YuvImage whose frame data, width and height are read.
		 */
		@RealObject
		private YuvImage image;

		@Implementation
		protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws IOException {
			// NV21 holds width × height luma bytes, followed by rows of interleaved V, U pairs at
			// half resolution in both directions.
			byte[] data = image.getYuvData();
			int width = image.getWidth();
			BufferedImage out = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
			for (int j = rect.top; j < rect.bottom; j++) {
				for (int i = rect.left; i < rect.right; i++) {
					// This is the index of the V, U pair shared by the 2 × 2 block that holds
					// pixel (i, j). For width 640 and height 480, pixel (5, 3) gives 307200 + 1 ×
					// 640 + 4 = 307844.
					int c = width * image.getHeight() + (j >> 1) * width + (i & ~1);
					// Luma is shifted down by 16 and chroma by 128 before the fixed coefficients
					// turn them into red, green and blue.
					float y = 1.164f * ((data[j * width + i] & 0xff) - 16);
					int v = (data[c] & 0xff) - 128, u = (data[c + 1] & 0xff) - 128;
					out.setRGB(i - rect.left, j - rect.top, (clamp(y + 1.596f * v) << 16)
							| (clamp(y - 0.813f * v - 0.391f * u) << 8) | clamp(y + 2.018f * u));
				}
			}
			return ImageIO.write(out, "jpeg", stream);
		}

		private static int clamp(float value) {
			// Rounds a channel and limits it to 0 to 255, so 300.4 gives 255 and -3.2 gives 0.
			return Math.max(0, Math.min(255, Math.round(value)));
		}
	}

	private CameraOCRActivity activity;
	private ShadowCamera camera;

	@Before
	public void openCamera() throws Exception {
		// what the start prepares
		FileManagerTool.initStorageDirs();
		DatabaseTool.initAllDatabases();
		DatabaseTool.createAllTables();
		// data left from before, whose md5 is not the expected one: the screen copies it again
		Files.write(Paths.get(FileManagerTool.getBaseDir(), "tessdata", "eng.traineddata"), new byte[] { 1 });
		// The autofocus feature is declared present, and openCamera waits below for the screen's
		// autofocus request.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		activity = Robolectric.buildActivity(CameraOCRActivity.class).setup().get();
		SurfaceView surfaceView = activity.findViewById(R.id.mySurfaceView);
		SurfaceHolder holder = surfaceView.getHolder();
		// Robolectric's fake holder only records the callbacks, so each one is told here that the
		// surface was created and given its size.
		for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.OPAQUE, surfaceView.getWidth(), surfaceView.getHeight());
		}
		camera = shadowOf(activity.camera);
		// OcrInitThread copies eng.traineddata from the assets, then focus is asked for
		for (int i = 0; i < 600 && !camera.hasRequestedAutoFocus(); i++) {
			// Polls up to 600 times, every 100 ms (60 seconds in all), running main-looper work
			// each time.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(camera.hasRequestedAutoFocus());
		// Reports the focus as successful, as a real camera would after the request.
		camera.invokeAutoFocusCallback(true, activity.camera);
	}

	/**
	 * A preview frame whose selection holds word, printed upright as the user holds the phone: the
	 * frame comes from a sensor turned by 90 degrees.
	 */
	private byte[] frame(String word) {
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		SurfaceView surfaceView = activity.findViewById(R.id.mySurfaceView);
		View left = activity.findViewById(R.id.cameraLeftView);
		View select = activity.findViewById(R.id.selectView);
		// This is the centre of the selection in preview pixels: screen coordinates scaled by
		// preview size over surface size. A centre at 800 on a 1280-wide surface with a 640-wide
		// preview gives 400.
		float x = (left.getLeft() + select.getLeft() + select.getWidth() / 2f) * size.width / surfaceView.getWidth();
		float y = (select.getTop() + select.getHeight() / 2f) * size.height / surfaceView.getHeight();

		Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(48);
		paint.setTextAlign(Paint.Align.CENTER);
		// Turning the canvas by -90 degrees about the centre lays the word along the sensor's
		// turned axis. The 16 added to y moves the baseline so that the 48-pixel text sits near
		// the centre.
		canvas.rotate(-90, x, y);
		canvas.drawText(word, x, y + 16, paint);

		int[] pixels = new int[size.width * size.height];
		bitmap.getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
		byte[] nv21 = new byte[pixels.length * 3 / 2];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Luma is computed from RGB in integer arithmetic: white gives 16 + 219 = 235 and
			// black gives 16.
			nv21[i] = (byte) (16 + ((66 * ((p >> 16) & 0xff) + 129 * ((p >> 8) & 0xff) + 25 * (p & 0xff) + 128) >> 8));
		}
		// Every chroma byte is 128, meaning no colour, so the frame holds grey levels only; its
		// length is 1.5 bytes per pixel, 460800 for 640 × 480.
		Arrays.fill(nv21, pixels.length, nv21.length, (byte) 128);
		return nv21;
	}

	private void recognise(byte[] frame) throws Exception {
		camera.invokePreviewCallback(frame);
		// The worker's future is awaited for at most 60 seconds, and a timeout or failure throws
		// and fails the test. The idle afterwards runs the screen updates left on the main looper.
		activity.ocrWorker.get(60, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void frameWithWordShowsIt() throws Exception {
		recognise(frame("apple"));

		assertEquals(View.VISIBLE, activity.findViewById(R.id.ocrKeyIV).getVisibility());
		// The recognised word is kept as the tag of ocrDefineIV, and clicking it passes the word
		// on as search_key.
		assertEquals("apple", activity.findViewById(R.id.ocrDefineIV).getTag());

		activity.findViewById(R.id.ocrDefineIV).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("apple", next.getStringExtra("search_key"));
	}

	@Test
	public void frameWithoutTextFocusesAgain() throws Exception {
		// An empty word gives a blank white frame.
		recognise(frame(""));

		assertEquals(View.GONE, activity.findViewById(R.id.ocrKeyIV).getVisibility());
		assertFalse(camera.hasRequestedAutoFocus());
		// The new focus request is delayed: it is absent after the plain idle and appears once the
		// looper's clock has moved 1.5 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(camera.hasRequestedAutoFocus());
	}
}
