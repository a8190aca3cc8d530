/*
 * Stand-in for tess-two's com.googlecode.tesseract.android.TessBaseAPI, whose native library loads
 * on Android only. The members OcrTask calls hand on to Tesseract itself through tess4j's TessAPI
 * (net.sourceforge.tess4j, over JNA), which loads the system's libtesseract (Debian's tesseract-ocr;
 * JNA finds the versioned libtesseract.so.5 in the library path on its own).
 */
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import com.sun.jna.Pointer;

import net.sourceforge.tess4j.TessAPI;

import java.io.File;
import java.nio.ByteBuffer;

public class TessBaseAPI {

	private final TessAPI api = TessAPI.INSTANCE;

	private final TessAPI.TessBaseAPI handle = api.TessBaseAPICreate();

	private boolean initialized = false;

	/**
	 * datapath is the folder that holds tessdata/, as on Android; Tesseract 5 is given tessdata
	 * itself.
	 */
	public boolean init(String datapath, String language) {
		if (!datapath.endsWith(File.separator)) {
			datapath += File.separator;
		}
		File tessdata = new File(datapath + "tessdata");
		if (!tessdata.isDirectory()) {
			throw new IllegalArgumentException("Data path must contain subfolder tessdata!");
		}
		initialized = api.TessBaseAPIInit3(handle, tessdata.getPath(), language) == 0;
		return initialized;
	}

	/**
	 * The bitmap's pixels are handed on as 24-bit RGB rows.
	 */
	public void setImage(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		ByteBuffer buf = ByteBuffer.allocateDirect(pixels.length * 3);
		for (int pixel : pixels) {
			buf.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel);
		}
		buf.flip();
		api.TessBaseAPISetImage(handle, buf, width, height, 3, width * 3);
	}

	/**
	 * The recognised text, or null when the engine did not initialise.
	 */
	public String getUTF8Text() {
		if (!initialized) {
			return null;
		}
		Pointer text = api.TessBaseAPIGetUTF8Text(handle);
		if (text == null) {
			return null;
		}
		String result = text.getString(0, "UTF-8");
		api.TessDeleteText(text);
		return result;
	}

	public void clear() {
		api.TessBaseAPIClear(handle);
	}

	public void end() {
		api.TessBaseAPIEnd(handle);
		api.TessBaseAPIDelete(handle);
		initialized = false;
	}
}
