/*
 * Checks the reminder cycle: when the main screen is paused and stopped, an alarm is set about 30
 * days ahead. The test then fires that alarm and runs NotificationService, which posts the
 * reminder notification. Launching the app again removes both the notification and the alarm.
 */
package belrinia.mommychi.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import belrinia.mommychi.Accounts;
import belrinia.mommychi.Host;
import belrinia.mommychi.MainActivity;
import belrinia.mommychi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTaskTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void leavingTheAppSchedulesTheReminderAndTheSplashCancelsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Accounts.signIn("remind@example.com");
        Activity splash = Host.launch();
        Intent[] toMain = new Intent[1];
        // The one-slot array lets the lambda keep the intent, because locals captured by a lambda
        // must be effectively final; the wait ends when the splash has started its next screen.
        Host.waitFor(() -> (toMain[0] = Host.nextIntent(splash)) != null);
        // Pausing and stopping the main screen stands for leaving the app, which is what sets the
        // alarm.
        Robolectric.buildActivity(MainActivity.class, toMain[0]).setup().pause().stop();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Integer division truncates, so a 30-day delay measured a moment after it was set gives
        // 29; the bounds accept both 29 and 30.
        long days = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / (24 * 3600 * 1000L);
        assertTrue(String.valueOf(days), days >= 29 && days <= 30);
        // Sending the alarm's PendingIntent does what the alarm would do when it fires.
        alarm.operation.send();
        ShadowApplication shadowApp = shadowOf(RuntimeEnvironment.getApplication());
        Intent start;
        // Skips recorded start intents until the first one for NotificationService.
        do start = shadowApp.getNextStartedService();
        while (!start.getComponent().getClassName().equals(NotificationService.class.getName()));
        Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        Notification shown = shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.notif_reminder_text), shadowOf(shown).getContentText().toString());

        // A new launch goes through the splash, which must cancel the notification and leave no
        // alarm set.
        Host.launch();
        assertNull(shadowOf(notifications).getNotification(NotificationService.NOTIFICATION_ID));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
