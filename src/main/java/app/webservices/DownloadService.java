/*
 * Background service that downloads each URL in the intent's "queue" list one at a time into the
 * app's external Downloads folder. It reports progress to the intent's "receiver". onHandleIntent
 * stores the queue and receiver in fields and then calls download repeatedly, and download always
 * takes the queue head. Each file is written to a temp file in the external cache and renamed to
 * its final path once the copy finishes. A final progress value of 1000 follows the last item.
 */
package app.webservices;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadService extends IntentService {
    public static final String TAG = "DownloadService";
	public static final String DOWNLOAD_IMAGE_KEY = "app.api.DownloadService.download_image_key";
    public static final String DOWNLOAD_EBOOK_KEY = "app.api.DownloadService.download_ebook_key";
    public static final int UPDATE_PROGRESS = 8344;
	private ArrayList<String> queue;
	private ResultReceiver receiver;

	public DownloadService() {
		super("DownloadService");
	}

	/**
	 * Downloads only queue.get(0); the caller removes that entry afterwards, so the queue must be
	 * non-empty when this runs.
	 */
	private void download(Intent intent) {
		String urlToDownload = queue.get(0);
		String[] filename = urlToDownload.split("/");

		String pathToSave = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), filename[filename.length - 1]).getAbsolutePath();

		Log.i(TAG, "Downloading from " + urlToDownload + " to " + pathToSave);

		// A partial file stays in the cache directory and reaches the final path only through the
		// rename below.
		File temp = new File(DownloadService.this.getExternalCacheDir(), Uri.parse(pathToSave).getLastPathSegment());

		if (temp.exists()) temp.delete();

		try {
			URL url = new URL(urlToDownload);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(false);//set to true if this is send-request
			connection.setRequestMethod("GET");
			connection.connect();

			// When the length is unknown this is -1, and no progress is sent for that file.
			int fileLength = connection.getContentLength();

			InputStream input = null;
			OutputStream output = null;
			try {
			input = new BufferedInputStream(connection.getInputStream());
			output = new FileOutputStream(temp);

			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;

				Bundle resultData = new Bundle();

				if (fileLength > 0) {
					// The multiply is done in long to avoid int overflow; 512 of 2048 bytes gives
					// 25.
					resultData.putInt("progress", (int) ((total * 100) / fileLength));
					receiver.send(UPDATE_PROGRESS, resultData);
				}

				output.write(data, 0, count);
			}

			output.flush();
			} finally {
				try {
					if (output != null) output.close();
				} finally {
					if (input != null) input.close();
					connection.disconnect();
				}
			}

			// This is reached only when the copy finished without an IOException.
			temp.renameTo(new File(pathToSave));
		} catch (IOException e) {
			// The failure ends only this item; the caller still removes it and goes on to the
			// next.
			Toast.makeText(this, "Gagal mengunduh", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		receiver = intent.getParcelableExtra("receiver");
		queue = intent.getStringArrayListExtra("queue");

		while (queue.size() > 0) {
			download(intent);
			// Every entry is removed after its attempt, whether or not the download succeeded.
			queue.remove(0);
		}

		Bundle resultData = new Bundle();
		// 1000 is sent once, after all the per-chunk percentages, and marks that the whole queue
		// has been processed.
		resultData.putInt("progress", 1000);
		receiver.send(UPDATE_PROGRESS, resultData);
    }
}
