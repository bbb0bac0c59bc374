/*
 * Holds an id, name, progress counter and remote path. The local file sits in the app's external
 * DIRECTORY_MUSIC folder, named after the URL's last path segment, and isDownloaded only checks
 * that this file exists. setUrl must be called first, because getUrl, getFileName, getFile and
 * isDownloaded all read path.
 */
package app.models;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class Music {
	public static final String ID = "music.id";
	
	private int id;
	private int progress = 0;
	private String name;
	private String path;
	
	public Music() {
	}
	
	public File getFile(Context context) {
		final File filesDir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
		return new File(filesDir, getFileName());
	}

    public String getFileName() {
        final Uri uri = Uri.parse(getUrl());
        final String fileName = uri.getLastPathSegment();
        return fileName;
    }

    public boolean isDownloaded(Context context) {
		final File file = getFile(context);
		return file.exists();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		// Only spaces are escaped. "a b.mp3" becomes "a%20b.mp3", and getFileName's decoded last
		// segment turns it back into "a b.mp3".
		return path.replace(" ", "%20");
	}

	public void setUrl(String path) {
		this.path = path;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
