/*
 * Started service that fetches a popup's image and then shows it. For a PopupLog id it downloads
 * imageUrl with ImageDownloader. When a bitmap arrives, it marks the record as shown, writes the
 * image to a private file and launches PopupActivity with the id and the filename. onStartCommand
 * returns at once with START_NOT_STICKY, and the rest happens in the download callback.
 */
package belrinia.mommychi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import app.models.db.PopupLog;
import app.utils.ImageDownloader;

import java.io.FileOutputStream;

public class PopupService extends Service {

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		// Without a popupId extra nothing is downloaded and the service just returns.
		long id = intent.getLongExtra("popupId", -1);
		if (id != -1) { 		
			final long popupId = id;
			final PopupLog popup = PopupLog.getPopUp(id);
			String url = popup.imageUrl; 

			ImageDownloader downloader = new ImageDownloader(url, this,
					new ImageDownloader.ImageLoaderListener() {
						@Override
						public void onImageDownloaded(Bitmap bitmap) {
							Log.d("asdf", "downloaded");

							// Only a downloaded bitmap marks the popup as shown and opens it, so a
							// failed download leaves isShowed false.
							if (bitmap != null) {
								
								
								popup.isShowed = true;
								popup.save();
								Intent intent = new Intent(PopupService.this, PopupActivity.class);
								intent.putExtra("popupId", popupId);
								// NEW_TASK is needed because the activity is started from a
								// Service context rather than from an activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								String filename = writeBitmap(bitmap);
								intent.putExtra("image", filename);

								startActivity(intent);
							}
						}
					});
			downloader.execute();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Every call uses the same filename, so each new image overwrites the last one. The bitmap is
	 * recycled after compressing and must not be used afterwards. Returns null if writing fails,
	 * and PopupActivity then shows no decoded image.
	 */
	private String writeBitmap(Bitmap bmp) {
		String filename = null;
		try {
			filename = "bitmap.png";
			FileOutputStream stream = this.openFileOutput(filename,
					Context.MODE_PRIVATE);
			// PNG is lossless, so Android ignores the quality argument of 100.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
			bmp.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			filename = null;
		}
		return filename;
	}


}
