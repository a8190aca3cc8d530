/*
 * Shows images from URLs in ImageViews. Images come from the ImageCache's memory level on the
 * calling thread, or else from its disk level or a download on one worker thread, and are set on
 * the main thread. initialize, setImageCache and start must all run before loadImage, because it
 * uses the handler, cache and executor they create. The view's tag holds the last URL it was
 * given, and that decides whether a finished load may still set its bitmap.
 */
package cn.telleto.android.digitize.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.telleto.android.digitize.task.HttpUtil;
import cn.telleto.android.digitize.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews: from the ImageCache when it holds them, otherwise
 * downloaded on a worker thread. A view shows the image of the URL it was last asked for.
 */
public final class ImageFetcher
{
    private ImageCache imageCache;

    private Handler mainHandler;

    private ExecutorService worker;

    public ImageFetcher(Context context)
    {
    }

    public void initialize()
    {
        // Bound to the main looper so that posted results run on the UI thread, the only thread
        // allowed to touch views.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setImageCache(ImageCache imageCache)
    {
        this.imageCache = imageCache;
    }

    public void start()
    {
        // A single thread runs the loads one at a time, in the order loadImage queued them.
        this.worker = Executors.newSingleThreadExecutor();
    }

    public void loadImage(final String url, final ImageView imageView)
    {
        // The tag is set before any early return, so an older load still running for this view
        // sees a different URL and does not overwrite it.
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        if (StringUtils.isEmpty(url))
        {
            return;
        }
        Bitmap bitmap = this.imageCache.getBitmapFromMemCache(url);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            return;
        }
        this.worker.execute(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap loaded = imageCache.getBitmapFromDiskCache(url);
                if (loaded == null)
                {
                    // A null result, or bytes that don't decode, leave the view blank and cache
                    // nothing.
                    ByteArrayOutputStream output = HttpUtil.getBytes(url, false);
                    if (output != null)
                    {
                        byte[] data = output.toByteArray();
                        loaded = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (loaded != null)
                        {
                            imageCache.addBitmapToCache(url, data, loaded);
                        }
                    }
                }
                final Bitmap result = loaded;
                if (result != null)
                {
                    mainHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The view may have been given another URL while this one loaded; only
                            // a matching tag lets the bitmap through.
                            if (url.equals(imageView.getTag()))
                            {
                                imageView.setImageBitmap(result);
                            }
                        }
                    });
                }
            }
        });
    }
}
