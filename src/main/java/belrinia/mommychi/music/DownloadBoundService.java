/*
 * Downloads music files one at a time for clients bound in the same process. downloadMusic appends
 * the track and its adapter to two parallel queues and, when no download is running, starts a
 * GetMusic task. Each task copies the head track into a cache file, writes its percentage into the
 * Music and refreshes the head adapter, then moves the file to its final path. onPostExecute
 * removes the head of both queues and chains the next task, or marks the service idle. onBind
 * creates the queues, so a client must be bound before calling downloadMusic. getMusic is a
 * separate synchronous path that walks queue_receiver and reports through DownloadReceiver.
 */
package belrinia.mommychi.music;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import app.models.Music;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class DownloadBoundService extends Service {
	// Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    /**
     * Doubles as the running flag: -1 means no GetMusic task is active, 0 to 100 is the percentage
     * of the track being downloaded.
     */
    private int progress;
    
    // Random number generator
    private final Random mGenerator = new Random();
    public final static String TAG = "DownloadBoundService"; 

	private Bundle resultData;

    /**
     * Result code that DownloadReceiver checks before reading the "progress" value.
     */
    public static final int UPDATE_PROGRESS = 8344;
    private Queue<DownloadReceiver> queue_receiver;
    /**
     * queue_music and queue_adapter are parallel: the heads always belong to the same request,
     * because they are added together and polled together.
     */
    private Queue<Music> queue_music;
    private Queue<MusicAdapter> queue_adapter;

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {    	

    	DownloadBoundService getService() {
            // Return this instance so clients can call public methods
            return DownloadBoundService.this;
        }
    }

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("DownloadBoundService", intent.getIntExtra("tes", 0) + "");
		// Every bind replaces the queues and resets progress, so anything still queued from an
		// earlier binding is dropped.
		queue_receiver = new LinkedList<DownloadReceiver>();
		queue_music = new LinkedList<Music>();
		queue_adapter = new LinkedList<MusicAdapter>();
		resultData = new Bundle();
		progress = -1;
        // Return our Binder
		return mBinder;
	}
    
    /** method for clients */
    public int getRandomNumber() {
      return mGenerator.nextInt(100);
    }

	public void getMusic() throws Exception {
		// Needs a non-empty queue_receiver; on an empty queue peek returns null and the next line
		// throws.
		DownloadReceiver receiver = queue_receiver.peek();
        String urlToDownload = receiver.getMusic().getUrl();
        String pathToSave = receiver.getMusic().getFile(this).getAbsolutePath();
        Log.i(TAG, "2 Downloading from " + urlToDownload + " to " + pathToSave);

        // The copy goes to a cache file named after the target's last path segment, so a partial
        // file never sits at the final path until the rename.
        File temp = new File(getExternalCacheDir(), Uri.parse(pathToSave).getLastPathSegment());
        if (temp.exists()) {
            temp.delete();
        }

        try {
            URL url = new URL(urlToDownload);

            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setDoOutput(false);
            c.setRequestMethod("GET");
            c.connect();
            int fileLength = c.getContentLength();
            
            long total = 0;
            InputStream input = new BufferedInputStream(c.getInputStream());
            OutputStream output = new FileOutputStream(temp);
            byte data[] = new byte[1024];
            int count;

            while ((count = input.read(data)) != -1) {
            	total += count;
            	resultData = new Bundle();
        		// Percentage of bytes read so far, e.g. 512000 of 1024000 bytes gives 50.
        		resultData.putInt("progress" , (int) (total * 100 / fileLength));
        		receiver.send(UPDATE_PROGRESS, resultData);
                output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();

            temp.renameTo(new File(pathToSave));
        } catch (IOException e) {
            Toast.makeText(this, "Gagal mengunduh musik", Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }

		resultData.putInt("progress",100);
		receiver.send(UPDATE_PROGRESS, resultData);
        
		// Drops the finished receiver and recurses, so every queued receiver is handled in turn on
		// the calling thread.
		queue_receiver.poll();
		if(!queue_receiver.isEmpty()){
			getMusic();
		}

	}

	public void updateAdapter(MusicAdapter adapter) {
		// The copy is only used for its length: the queue is refilled with that many references to
		// the new adapter, so pending downloads redraw the new list.
		Queue<MusicAdapter> temp = new LinkedList<MusicAdapter>(queue_adapter);
		queue_adapter.clear();
		for(int i=0;i<temp.size();i++){
			queue_adapter.add(adapter);
		}
	}
   
	public void downloadMusic(MusicAdapter adapter,Music mMusic){
		String urlToDownload = mMusic.getUrl();
        String pathToSave = mMusic.getFile(this).getAbsolutePath();
        
        // Init receiver and add it to queue
        DownloadReceiver receiver = new DownloadReceiver(new Handler(), adapter, mMusic);
        // Each call adds one entry to each of the three queues.
        queue_receiver.add(receiver);
        //Add adapter to adapter queue
        queue_adapter.add(adapter);
        //Add it to music queue
        queue_music.add(mMusic);

        Log.i(TAG, "Downloading from " + urlToDownload + " to " + pathToSave);

        // Only -1 means no GetMusic is reading the queues, so a new one is started.
        // Otherwise the running task reaches this entry after the current one finishes.
        if(progress == -1){
        	// Marks the task as running before its first chunk, so a second request is queued.
        	progress = 0;
        	new GetMusic().execute();
        }else{
        	// A download is already running, so this track only waits in the queue.
        	Toast.makeText(getApplicationContext(), String.format("Memasukkan %s ke dalam antrian download",mMusic.getName()), Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * One task per track; doInBackground returns 100 on success and -1 on any exception, and
	 * onPostExecute acts on that value.
	 */
	class GetMusic extends AsyncTask<Void, Integer, Integer>{

		@Override
		protected Integer doInBackground(Void... params) {
			try {
		        // The head is read but not removed, so onProgressUpdate and onPostExecute still
		        // see this same track; only onPostExecute polls it.
		        String urlToDownload = queue_music.peek().getUrl();
		        String pathToSave = queue_music.peek().getFile(getApplicationContext()).getAbsolutePath();
		        Log.i(TAG, "2 Downloading from " + urlToDownload + " to " + pathToSave);

		        File temp = new File(getExternalCacheDir(), Uri.parse(pathToSave).getLastPathSegment());
		        if (temp.exists()) {
		            temp.delete();
		        }

		            URL url = new URL(urlToDownload);

		            HttpURLConnection c = (HttpURLConnection) url.openConnection();
		            try {
		            c.setDoOutput(false);
		            c.setRequestMethod("GET");
		            c.connect();
		            int fileLength = c.getContentLength();
		        	
					long total = 0;
					InputStream input = new BufferedInputStream(c.getInputStream());
					try {
					OutputStream output = new FileOutputStream(temp);
					try {
					byte data[] = new byte[1024];
					int count;

					while ((count = input.read(data)) != -1) {
						total += count;
						// getContentLength gives -1 when the length is unknown, and 0 would divide
						// by zero, so in both cases no progress is published until the end.
						// Example: 307200 of 1228800 bytes gives 25; total is a long, so total *
						// 100 does not overflow int for large files.
						if (fileLength > 0) {
							progress = (int) (total * 100 / fileLength);
							publishProgress(progress);
						}
						
						output.write(data, 0, count);
					}

					output.flush();
					} finally {
						// The nested finally blocks close the output, then the input, then
						// disconnect, even when the copy throws.
						output.close();
					}
					} finally {
						input.close();
					}

					// Moves the finished cache file to the track's final path.
					temp.renameTo(new File(pathToSave));
				
					return 100;
		            } finally {
		            	c.disconnect();
		            }
			} catch (Exception e) {
					e.printStackTrace();
					// -1 marks any failure. onPostExecute reports it, resets the track progress
					// and moves on.
					return -1;
			}
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the main thread, so the Music and the adapter are updated where the list is
			// drawn.
			queue_music.peek().setProgress(progress[0]);
			queue_adapter.peek().notifyDataSetChanged();
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (result == -1) {
				Toast.makeText(getApplicationContext(), "Gagal mengunduh musik", Toast.LENGTH_LONG).show();
				// Resetting to 0 lets MusicActivity.onMusicClicked start this track's download
				// again, since it only starts downloads at 0 or 100.
				queue_music.peek().setProgress(0);
			} else {
				queue_music.peek().setProgress(100);
			}
			queue_adapter.peek().notifyDataSetChanged();
			// Both heads are polled together to keep the two queues aligned.
			queue_music.poll();
			queue_adapter.poll();
			if(!queue_music.isEmpty()){
				// Chaining from here keeps at most one GetMusic running; progress is not reset, so
				// downloadMusic keeps queuing meanwhile.
				new GetMusic().execute();
			}else{
				progress = -1;
			}
		}

        
    }

}
