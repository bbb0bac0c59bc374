/*
 * Groundy background task that removes from the device calendar the events written earlier for the
 * app's stored Event records. For each event from EventDAO.findAll, it looks up the calendar row
 * id saved under "event_<event id>" in KVStorage and deletes that row if it still exists. It needs
 * a calendar id stored under "schedule.calendar_id"; without one it fails with
 * ERROR_CALENDAR_NOT_SET. Stored events and their id mappings are left in place.
 */
package belrinia.mommychi.baby.immunization;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CalendarContract.Events;

import app.models.Event;
import app.models.dao.EventDAO;

import com.telly.groundy.GroundyTask;
import com.telly.groundy.TaskResult;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lib.storage.KVStorage;

public class CalendarDeleteTask extends GroundyTask {
	
	public static final int ERROR_CALENDAR_NOT_SET = 1;
	/**
	 * Same key as the literal read in doInBackground.
	 */
	public static final String KEY_CALENDAR_ID = "schedule.calendar_id";

	public static final String TAG = "CalendarDeleteTask";

	private void putMap(int x, int y) {
		KVStorage.putInt(getContext(), "event_" + x, y);
	}
	
	private int getMap(int x) {
		// Returns -1 when no mapping exists; a query for _ID "-1" then matches no row, so that
		// event is skipped.
		return KVStorage.getInt(getContext(), "event_" + x, -1);
	}

	@Override
	protected TaskResult doInBackground() {
		ContentResolver cr = getContext().getContentResolver();
		int idCalendar = KVStorage.getInt(getContext(), "schedule.calendar_id", -1);
		if(idCalendar != -1) {
			EventDAO dao = EventDAO.get(getContext());
			// Covers the events of all children, with no child filter.
			for(Event event : dao.findAll()) {
				Date date = event.getDate();
				Calendar start = Calendar.getInstance();
				start.setTime(date);
				start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 8, 0);

				ContentValues valEvent = new ContentValues();
				valEvent.put(Events.DTSTART, start.getTimeInMillis());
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
					
					// A non-empty result means the mapped row is still present; it is deleted by
					// the _ID read back from the cursor.
					if(existing.getCount() != 0) {
						existing.moveToFirst();
						cr.delete(Events.CONTENT_URI,
								Events._ID + " = ?", new String[] {
										existing.getInt(existing
												.getColumnIndex(Events._ID))
												+ "" });
					}
				}catch(Exception e){
					// An exception for one event is dropped, so the loop moves on to the next
					// event.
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
			
			// Succeeds however many rows were actually deleted.
			return succeeded();
		}
		else {
			return failed().add("error_code", ERROR_CALENDAR_NOT_SET);
		}
	}

}
