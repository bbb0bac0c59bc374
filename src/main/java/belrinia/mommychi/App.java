package belrinia.mommychi;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import lib.session.SessionLib;

/**
 * Application class: keeps the application context for code without one and opens the local
 * database.
 */
public class App extends Application {

	/**
	 * Root of the server, with a trailing slash ("api/", "webview/" ... are appended). Read from
	 * the system property "mommychi.api" when this class loads.
	 */
	public static String BASE_URL = System.getProperty("mommychi.api", "http://localhost:8080/");

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		ActiveAndroid.initialize(this);
	}

	public static Context getContext() {
		return sContext;
	}

	public static Tracker getGaTracker() {
		return EasyTracker.getInstance(sContext);
	}

	/**
	 * Clears the stored session. Callers then open LoginActivity themselves.
	 */
	public static void logout(Context ctx) {
		SessionLib.logout(ctx);
	}
}
