/*
 * Lazily builds one shared ImageFetcher for recommendation icons, tied to the application instance
 * and an image cache named "images". The first getInstance call initializes the fetcher, sizes the
 * memory cache from the device memory class, attaches the cache and starts the fetcher. Later
 * calls return that same object.
 */
package cn.telleto.android.digitize.recommend;

import android.app.ActivityManager;
import android.content.Context;

import cn.telleto.android.digitize.app.DigitizeApplication;
import cn.telleto.android.digitize.bitmapfun.ImageCache;
import cn.telleto.android.digitize.bitmapfun.ImageCacheParams;
import cn.telleto.android.digitize.bitmapfun.ImageFetcher;

public final class RecommendImageLoader
{
    private static ImageFetcher instance;

    private static ImageCacheParams cacheParams = new ImageCacheParams(DigitizeApplication.getInstance(), "images");

    public static ImageFetcher getInstance()
    {
        if (instance == null)
        {
            instance = new ImageFetcher(DigitizeApplication.getInstance());
            instance.initialize();

            // getMemoryClass is in megabytes, so a 32 MB class yields a cache of 16777216 bytes
            // below.
            int memClass = ((ActivityManager) DigitizeApplication.getInstance().getSystemService(
                    Context.ACTIVITY_SERVICE)).getMemoryClass();

            // half of the app's memory class, in bytes
            cacheParams.memoryCacheSize = Math.round(memClass * 0.5f * 1024f * 1024f);
            // The size is set on cacheParams first so that the ImageCache built here is created
            // with it.
            instance.setImageCache(new ImageCache(cacheParams));
            instance.start();
        }
        return instance;
    }

}
