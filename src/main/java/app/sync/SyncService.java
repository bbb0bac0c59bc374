/*
 * Builds one SyncAdapter on the first onCreate and keeps it in a static field shared by every
 * instance of this service; onBind returns its binder.
 */
package app.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the sync framework the binder of the app's one SyncAdapter.
 */
public class SyncService extends Service {
    private static SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        // The class lock stops two onCreate calls from each building an adapter.
        synchronized (SyncService.class) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
