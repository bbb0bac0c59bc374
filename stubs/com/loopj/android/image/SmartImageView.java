// Stand-in for loopj's smart-image-view SmartImageView (library not served by Maven): an
// ImageView that loads its picture from a URL on a background thread.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SmartImageView extends ImageView {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SmartImageView");
            t.setDaemon(true);
            return t;
        }
    });

    private SmartImageTask currentTask;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, null, null);
    }

    public void setImageUrl(String url, SmartImageTask.OnCompleteListener listener) {
        setImageUrl(url, null, null, listener);
    }

    public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource) {
        setImageUrl(url, fallbackResource, loadingResource, null);
    }

    /**
     * Shows loadingResource (if given) while the URL loads, then the loaded bitmap, or
     * fallbackResource (if given) when loading fails. The listener is called only after a
     * successful load, once the bitmap is set. A later call replaces an unfinished earlier one.
     */
    public void setImageUrl(String url, final Integer fallbackResource, Integer loadingResource,
            final SmartImageTask.OnCompleteListener listener) {
        if (loadingResource != null) {
            setImageResource(loadingResource);
        }
        if (currentTask != null) {
            currentTask.cancel();
        }
        currentTask = new SmartImageTask(url, new SmartImageTask.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                currentTask = null;
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onComplete(bitmap);
                    }
                } else if (fallbackResource != null) {
                    setImageResource(fallbackResource);
                }
            }
        });
        POOL.execute(currentTask);
    }
}
