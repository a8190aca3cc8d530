/*
 * Bitmap helpers: one decodes a drawable resource into a drawable that repeats the image in both
 * directions with dithering, the other writes a bitmap to a file path as JPEG at quality 100 and
 * reports the outcome as a boolean.
 */
package cn.telleto.android.digitize.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapHelper {
	public static BitmapDrawable createTiledDrawable(final Context c, final int iResId) {
		Bitmap bmImg = BitmapFactory.decodeResource(c.getResources(), iResId);
		BitmapDrawable bm =   new BitmapDrawable(bmImg);
		bm.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		bm.setDither(true);
		return bm;
	}

	/**
	 * Returns false for a null or recycled bitmap, when the file cannot be opened, or when
	 * compress reports failure; true only after both compress and close succeed.
	 */
	public static boolean saveJpeg(final Bitmap b, final String jpegName) {
		boolean result = false;
		if (b != null && !b.isRecycled()){
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(jpegName);
			} catch (IOException ioe) {
				AppLog.logThrowable("BitMapUtil", ioe);
				return result;
			}
			if (b.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				try {
					fos.close();
					result = true;
				} catch (IOException e) {
					AppLog.logThrowable("BitMapUtil", e);
				}
			}
		}

		return result;
	}
}
