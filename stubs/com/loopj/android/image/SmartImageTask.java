// Stand-in for loopj's smart-image-view SmartImageTask (library not served by Maven): downloads
// one image URL off the main thread and hands the decoded bitmap back on the main thread.
package com.loopj.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmartImageTask implements Runnable {

    /** Called on the main thread after the image has been loaded and shown. */
    public interface OnCompleteListener {
        void onComplete(Bitmap bitmap);
    }

    /** Receives the result on the main thread; null when the image could not be loaded. */
    interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final Callback callback;
    private volatile boolean cancelled;

    SmartImageTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    /** A cancelled task still finishes its download but never delivers the result. */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        final Bitmap bitmap = load(url);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.onLoaded(bitmap);
                }
            }
        });
    }

    private static Bitmap load(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
