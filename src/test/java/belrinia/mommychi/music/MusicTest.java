/*
 * Robolectric tests that run the music screen against the local test server: the download list,
 * the player controls and seek bar, the offline path, and the download service started straight
 * from an intent. The main helper registers a real DownloadBoundService binder for binding and
 * builds the MusicService controller kept in the player field. Robolectric only records started
 * services, so the screen's player commands take effect only when deliver hands them to that
 * controller. For that reason each UI action is followed by deliver or pass before its effect is
 * asserted.
 */
package belrinia.mommychi.music;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import app.models.Music;
import app.webservices.DownloadService;
import belrinia.mommychi.Accounts;
import belrinia.mommychi.App;
import belrinia.mommychi.Host;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music screen: the playlist from the server, downloads and the player, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Rebuilt by each main call; deliver runs the screen's start intents on it, so the player's
     * state lives in this one instance per test.
     */
    private ServiceController<MusicService> player;

    /**
     * Runs once for the class, before any test signs in.
     */
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /** Signs in and reaches the main screen; the host binds the download service and runs the player service. */
    private Activity main(String email) throws Exception {
        // Registering the binder of a created DownloadBoundService makes the screen's bindService
        // calls reach a real instance instead of getting no connection.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadBoundService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(DownloadBoundService.class, bind).create().get().onBind(bind));
        player = Robolectric.buildService(MusicService.class).create();
        Accounts.signIn(email);
        return Host.next(Host.launch());
    }

    private static MusicActivity music(Activity main) throws Exception {
        main.findViewById(R.id.musicButton).performClick();
        return (MusicActivity) Host.next(main);
    }

    /** Hands the intents started for the player service to it. */
    private void deliver() {
        Intent i;
        // Drains every recorded start intent and runs only the MusicService ones, as
        // onStartCommand with start id 1; intents for other services are dropped.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(MusicService.class.getName())) player.withIntent(i).startCommand(0, 1);
        }
        // Runs what the service posted back to the main looper, so views show the new player state
        // before any assertion.
        Host.loop();
    }

    private void pass(int ms) {
        // Moves the main looper clock ahead by ms, firing delayed work such as progress ticks; any
        // start intents that work sends are then delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        deliver();
    }

    private static void click(ListView list, int pos) {
        // Passes the row view, position and adapter id, as a real tap does, then loops so the
        // click's posted work finishes.
        list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
        Host.loop();
    }

    /**
     * Returns the first attached row whose playing marker is visible, or -1 when no row shows it.
     */
    private static int playingRow(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.musicPlayingImageView).getVisibility() == View.VISIBLE) return i;
        }
        return -1;
    }

    private static int icon(ImageButton button) {
        // The resource id the button's current drawable came from tells the play icon from the
        // pause icon.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadsPlaysPausesSeeksAndStopsSongs() throws Exception {
        MusicActivity music = music(main("music1@example.com"));
        ListView list = music.findViewById(R.id.listView);
        Host.waitFor(() -> list.getChildCount() == 2);
        // The first text on the screen is skipped; the next four are title and status for each of
        // the two songs.
        assertEquals(Arrays.asList("Lagu Tidur", "Ketuk untuk mengunduh", "Lagu Pagi", "Ketuk untuk mengunduh"), Host.texts(music).subList(1, 5));
        click(list, 0);
        click(list, 1);
        // The toast after the second tap confirms that the song was queued; the first tap queued
        // the other song.
        assertEquals("Memasukkan Lagu Pagi ke dalam antrian download", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> Host.texts(music).subList(1, 5).equals(Arrays.asList("Lagu Tidur", "Sudah diunduh", "Lagu Pagi", "Sudah diunduh")));
        for (int i = 0; i < 2; i++) {
            // The host's player takes each downloaded file's length from the file.
            File file = ((Music) list.getItemAtPosition(i)).getFile(music);
            AudioInputStream in = AudioSystem.getAudioInputStream(file);
            // Length in ms is frames × 1000 / frame rate; for example, 16000 frames at 8000 frames
            // per second give 2000 ms, the bar maximum that is asserted below for the first song.
            int ms = (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
            in.close();
            // The duration is registered under the file path with a preparation delay of 0, so the
            // shadow player reports it as soon as the service opens that path.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        }
        SeekBar bar = music.findViewById(R.id.musicSeekBar);
        ImageButton playPause = music.findViewById(R.id.musicPlayPauseButton);
        click(list, 0);
        // After the click, deliver runs the play command; pass(1000) then advances playback to
        // 1000 of 2000 ms.
        deliver();
        pass(1000);
        assertTrue(bar.isEnabled());
        assertEquals(0, playingRow(list));
        assertEquals(R.drawable.music_pause_button, icon(playPause));
        assertEquals(2000, bar.getMax());
        assertEquals(1000, bar.getProgress());

        playPause.performClick();
        deliver();
        assertEquals(R.drawable.music_play_button, icon(playPause));
        // The SeekBar's default key step is max/20, so 2000/20 = 100 and progress moves from 1000
        // to 1100. That value then survives pass(1000) because playback is paused.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        deliver();
        pass(1000);
        assertEquals(1100, bar.getProgress());

        music.findViewById(R.id.musicNextButton).performClick();
        deliver();
        assertEquals(1, playingRow(list));
        // 2100 ms of clock time takes playback past the end of the second song.
        pass(2100);
        // At the end of the last song the player wraps to the first.
        assertEquals(0, playingRow(list));
        assertEquals(R.drawable.music_pause_button, icon(playPause));

        // Stop resets the whole screen: the bar is disabled and back at 0, no row is marked, and
        // the icon shows play.
        music.findViewById(R.id.musicStopButton).performClick();
        deliver();
        assertFalse(bar.isEnabled());
        assertEquals(0, bar.getProgress());
        assertEquals(-1, playingRow(list));
        assertEquals(R.drawable.music_play_button, icon(playPause));
    }

    @Test
    public void offlineShowsTheStoredPlaylistOrCloses() throws Exception {
        Activity main = main("music2@example.com");
        ConnectivityManager cm = (ConnectivityManager) App.getContext().getSystemService(App.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored; setting a null active network makes
        // the app see no connection.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // This first offline open happens before any playlist has loaded for this account, and the
        // screen finishes with the no-connection toast.
        MusicActivity music = music(main);
        assertTrue(music.isFinishing());
        assertEquals("Tidak ada koneksi internet", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(net);
        ListView online = music(main).findViewById(R.id.listView);
        Host.waitFor(() -> online.getChildCount() == 2);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Once an online open has loaded the two songs, the offline open stays and shows the same
        // rows, so the playlist was stored by that load.
        MusicActivity offline = music(main);
        assertFalse(offline.isFinishing());
        assertEquals(Arrays.asList("Lagu Tidur", "Ketuk untuk mengunduh", "Lagu Pagi", "Ketuk untuk mengunduh"), Host.texts(offline).subList(1, 5));
    }

    @Test
    public void downloadServiceStartedByIntentDownloadsItsQueueWithProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Music song = new Music();
        song.setUrl(App.BASE_URL + "files/lagu_tidur.wav");
        MusicAdapter adapter = new MusicAdapter(app);
        ArrayList<Integer> reported = new ArrayList<>();
        // Every adapter change records the progress of the song handed to the receiver, whose URL
        // is the first one in the queue.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reported.add(song.getProgress());
            }
        });
        ArrayList<String> queue = new ArrayList<>(Arrays.asList(App.BASE_URL + "files/lagu_tidur.wav", App.BASE_URL + "files/lagu_pagi.wav"));
        Intent intent = new Intent(app, DownloadService.class)
                .putExtra("receiver", new DownloadReceiver(new Handler(Looper.getMainLooper()), adapter, song))
                .putStringArrayListExtra("queue", queue);
        // handleIntent works through the whole queue on the test thread; the receiver posts its
        // reports through a main-looper handler, so Host.loop must run before they reach the
        // adapter.
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        Host.loop();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(16044, new File(dir, "lagu_tidur.wav").length());
        assertEquals(16044, new File(dir, "lagu_pagi.wav").length());
        // The last report must be 1000, and at least one earlier report must lie strictly between
        // 0 and 100.
        assertEquals(Integer.valueOf(1000), reported.get(reported.size() - 1));
        assertTrue(reported.stream().anyMatch(p -> p > 0 && p < 100));
    }
}
