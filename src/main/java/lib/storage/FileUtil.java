package lib.storage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * File system path of a picked image: the path of a file: Uri, or the MediaStore data column
	 * of a content: Uri. Null when the content provider has no path for it.
	 */
	public static String getPath(Context ctx, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String path = null;
			Cursor cursor = ctx.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
			return path;
		}
		return uri.getPath();
	}
}
