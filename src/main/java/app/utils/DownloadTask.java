/*
 * Downloads one URL on an AsyncTask background thread into a file given at construction, holding a
 * partial wake lock for the whole transfer. doInBackground returns null on success or a text
 * describing the failure. onPostExecute turns that into a call to the handler with the file or
 * with null.
 */
package app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("Wakelock")
public class DownloadTask extends AsyncTask<String, Integer, String> {

    public interface Handler {
        void onDownloadComplete(File file);
    }

    private Context context;
    private Handler handler;
    /**
     * Destination; it is created or overwritten, and a transfer that fails midway can leave it
     * partly written.
     */
    private File file;

    public DownloadTask(Context context, File file, DownloadTask.Handler handler) {
        this.context = context;
        this.file = file;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        // keep the CPU running while downloading
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Tagged with this class's name and released in the outer finally on every exit, including
        // the early return for a non-200 status.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wl.acquire();
        try {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL argument is used; any further arguments are ignored.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't misinterpret error pages as attachments
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                // this will be useful to display download percentage might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(file);

                // Copies in 4096-byte chunks; total is a long so total * 100 cannot overflow, and
                // 2048 of 8192 bytes publishes 25.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;

                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any exception, such as a malformed URL or a read failure, becomes the task
                // result as its toString text.
                return e.toString();
            } finally {
                // Close errors are swallowed so they cannot replace the result already chosen.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Null is the success signal that onPostExecute reads.
            return null;
        } finally {
            wl.release();
        }

    }

    @Override
    public void onPostExecute(String result) {
        // The handler gets the file on success and null on failure; the failure text is logged.
        if (result != null)
            Log.w("DownloadTask", result);
        if (handler != null)
            handler.onDownloadComplete(result == null ? file : null);
    }
}
