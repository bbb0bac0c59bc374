/*
 * Schedules a one-shot wake-up alarm that reminds about one child each week. set() builds a
 * PendingIntent aimed at ReminderNotifService, carrying the child id and the reminder type. It
 * then takes 18:00 on the child's birth date and moves it forward in whole weeks until it is no
 * longer before a reference time. The reference time is either the Calendar passed in or the
 * moment of construction. set() needs a child id that ChildDAO can find.
 */
package belrinia.mommychi.kpsp.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.models.Child;
import app.models.dao.ChildDAO;

import java.util.Calendar;

public class ReminderController {
	
	public static final String TAG = "ReminderController";

	private final Context context;
	private final AlarmManager am;
	private Calendar calendar;
	private int idChild;
		
	public ReminderController(Context context, Calendar date) {
		this.context = context;
		this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.calendar = date;
	}
	
	public ReminderController(Context context,int idChild) {
		this.context = context;
		this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		this.calendar = Calendar.getInstance();
		this.idChild = idChild;
	}
	
	public void set() {
		Intent msgAlarm = new Intent(context, ReminderNotifService.class);
		msgAlarm.putExtra("childId", idChild);
		msgAlarm.putExtra(ReminderNotifService.NOTIFICATION_TYPE, ReminderNotifService.NOTIFICATION_REMINDER);
		// Using the child id as the request code gives each child its own pending-intent slot.
		// FLAG_CANCEL_CURRENT makes a reschedule replace that child's earlier alarm rather than
		// add another.
		PendingIntent alarmIntent = PendingIntent.getService(context, idChild, msgAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
		
		ChildDAO childDAO = new ChildDAO(context);
		Child child = childDAO.findOne(idChild);

		// Start from the child's birth date at 18:00
		Calendar childCal = Calendar.getInstance();
		childCal.setTime(child.getBirthdateObject());
		childCal.set(Calendar.HOUR_OF_DAY, 18);
		childCal.set(Calendar.MINUTE, 00);
		childCal.set(Calendar.SECOND, 00);
		
		// Advance weekly until the reminder lies after the reference time
		while (childCal.before(calendar)) {
			childCal.add(Calendar.DATE, 7);
		}
		
		Log.d(TAG, "Reminder set : " + childCal.getTime().toString() + ", id child : "+idChild);
		// RTC_WAKEUP fires even while the device sleeps; the alarm fires once, so the next week
		// depends on the service calling set() again.
		am.set(AlarmManager.RTC_WAKEUP, childCal.getTimeInMillis(), alarmIntent);
	}

}
