package cn.telleto.android.digitize.bitmapfun;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import cn.telleto.android.digitize.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Two-level bitmap cache: a memory cache limited to memoryCacheSize bytes, and the downloaded
 * files in the disk cache folder, named by the MD5 of their URL.
 */
public final class ImageCache
{
    private final LruCache<String, Bitmap> memoryCache;

    private final File diskCacheDir;

    public ImageCache(ImageCacheParams cacheParams)
    {
        this.diskCacheDir = cacheParams.diskCacheDir;
        // The folder is made up front so the files written by addBitmapToCache have a parent.
        this.diskCacheDir.mkdirs();
        // The limit is in bytes because sizeOf returns getByteCount. A 1000×1000 ARGB_8888 bitmap
        // is 4,000,000 bytes, so the default 5,242,880 holds only one of them.
        this.memoryCache = new LruCache<String, Bitmap>(cacheParams.memoryCacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                return bitmap.getByteCount();
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String url)
    {
        return this.memoryCache.get(url);
    }

    /**
     * Reads the file of the URL from the disk cache into the memory cache; null when it is not
     * there.
     */
    public Bitmap getBitmapFromDiskCache(String url)
    {
        // This is the same name that addBitmapToCache writes, so each URL maps to one file.
        File file = new File(this.diskCacheDir, StringUtils.md5String(url));
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        if (bitmap != null)
        {
            this.memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    /**
     * Keeps the downloaded bytes on disk and their bitmap in memory.
     */
    public void addBitmapToCache(String url, byte[] data, Bitmap bitmap)
    {
        // The memory copy stays even when the disk write fails. Write errors are only printed.
        this.memoryCache.put(url, bitmap);
        try
        {
            FileOutputStream out = new FileOutputStream(new File(this.diskCacheDir, StringUtils.md5String(url)));
            out.write(data);
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
