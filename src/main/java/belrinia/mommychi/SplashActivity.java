/*
 * Shows a splash screen while a background task loads the default database, then sends the user to
 * the main screen when a session is logged in, or to login otherwise. The load is timed so the
 * splash stays up for at least SPLASH_DISPLAY_LENGTH in total: a fast load is padded out through
 * the handler, and a slow one moves on at once. On the way out it also asks the server for new
 * popup entries, stores them, and starts PopupService for one popup chosen from local storage.
 * Navigation does not wait for that popup request.
 */
package belrinia.mommychi;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import app.models.ListPopupItem;
import app.models.db.LogLastUpdateStatic;
import app.models.db.PopupLog;
import app.utils.Transition;
import app.webservices.GetPopupDataResponseHandler;
import app.webservices.MommychiAPI;

import belrinia.mommychi.notification.NotificationTask;

import lib.session.SessionLib;

public class SplashActivity extends Activity {

    private TextView greetingTextView;

    private final Handler handler = new Handler();

    private LoadAsyncDB task;

    private static final int SPLASH_DISPLAY_LENGTH = 1000;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the NotificationTask is stopped and the
        // notification with id 123 is removed each time the splash comes back to the foreground.
        new NotificationTask(this).stop();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(123);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initComponents();
        task = new LoadAsyncDB();
        task.execute();
        greetingTextView.setText("");
    }

    private void checkPopupPromote() {
        // Key 5 is read here and written again in onSuccess with the server's lastUpdated, so each
        // request asks only for entries after the last saved one.
        String since = LogLastUpdateStatic.getLastUpdate(5);
        MommychiAPI.getPopupData(since, new GetPopupDataResponseHandler() {
            @Override
            public void onSuccess(ListPopupItem result) {
                //save log
                for (PopupLog log : result.list) {
                    log.save();
                }
                LogLastUpdateStatic lastLog = new LogLastUpdateStatic(5, result.lastUpdated);
                lastLog.save();
                fetchPopupData();
            }
            @Override
            public void onError(String errorMessage) {
                Log.d("popup", "error " + errorMessage);
                // An error still falls through to fetchPopupData, so a popup already stored
                // locally can be shown without a fresh response.
                fetchPopupData();
            }
        });
    }

    private void fetchPopupData() {
        PopupLog popup = PopupLog.getPopUp();
        if (popup == null) {
            Log.d("popup", "null");
        } else {
            Intent service = new Intent(this, PopupService.class);
            service.putExtra("popupId", popup.idServer);
            startService(service);
        }
    }

    @Override
    public void onDestroy() {
        if (task != null) {
            // Cancelling keeps onPostExecute from running, and removing the handler's callbacks
            // drops a pending delay, so neither path can open the next screen after this activity
            // is destroyed.
            task.cancel(false);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initComponents() {
        greetingTextView = (TextView) findViewById(R.id.greetingTextView);
    }

    /**
     * Waits the given time, then continues to the next screen
     */
    private void delay(long time) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkPopupPromote();
                if (SessionLib.isLogin(SplashActivity.this)) {
                    goToMain();
                } else {
                    gotoLogin();
                }
            }
        }, time);
    }

    private void goToMain() {
        Intent it = new Intent(this, MainActivity.class);
        startActivity(it);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    protected void gotoLogin() {
        Intent it = new Intent(this, LoginActivity.class);
        startActivity(it);
        Transition.goForward(this);
        finish();
    }

    private class LoadAsyncDB extends AsyncTask<Void, Void, Void> {

        private long time;

        @Override
        protected Void doInBackground(Void... arg0) {
            long st = System.currentTimeMillis();
            LogLastUpdateStatic.loadDefaultDB(SplashActivity.this);
            time = System.currentTimeMillis() - st;
            Log.d("Splash", "time " + time);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Pads the load time up to SPLASH_DISPLAY_LENGTH. A load of 300 ms leaves 700 ms to
            // wait through delay, while a load of 1200 ms gives -200 and the next screen opens at
            // once.
            long timeNeed = SPLASH_DISPLAY_LENGTH - time;
            if (timeNeed <= 0) {
                checkPopupPromote();
                if (SessionLib.isLogin(SplashActivity.this)) {
                    goToMain();
                } else {
                    gotoLogin();
                }
            } else {
                delay(timeNeed);
            }
        }

    }
}
