/*
 * Music list screen that plays downloaded tracks and downloads the rest. The playlist comes from
 * the server, and is then stored as JSON under "music.playlist", or from that stored copy when
 * there is no network. Playback goes through action intents to MusicService, and downloads go to
 * DownloadBoundService, which onCreate binds when it is not already running and onDestroy unbinds.
 * A broadcast receiver, registered from onResume to onPause, mirrors playback state and position
 * on the footer controls and moves to the next track when one finishes. mMusic is the current
 * track; Prev and Next step through the adapter with wrap-around.
 */
package belrinia.mommychi.music;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Toast;

import app.models.Music;
import app.utils.Util;
import app.webservices.MommychiRequest;
import app.webservices.endpoints.GetMusics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import belrinia.mommychi.R;
import belrinia.mommychi.base.BaseActivity;
import belrinia.mommychi.base.BaseListActivity;

import lib.storage.KVStorage;

public class MusicActivity extends BaseListActivity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {
	private Music mMusic=null;
	private SeekBar musicSeekBar;
    private ImageButton musicPlayPauseButton;
    private ImageButton musicStopButton;
    private ImageButton musicPrevButton;
    private ImageButton musicNextButton;
    /**
     * Static, so they are shared by every MusicActivity instance; mBound is set only by
     * mConnection and cleared on disconnect or in onDestroy.
     */
    static DownloadBoundService mService;
    static boolean mBound = false;
    /**
     * The most recently created activity, returned by getInstance.
     */
    private static MusicActivity instance;
    private MusicAdapter adapter;
    /**
     * True only when this instance called bindService, so onDestroy unbinds only a binding it
     * made.
     */
    private boolean mBindRequested = false;

    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("belrinia.mommychi.music.BROADCAST_FINISHED")) {
                // A finished track is handled as a Next tap, so it wraps to the first track and
                // does nothing when mMusic is null.
                musicNextButton.performClick();
            }
            else if (intent.getAction().equals("belrinia.mommychi.music.BROADCAST_POSITION")) {
                int prg = intent.getIntExtra("music.progress", 0);
                int dur = intent.getIntExtra("music.duration", 0);
                // The max is set first so the new progress is not clamped to the previous max.
                musicSeekBar.setMax(dur);
                musicSeekBar.setProgress(prg);
            }
            else if (intent.getAction().equals("belrinia.mommychi.music.BROADCAST_STATE")) {
                int state = intent.getIntExtra("music.state", 0);
                // 1 = playing, 2 = paused, 0 = nothing loaded
                if (state == 2 || state == 1)
                    musicSeekBar.setEnabled(true);
                else
                    musicSeekBar.setEnabled(false);
                if (state == 1)
                    musicPlayPauseButton.setImageResource(R.drawable.music_pause_button);
                else
                    musicPlayPauseButton.setImageResource(R.drawable.music_play_button);
                // With nothing loaded the bar returns to the start.
                if (state == 0)
                    musicSeekBar.setProgress(0);
            }
        }
    };
    
	/**
	 * Checks only whether the download service is running, by matching its class name in the
	 * running-service list.
	 */
	private boolean isServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	    	Log.d("MusicActivity", "service " + service.service.getClassName());
	        if ("belrinia.mommychi.music.DownloadBoundService".equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // We've bound to DownloadBoundService, cast the IBinder and get the service instance
            DownloadBoundService.LocalBinder binder = (DownloadBoundService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        	Log.d("MusicActivity", "Masuk onunbind");
            mBound = false;
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!isServiceRunning()){
        	Log.d("MusicActivity", "Masuk onbind");
	        Intent intent = new Intent(this, DownloadBoundService.class);
	        intent.putExtra("tes", 1);
	        // BIND_AUTO_CREATE creates the service if needed, and its onBind sets up the download
	        // queues.
	        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);        
	        mBindRequested = true;
        }   
        instance = this;
    }
    
    public static MusicActivity getInstance() {
        return instance;
    }

    @Override
    protected void onStart() {
      super.onStart();

    }
    
    @Override
    protected void onResume() {
        // Registered here and removed in onPause, so the footer only follows playback while the
        // activity is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("belrinia.mommychi.music.BROADCAST_STATE");
        filter.addAction("belrinia.mommychi.music.BROADCAST_FINISHED");
        filter.addAction("belrinia.mommychi.music.BROADCAST_POSITION");
        registerReceiver(receiver, filter);
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
      super.onDestroy();
      // Unbind from the service
      if (mBindRequested) {
          // Unbinds and clears the shared flag, since the static mService would otherwise still
          // look usable.
          unbindService(mConnection);
          mBindRequested = false;
          mBound = false;
      }
    }

	@Override
	protected void loadContent(ListView listView) {
		// Each load makes a new adapter, so the download service must be pointed at it at the end
		// of this method.
		adapter = new MusicAdapter(this);
        listView.setAdapter(adapter);

        if (Util.isNetworkAvailable(this))
        {
            showProgress(R.string.msg_loading_data);

            new GetMusics(new MommychiRequest.Handler<ArrayList<Music>>(this) {
                @Override
                public void onSuccess(ArrayList<Music> result) {
                	// The stored copy is what the offline branch reads back.
                	KVStorage.putString(getApplicationContext(), "music.playlist", new Gson().toJson(result));
                    adapter.setMusics(result);
                    adapter.notifyDataSetChanged();
                    dismissProgress();
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(MusicActivity.this, message, Toast.LENGTH_SHORT).show();
                    dismissProgress();
                }
            }).send();
        }
        else
        {
            // Offline with no stored playlist leaves nothing to show, so the screen closes.
            String data = KVStorage.getString(this, "music.playlist", null);
            if (data == null)
            {
                Toast.makeText(this, R.string.msg_no_connection, Toast.LENGTH_LONG).show();
                finish();
            }
            else
            {
                ArrayList<Music> musics = new Gson().fromJson(data, new TypeToken<ArrayList<Music>>() {}.getType());
                adapter.setMusics(musics);
                adapter.notifyDataSetChanged();
            }
        }
        // Runs right after the request is sent, not after onSuccess; pending downloads then
        // refresh this adapter. Skipped while the bind is still pending.
        if(mBound)  mService.updateAdapter(adapter);
	}

    @Override
    protected View getFooterView() {
        View view = getLayoutInflater().inflate(R.layout.footer_music, null);
        musicSeekBar = (SeekBar) view.findViewById(R.id.musicSeekBar);
        musicSeekBar.setOnSeekBarChangeListener(this);
        musicPlayPauseButton = (ImageButton) view.findViewById(R.id.musicPlayPauseButton);
        musicStopButton = (ImageButton) view.findViewById(R.id.musicStopButton);
        musicPrevButton = (ImageButton) view.findViewById(R.id.musicPrevButton);
        musicNextButton = (ImageButton) view.findViewById(R.id.musicNextButton);
        musicPlayPauseButton.setOnClickListener(this);
        musicStopButton.setOnClickListener(this);
        musicPrevButton.setOnClickListener(this);
        musicNextButton.setOnClickListener(this);
        return view;
    }

	@Override
	protected void onItemClicked(AdapterView<?> av, View v, int pos, long id) {
    	Music music = adapter.getItem(pos);
        onMusicClicked(music);
	}
    
    @Override
    public void onClick(View view) {
        if (view == musicPlayPauseButton) {
            if (adapter.getCount() == 0) {
                return;
            }
            Music music;
            // With no current track, Play starts the first item in the list.
            if (mMusic == null)
                music = adapter.getItem(0);
            else
                music = mMusic;
            onMusicClicked(music);
        }
        else if (view == musicStopButton) {
            Intent intent = new Intent(this, MusicService.class);
            intent.setAction("belrinia.mommychi.music.STOP");
            startService(intent);

            // Forgets the current track, so Prev and Next do nothing until a track is played
            // again.
            mMusic = null;
            adapter.setId(0);
            adapter.notifyDataSetChanged();
        }
        else if (view == musicNextButton) {
            if (mMusic == null)
                return;
            int newPos = adapter.getPosById(mMusic.getId());
            newPos++;
            // Wraps past the end, e.g. with 5 tracks position 4 becomes 5 and then 0.
            if (newPos >= adapter.getCount())
                newPos = 0;
            Music music = adapter.getItem(newPos);
            onMusicClicked(music);
        }
        else if (view == musicPrevButton) {
            if (mMusic == null)
                return;
            int newPos = adapter.getPosById(mMusic.getId());
            newPos--;
            // Wraps before the start, e.g. with 5 tracks position 0 becomes -1 and then 4.
            if (newPos < 0)
                newPos = adapter.getCount() - 1;
            Music music = adapter.getItem(newPos);
            onMusicClicked(music);
        }
    }
    
    /**
     * mMusic is set before any check, so Prev and Next work from this track even when it is only
     * downloading. A file already on disk is sent as PLAY_OR_PAUSE with its id and path; otherwise
     * a download starts only at progress 0 or 100, so taps on a track at 1 to 99 percent are
     * ignored.
     */
    private void onMusicClicked(Music music) {
        mMusic = music;
        // Only logs a value from the service when it has been set.
        if (mService != null) Log.d("Download", mService.getRandomNumber() +"");
        if (mMusic.isDownloaded(this)) {
            Intent intent = new Intent(this, MusicService.class);
            intent.setAction("belrinia.mommychi.music.PLAY_OR_PAUSE");
            intent.putExtra("music.id", mMusic.getId());
            intent.putExtra("music.path", mMusic.getFile(this).getPath());
            startService(intent);
            adapter.setId(music.getId());
            adapter.notifyDataSetChanged();
        }
        else if (mMusic.getProgress() == 0 || mMusic.getProgress() == 100){
        	// Without a bound service no download can be queued, so only an error toast is shown.
        	if(mBound){
        		Toast.makeText(this, String.format("Mulai mengunduh musik %s",mMusic.getName()), Toast.LENGTH_LONG).show();
        		mService.downloadMusic(adapter, mMusic);
        	}else{
        		Toast.makeText(this, "Mohon maaf, telah terjadi kesalahan. Silakan kembali ke halaman sebelumnya lalu coba lagi.", Toast.LENGTH_LONG).show();
        	}      	
        }
    }
	
	@Override
	protected Theme getPageTheme() {
		return Theme.MAIN;
	}

	@Override
	protected String getPageTitle() {
		return this.getResources().getString(R.string.menu_music_title);
	}

    @Override
    public void onProgressChanged(SeekBar sb, int progress,
            boolean fromUser) {
        // The receiver's setProgress calls also land here with fromUser false; only drags by the
        // user send SEEK to the player.
        if (fromUser) {
            Intent intent = new Intent(this, MusicService.class);
            intent.setAction("belrinia.mommychi.music.SEEK");
            intent.putExtra("music.progress", progress);
            startService(intent);
        }
    }

    @Override 
    public void onStartTrackingTouch(SeekBar arg0) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {

    }

    public SeekBar getMusicSeekBar() {
        return musicSeekBar;
    }

}
