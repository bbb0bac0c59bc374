/*
 * Plays one audio file at a time in a started service that is driven by intent actions, and
 * reports back through broadcasts. onStart routes each command to play/pause, seek or stop on a
 * single MediaPlayer created on first use. currentState mirrors the player's lifecycle so that
 * stop, pause and start are only called in stages that accept them. The id and path of the loaded
 * track decide whether a play request loads a new source or toggles the current one. While
 * playing, a Handler runnable broadcasts the position once a second; state changes and completion
 * go out as separate broadcasts.
 */
package belrinia.mommychi.music;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.EnumSet;

/**
 * Android Music Player Service
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener {


    /**
     * Actions of the broadcasts this service sends: position ticks, end of playback, and
     * play/pause/stop state.
     */
    public static final String BROADCAST_POSITION = "belrinia.mommychi.music.BROADCAST_POSITION";
    public static final String BROADCAST_FINISHED = "belrinia.mommychi.music.BROADCAST_FINISHED";
    public static final String BROADCAST_STATE = "belrinia.mommychi.music.BROADCAST_STATE";

    /**
     * Intent actions accepted by onStart; any other action does nothing beyond creating the
     * player.
     */
    public static final String ACTION_SEEK = "belrinia.mommychi.music.SEEK";
    public static final String ACTION_PLAY_OR_PAUSE = "belrinia.mommychi.music.PLAY_OR_PAUSE";
    public static final String ACTION_STOP = "belrinia.mommychi.music.STOP";

    /**
     * Extra keys; EXTRA_PROGRESS carries milliseconds, both in seek commands and in position
     * broadcasts.
     */
    public static final String EXTRA_PATH = "music.path";
    public static final String EXTRA_ID = "music.id";
    public static final String EXTRA_PROGRESS = "music.progress";
    public static final String EXTRA_DURATION = "music.duration";
    public static final String EXTRA_STATE = "music.state";

    /**
     * Tracks the MediaPlayer lifecycle stage so stop, pause and start are only called from stages
     * where the player allows them.
     */
    public enum State {
        IDLE, ERROR, INITIALIZED, PREPARED, STARTED, STOPPED, PAUSED,
    }

    /**
     * Values placed under EXTRA_STATE by broadcastState.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PAUSED = 2;

    private static final String BASE = "belrinia.mommychi.music";

    private static final String TAG = "MusicService";
    /**
     * Id of the loaded track; 0 means nothing is loaded, and 0 is also the fallback when a request
     * carries no EXTRA_ID.
     */
    private int id = 0;
    private String path;

    /**
     * Last intent given to onStart; playOrPause reads the requested id and path from it.
     */
    private Intent intent;

    /**
     * Created on the thread that constructs the service, so the position runnable runs on that
     * thread's looper.
     */
    private Handler myHandler = new Handler();

    private MediaPlayer mPlayer;

    private State currentState;

    @Override
    public void onCreate() {
        currentState = State.IDLE;
        super.onCreate();
    }

    /**
     * Runs on each startService call. The player is created first, so every branch below can
     * assume mPlayer is non-null. A null intent, as when the system restarts the service, is
     * handled as a stop.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int start) {
        initMediaPlayer();
        this.intent = intent;
        String command;
        if (intent != null) {
            command = intent.getAction();
        } else {
            command = MusicService.ACTION_STOP;
        }
        if (command.equals(MusicService.ACTION_PLAY_OR_PAUSE)) {
            playOrPause();
        } else if (command.equals(MusicService.ACTION_SEEK)) {
            // A missing progress extra seeks to the start.
            int seek = intent.getIntExtra(EXTRA_PROGRESS, 0);
            mPlayer.seekTo(seek);
        } else if (command.equals(MusicService.ACTION_STOP)) {
            // Clearing id makes the next play request load its source afresh instead of toggling.
            id = 0;
            path = null;
            mPlayer.stop();
            mPlayer.reset();
            // Sent after stop(), so isPlaying() is false and the broadcast carries STATE_STOPPED.
            broadcastState(true);
            currentState = State.STOPPED;
            // Ends the once-a-second position broadcasts.
            myHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only through start intents and
        // broadcasts.
        return null;
    }

    @Override
    public void onDestroy() {
        // Removed before the player is released so a pending tick cannot query a released or null
        // player.
        myHandler.removeCallbacks(runnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Sets up the player once; later calls keep the existing instance and its listeners.
     */
    private void initMediaPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnPreparedListener(this);
        }
    }

    /**
     * Example: with track 5 loaded, a request for id 7 stops and resets the player and loads 7's
     * path; a second request for 7 then pauses it if playing, or resumes it otherwise. Playback of
     * a newly loaded track begins in onPrepared.
     */
    private void playOrPause() {
        Log.d(TAG, "Music: " + path);
        if (id != intent.getIntExtra(EXTRA_ID, 0)) {
            // stop() is only legal once prepared, so it is skipped from IDLE, INITIALIZED, ERROR
            // or STOPPED; reset() is called in every case.
            if (EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED).contains(currentState)) {
                mPlayer.stop();
            }
            mPlayer.reset();
            id = intent.getIntExtra(EXTRA_ID, 0);
            path = intent.getStringExtra(EXTRA_PATH);
            try {
                // A failure in setDataSource or prepare goes to onLoadFailed, which leaves the
                // service idle with no track.
                mPlayer.setDataSource(path);
                currentState = State.INITIALIZED;
                mPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                onLoadFailed();
            } catch (SecurityException e) {
                e.printStackTrace();
                onLoadFailed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                onLoadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                onLoadFailed();
            }
        } else {
            if (mPlayer.isPlaying()) {
                // Pausing stops the ticker and broadcasts STATE_PAUSED, since the player no longer
                // reports playing.
                if (EnumSet.of(State.STARTED, State.PAUSED).contains(currentState)) {
                    mPlayer.pause();
                    currentState = State.PAUSED;
                    myHandler.removeCallbacks(runnable);
                    broadcastState();
                }
            } else {
                // Resume: start, announce playing, and restart the ticker, removing any pending
                // copy first so only one runs.
                if (EnumSet.of(State.PREPARED, State.STARTED, State.PAUSED).contains(currentState)) {
                    mPlayer.start();
                    currentState = State.STARTED;
                    broadcastState();
                    myHandler.removeCallbacks(runnable);
                    myHandler.postDelayed(runnable, 1000);
                }
            }
        }

    }

    /**
     * Returns to an idle state after a load error and reports it as stopped, so the next request
     * with any nonzero id reloads.
     */
    private void onLoadFailed() {
        myHandler.removeCallbacks(runnable);
        mPlayer.reset();
        currentState = State.IDLE;
        id = 0;
        path = null;
        broadcastState(true);
    }

    /**
     * Reposts itself every second until ACTION_STOP or a pause removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            broadcastPosition();
            myHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Sends total duration and current position, both in milliseconds, read from the player at
     * tick time.
     */
    private synchronized void broadcastPosition() {
        Intent intent = new Intent(BROADCAST_POSITION);
        intent.putExtra(EXTRA_DURATION, mPlayer.getDuration());
        intent.putExtra(EXTRA_PROGRESS, mPlayer.getCurrentPosition());
        sendBroadcast(intent);
    }

    private void broadcastFinished() {
        Intent intent = new Intent(BROADCAST_FINISHED);
        sendBroadcast(intent);
    }

    private void broadcastState() {
        broadcastState(false);
    }

    /**
     * isPlaying() wins over the flag; the flag only chooses between STATE_STOPPED and STATE_PAUSED
     * when the player is not playing.
     */
    private void broadcastState(boolean isStopped) {
        Intent intent = new Intent(BROADCAST_STATE);
        if (mPlayer.isPlaying()) {
            intent.putExtra(EXTRA_STATE, STATE_PLAYING);
        } else if (isStopped) {
            intent.putExtra(EXTRA_STATE, STATE_STOPPED);
        } else {
            intent.putExtra(EXTRA_STATE, STATE_PAUSED);
        }
        sendBroadcast(intent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // what and extra are concatenated without a separator.
        Log.v(TAG, "error : " + what + extra);
        // Returning false marks the error as not handled, so MediaPlayer then calls onCompletion,
        // which broadcasts finished.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // PREPARED is recorded before start(); playback then starts at once, and the first
        // position tick follows one second later.
        currentState = State.PREPARED;
        mPlayer.start();
        currentState = State.STARTED;
        broadcastState();
        myHandler.removeCallbacks(runnable);
        myHandler.postDelayed(runnable, 1000);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only notifies listeners; currentState and the ticker are left as they are.
        broadcastFinished();
    }

}
