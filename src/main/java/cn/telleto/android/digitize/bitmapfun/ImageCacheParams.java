package cn.telleto.android.digitize.bitmapfun;

import android.content.Context;

import java.io.File;

/**
 * Settings of an ImageCache: the disk cache folder, named uniqueName under the app's cache
 * directory, and the memory cache size in bytes.
 */
public final class ImageCacheParams
{
    public File diskCacheDir;

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes, compared against Bitmap.getByteCount by ImageCache.
     */
    public int memoryCacheSize = 1024 * 1024 * 5;

    public ImageCacheParams(Context context, String uniqueName)
    {
        this.diskCacheDir = new File(context.getCacheDir(), uniqueName);
    }
}
