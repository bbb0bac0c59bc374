/*
 * Schedules or cancels a one-shot alarm that starts NotificationService at a given time, which
 * defaults to thirty days from now. run and stop build equal PendingIntents, so stop cancels what
 * run set.
 */
package belrinia.mommychi.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class NotificationTask implements Runnable{

    private final AlarmManager am;
    private final Calendar date;
    private final Context context;

    /**
     * Uses the given calendar as the alarm time.
     */
    public NotificationTask(Context context, Calendar date){
        this.context = context;
        this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.date = date;
    }

    public NotificationTask(Context context){
        this.context = context;
        this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set(year, month, day) changes only the date, so the current time of day is kept; the
        // default lenient calendar rolls past month ends, e.g. January 20 plus 30 gives February
        // 19.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int day = c.get(Calendar.DAY_OF_MONTH);
        c.set(year, month, day + 30);
        this.date = c;
    }

    public void run() {
        // Schedule NotificationService to be started at the given date.
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("com.example.tut.service.INTENT_NOTIFY", true);
        PendingIntent pending = PendingIntent.getService(
                context, 0, intent, 0);

        // RTC uses wall-clock time and does not wake the device; setting again with an equal
        // PendingIntent replaces the earlier alarm.
        am.set(AlarmManager.RTC, date.getTimeInMillis(), pending);
    }

    public void stop(){
        // Cancel the alarm scheduled by run().
        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("com.example.tut.service.INTENT_NOTIFY", true);
        PendingIntent pending = PendingIntent.getService(
                context, 0, intent, 0);

        // Matches the alarm by an equal PendingIntent, with the same target service and request
        // code 0.
        am.cancel(pending);
    }

}
