/*
 * Carries one Music and the adapter that shows it; when a result with code UPDATE_PROGRESS arrives
 * through the Handler given at construction, it stores the "progress" value in the Music and
 * redraws the list.
 */
package belrinia.mommychi.music;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.BaseAdapter;

import app.models.Music;

public class DownloadReceiver extends ResultReceiver
{
	private Music music;
	private BaseAdapter adapter;

	public DownloadReceiver(Handler handler, BaseAdapter adapter, Music mMusic) 
	{
		super(handler);
        this.adapter = adapter;
        this.music = mMusic;
	}
	
	public Music getMusic() {
		return music;
	}

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) 
    {
      super.onReceiveResult(resultCode, resultData);
      if (resultCode == DownloadBoundService.UPDATE_PROGRESS) 
      {
          // Bundle.getInt gives 0 when the key is missing.
          int progress = resultData.getInt("progress");
          music.setProgress(progress);
          adapter.notifyDataSetChanged();
      }
    }

}
