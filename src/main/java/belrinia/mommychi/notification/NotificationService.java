package belrinia.mommychi.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import belrinia.mommychi.R;
import belrinia.mommychi.SplashActivity;

/**
 * Started by the NotificationTask alarm when the app has not been opened for its set time. Shows
 * the reminder notification under id 123, the id the app's screens cancel when they start.
 */
public class NotificationService extends Service {

	public static final int NOTIFICATION_ID = 123;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("com.example.tut.service.INTENT_NOTIFY", false)) {
			showNotification();
		}
		stopSelf();
		return START_NOT_STICKY;
	}

	private void showNotification() {
		Intent openIntent = new Intent(this, SplashActivity.class);
		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(this, 0, openIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(R.string.notif_reminder_text))
				.setContentIntent(pending)
				.setAutoCancel(true);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
