/*
 * Groundy background task that mirrors one child's stored events into the device calendar chosen
 * under "schedule.calendar_id", or removes them when the "delete" argument is true. For each event
 * matched by EventDAO.ChildFilter(idChild), it finds the calendar row through the "event_<event
 * id>" KVStorage mapping. If there is none, it inserts the event plus a 10-minute alert reminder
 * and records the new row id; otherwise it updates that row. In delete mode the mapped rows are
 * deleted, and after the loop the child's events are removed from EventDAO. Without a stored
 * calendar id it fails with ERROR_CALENDAR_NOT_SET.
 */
package belrinia.mommychi.baby.immunization;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import app.models.Event;
import app.models.dao.EventDAO;

import com.telly.groundy.GroundyTask;
import com.telly.groundy.TaskResult;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lib.storage.KVStorage;

public class CalendarSyncTask extends GroundyTask {
	
	public static final int ERROR_CALENDAR_NOT_SET = 1;
	public static final String KEY_CALENDAR_ID = "schedule.calendar_id";

	public static final String TAG = "CalendarSyncTask";

	private void putMap(int x, int y) {
		KVStorage.putInt(getContext(), "event_" + x, y);
	}
	
	private int getMap(int x) {
		return KVStorage.getInt(getContext(), "event_" + x, -1);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected TaskResult doInBackground() {
		// -1 when the caller gave no "idChild"; the value goes into the filter as is.
		int idChild = getIntArg("idChild", -1);
		ContentResolver cr = getContext().getContentResolver();
		int idCalendar = KVStorage.getInt(getContext(), "schedule.calendar_id", -1);
		if(idCalendar != -1) {
			EventDAO dao = EventDAO.get(getContext());
			int success = 0;
			int failed = 0;
			int delete = 0;
			Cursor cursor = null;
			for(Event event : dao.findWhere(new EventDAO.ChildFilter(idChild))) {
				// In delete mode the event is only removed from the calendar, and continue skips
				// the insert or update below.
				boolean deleteFlag = getBooleanArg("delete", false);
				if(deleteFlag) {
					try{
						cursor = getContext().getContentResolver().query(
							Events.CONTENT_URI, 
							null, 
							Events._ID + " = ?",
							new String[] { getMap(event.getId()) + "" }, 
							null);
						
						if(cursor.getCount() != 0) {
							cursor.moveToFirst();
							cr.delete(Events.CONTENT_URI,
									Events._ID + " = ?", new String[] {
											cursor.getInt(cursor
													.getColumnIndex(Events._ID))
													+ "" });
						}
					}catch(Exception e){
						;
					}finally{
						try {
							if(cursor != null && !cursor.isClosed())
								cursor.close();
						} catch (Exception e){
							;
						}
					}
					continue;
				}
				
				Date date = event.getDate();
				Calendar start = Calendar.getInstance();
				start.setTime(date);
				// Moves the start to 08:00 on the event's day in the default time zone; this set
				// overload leaves seconds and milliseconds, so a stored 15:30:20 becomes 08:00:20.
				start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 8, 0);

				ContentValues valEvent = new ContentValues();
				valEvent.put(Events.DTSTART, start.getTimeInMillis());
				// DTEND equals DTSTART, giving a zero-length timed event rather than an all-day
				// one.
				valEvent.put(Events.DTEND, start.getTimeInMillis());
				valEvent.put(Events.ALL_DAY, false);
				valEvent.put(Events.TITLE, event.getTitle());
				valEvent.put(Events.DESCRIPTION, event.getDescription());
				valEvent.put(Events.CALENDAR_ID, idCalendar);
				valEvent.put(Events.STATUS, Events.STATUS_CONFIRMED);
				valEvent.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
				valEvent.put(Events.HAS_ALARM, 1);

				Cursor existing = null;
				try{
					existing = getContext().getContentResolver().query(
						Events.CONTENT_URI, 
						null, 
						Events._ID + " = ?",
						new String[] { getMap(event.getId()) + "" }, 
						null);
					
					// Example: event 7 with no "event_7" mapping gives getMap -1, and no row
					// matches, so a row is inserted. If its URI ends in 42, a reminder is attached
					// to event 42 and "event_7" maps to 42, so the next sync finds row 42 and
					// updates it.
					if(existing.getCount() == 0) {
						Uri newUri = getContext().getContentResolver().insert(Events.CONTENT_URI, valEvent);
						ContentValues valReminder = new ContentValues();
						valReminder.put(Reminders.EVENT_ID, Long.parseLong(newUri.getLastPathSegment()));
						valReminder.put(Reminders.METHOD, Reminders.METHOD_ALERT);
						valReminder.put(Reminders.MINUTES, 10);
						cr.insert(Reminders.CONTENT_URI, valReminder);
						putMap(event.getId(), Integer.parseInt(newUri.getLastPathSegment()));
						success++;
					}
					else {
						existing.moveToFirst();
						
						int rows = cr.update(Events.CONTENT_URI, valEvent, Events._ID + " = ?",
									new String[]{ existing.getInt(existing.getColumnIndex(Events._ID)) + "" });
						
						// Zero updated rows counts as a failure; otherwise the update is counted
						// in delete, which the log reports as Updated.
						if(rows == 0) {
							failed++;
						}
						else {
							delete++;
						}
					}
				}catch(Exception e){
					// A dropped exception adds to no tally, so Created, Updated and Failed
					// together can be fewer than the events processed.
					;
				}finally{
					try {
						if(existing != null && !existing.isClosed())
							existing.close();
					} catch (Exception e){
						;
					}
				}
			}
			
			boolean delete_after_sync = getBooleanArg("delete", false);
			if(delete_after_sync) {
				// Runs after the loop, because deleting first would leave findWhere nothing to
				// iterate over and no event ids for getMap.
				dao.deleteWhere(new EventDAO.ChildFilter(idChild));
			}
			Log.d(TAG, String.format("Created: %s | Updated: %s | Failed: %s", new Object[] { success, delete, failed }));
			
			// Succeeds even when some events failed; the counts reach only the debug log.
			return succeeded();
		}
		else {
			return failed().add("error_code", ERROR_CALENDAR_NOT_SET);
		}
	}

}
