/*
 * Builds bitmaps by drawing onto new ARGB_8888 canvases, and decodes images in two passes. The
 * first pass reads only the size, calculateInSampleSize picks a power-of-two step from it, and the
 * second pass decodes at that step. getBitmap copies its source into the cache directory first,
 * then hands the file to decodeSampledBitmapFromFile. I/O errors are printed and give null.
 */
package app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Bitmap helpers: drawable conversion, masking, circle crop and sampled decoding. The decoders
 * return null when the image cannot be read.
 */
public class BmpUtil {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not a copy, so drawing on the result also
            // changes the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1; the floor of 1 keeps createBitmap from
        // getting a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales src to the mask's size and keeps it only where the mask is opaque.
     */
    public static Bitmap createBitmapWithAlphaMask(Bitmap src, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect dst = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        // A null source rectangle draws all of src, stretched into the mask's bounds.
        canvas.drawBitmap(src, null, dst, paint);
        // DST_IN keeps the pixels already drawn, scaled by the mask's alpha, so transparent parts
        // of the mask cut src away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * Cuts the largest centred circle out of the bitmap; the corners become transparent.
     */
    public static Bitmap circleCrop(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The opaque disc drawn first is the shape that SRC_IN keeps when src is drawn over it.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square on the longer side; for example, 300x200 gives size 200, left 50 and
        // top 0.
        int left = (src.getWidth() - size) / 2;
        int top = (src.getHeight() - size) / 2;
        canvas.drawBitmap(src, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return result;
    }

    /**
     * Largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // For a 1000x800 image and a 200x200 request, the step goes to 2 (500x400) and then to 4
        // (250x200), and stops because 125 is less than 200, so 4 is returned. A request larger
        // than the image, or a failed bounds pass (sizes -1), leaves 1.
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(Context context, File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and returns no bitmap, so no memory goes to
        // the full-size pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // If this stays true, the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass consumes the stream, so the uri is opened a second time for the real
            // decode.
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies a remote or provider image into the cache directory under fileName, then decodes it
     * sampled to about reqWidth x reqHeight.
     */
    public static Bitmap getBitmap(Context context, String fileName, Uri uri, int reqWidth, int reqHeight) {
        // FileOutputStream truncates the file, so each call overwrites it, and calls that use the
        // same fileName share one file.
        File file = new File(context.getCacheDir(), fileName);
        try {
            InputStream in;
            // http and https URLs are fetched over the network; any other scheme, or none, goes to
            // the content resolver.
            if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
                in = new URL(uri.toString()).openStream();
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            // The nested finally blocks close the output and then the input, even when a read or a
            // write throws.
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Decoding runs only after both streams are closed, so both passes read the same finished
        // file.
        return decodeSampledBitmapFromFile(context, file, reqWidth, reqHeight);
    }
}
