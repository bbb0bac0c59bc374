package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one image in the background and hands it to the listener on the main thread; the
 * bitmap is null when the download or decoding fails.
 */
public class ImageDownloader extends AsyncTask<Void, Void, Bitmap> {

    public interface ImageLoaderListener {
        void onImageDownloaded(Bitmap bitmap);
    }

    private String url;
    private ImageLoaderListener listener;

    public ImageDownloader(String url, Context context, ImageLoaderListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        listener.onImageDownloaded(bitmap);
    }
}
