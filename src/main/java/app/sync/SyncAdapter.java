/*
 * Runs inside the Android sync framework to mirror the app's stored events into a device calendar
 * owned by the sync account. onPerformSync first finds the account's calendar, or deletes
 * leftovers and inserts a new one through the sync-adapter URI. It then deletes every event in
 * that calendar and inserts one event per record from EventDAO.findAll. Because the calendar is
 * cleared before each rewrite, repeated syncs do not pile up copies of the same event.
 */
package app.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;

import app.models.Event;
import app.models.dao.EventDAO;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Define a sync adapter for the app.
 * <p/>
 * <p>On each sync it makes sure the app calendar exists and rewrites
 * its events from the stored events.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = "SyncAdapter";
    /**
     * Taken once from the constructor's Context and used for every calendar query, insert and
     * delete during a sync.
     */
    ContentResolver mResolver;

    // Projection for the calendar lookup.
    public static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
            CalendarContract.Calendars.OWNER_ACCOUNT                  // 3
    };

    /**
     * Set up the sync adapter
     */
    public SyncAdapter(Context context, boolean autoInitialize) {

        /*
         * Get an instance of the content resolver
         * from the incoming Context
         */
        super(context, autoInitialize);
        mResolver = context.getContentResolver();
    }

    /**
     * Set up the sync adapter, allowing parallel syncs to be configured.
     */
    public SyncAdapter(
            Context context,
            boolean autoInitialize,
            boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
        /*
         * Get an instance of the content resolver
         * from the incoming Context
         */
        mResolver = context.getContentResolver();
    }

    /*
     * Runs in a background thread started by the sync framework.
     */
    @Override
    public void onPerformSync(
            Account account,
            Bundle extras,
            String authority,
            ContentProviderClient provider,
            SyncResult syncResult) {
        Log.d(TAG, "SYNCING!!! " + account.type);

        int idCalendar;

        // Finds calendars whose account name is Sync.ACCOUNT_NAME and whose type is the syncing
        // account's type, sorted by display name so the first row wins when several match.
        final Cursor cur = mResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                EVENT_PROJECTION,
                "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))",
                new String[]{
                        Sync.ACCOUNT_NAME, account.type
                },
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
        );
        // If the calendar doesn't exist yet, create it
        if (cur.moveToFirst()) {
            // Only the _ID column of the projection is read; the long id is narrowed to int for
            // the later selection and event inserts.
            idCalendar = (int) cur.getLong(cur.getColumnIndex(CalendarContract.Calendars._ID));
            Log.d(TAG, "Calendar is already exists #" + idCalendar);
        } else {
            // remove leftover calendars of this account before inserting
            mResolver.delete(
                    CalendarContract.Calendars.CONTENT_URI,
                    "((" + CalendarContract.Calendars.ACCOUNT_NAME + " = ?) AND (" + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?))",
                    new String[]{
                            Sync.ACCOUNT_NAME, account.type
                    }
            );
            // The new calendar takes the name of the account passed in by the framework and is
            // marked visible.
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Calendars.NAME, "mommychi");
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Mommychi");
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
            values.put(CalendarContract.Calendars.VISIBLE, true);
// use the sync adapter URI to allow writing to the Calendars table
            Uri.Builder builder = CalendarContract.Calendars.CONTENT_URI.buildUpon();
            // The Calendars table accepts inserts only from a sync adapter, identified by this
            // flag together with matching account name and type parameters.
            builder.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true");
            builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type);
            builder.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
            Uri uriCalendar = builder.build();
            uriCalendar = mResolver.insert(uriCalendar, values);
            // The insert returns the new row's URI, whose last path segment is the numeric
            // calendar id.
            idCalendar = Integer.valueOf(uriCalendar.getLastPathSegment());
            Log.d(TAG, "Inserting new calendar #" + idCalendar + " " + uriCalendar.toString());
        }
        // Closed after either branch, once the calendar id is known.
        cur.close();

        // delete all event
        mResolver.delete(
                CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CALENDAR_ID + " = ?",
                new String[]{
                        "" + idCalendar
                }
        );

        // Events are rebuilt after the delete above, so with three stored events the calendar
        // holds three events after each sync, whatever it held before.
        EventDAO dao = EventDAO.get(getContext());
        List<Event> events = dao.findAll();
        for (Event e : events) {
            Date date = e.getDate();
            java.util.Calendar startTime = java.util.Calendar.getInstance();
            startTime.setTime(date);
            // Keeps the event's day in the default time zone but sets hour 8 and minute 0; seconds
            // and milliseconds stay, so 17:42:13.500 becomes 08:00:13.500 on the same day.
            startTime.set(
                    startTime.get(java.util.Calendar.YEAR),
                    startTime.get(java.util.Calendar.MONTH),
                    startTime.get(java.util.Calendar.DAY_OF_MONTH),
                    8,
                    0
            );

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startTime.getTimeInMillis());
            // Start and end share one instant, so each event has zero duration and is not marked
            // all-day.
            values.put(CalendarContract.Events.DTEND, startTime.getTimeInMillis());
            values.put(CalendarContract.Events.ALL_DAY, false);
            values.put(CalendarContract.Events.TITLE, e.getTitle());
            values.put(CalendarContract.Events.DESCRIPTION, e.getDescription());
            values.put(CalendarContract.Events.CALENDAR_ID, idCalendar);
            // Stores the device's current zone id, the same zone the Calendar instance used to
            // compute the start time.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = mResolver.insert(CalendarContract.Events.CONTENT_URI, values);
            // Observers registered on the new event URI are told that its data changed.
            mResolver.notifyChange(uri, null);
            Log.d(TAG, "Inserted event " + uri.toString());

        }
    }
}
